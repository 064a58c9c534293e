/*
 * Clickable actor for the timed gift, registered for the OUTSIDE mode, that forwards clicks to its
 * controller. It starts on the looping crack idle. showGiftOut plays the gift appearing and then
 * loops gift idle, and showGiftLeave plays the gift leaving and returns to crack idle. While the
 * controller's enabled flag is false, render skips the animation entirely, so the effect neither
 * advances nor draws.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.TimedGiftBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

public class TimedGiftBuilding extends ControllerActor<TimedGiftBuildingController> implements Clickable {

    private EffectPlayer animation;

    public TimedGiftBuilding(TimedGiftBuildingController controller) {
        super(controller);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);

        animation = new EffectPlayer("timed-gift-character");
        animation.playOnDefaultTrack("crack-idle", true);

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);

        // The early return comes after super.render, so the base actor still renders while the
        // gift is disabled. The animation clock pauses instead of advancing.
        if (!((TimedGiftBuildingController)controller).enabled) {
            return;
        }

        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);
    }

    public void showGiftOut() {
        animation.playAnimation("gift-out", false);
        animation.playOnDefaultTrack("gift-idle", true);
    }

    public void showGiftLeave() {
        animation.playAnimation("gift-leave", false);
        animation.playOnDefaultTrack("crack-idle", true);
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
