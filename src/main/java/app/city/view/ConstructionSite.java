/*
 * Draws a fixed construction sprite for a building that is not yet built and forwards clicks on it
 * to its controller. The constructor sizes the actor to 550 by 700 and registers it as clickable
 * in the OUTSIDE location mode. Touches reach onTouch, which hands them to ClickableHelper, and
 * onClick passes them on to the controller. Rendering sets standard alpha blending before drawing
 * the sprite centred horizontally on the actor.
 */
package app.city.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.UpcomingBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;

public class ConstructionSite extends ControllerActor<UpcomingBuildingController> implements Clickable {

    private final TextureRegion constructionTexture;

    public ConstructionSite(UpcomingBuildingController controller) {
        super(controller);

        constructionTexture = GameApp.getServices().getAtlas().getRegion("game-construction-building");

        setWidth(550);
        setHeight(700);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);

        int src = canvas.getBlendSrcFunc();
        int dst = canvas.getBlendDstFunc();

        if (canvas.getBlendSrcFunc() != src || canvas.getBlendDstFunc() != dst)
            canvas.setBlendFunction(src, dst);
        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        canvas.setBlendFunction(770, 771);

        // The sprite is centred on the actor and bottom-aligned with it. For example, with a width
        // of 550 from getWidth2 and a 300-pixel-wide region, it is drawn at getX() + 275 - 150 =
        // getX() + 125.
        canvas.draw(constructionTexture, getX() + getWidth2() / 2 - constructionTexture.getRegionWidth() / 2, getY());
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float x, float y, boolean contains) {
        return ClickableHelper.handleClick(this, x, y, contains);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }
}
