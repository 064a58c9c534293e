/*
 * Base for the lab floors inside the office building. Each lab draws the office-floors effect at
 * its position and takes its size from that effect. Subclasses create the listener, store it in
 * animationState, and implement open, setIdle, close and update to drive the tracks. Labs are
 * clickable only in the office-building location mode, and a click goes to the controller.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;

public abstract class OfficeLabActor extends ControllerActor<OfficeLabBuildingController> implements Clickable {

    protected EffectPlayer animation;

    /**
     * Each subclass constructor sets this after this constructor returns, so it is null while this
     * constructor runs.
     */
    protected AnimationState.AnimationStateListener animationState;

    protected final AkGameObject sound;


    public OfficeLabActor(OfficeLabBuildingController controller, String effectName) {
        super(controller);
        animation = new EffectPlayer("office-floors");

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);

        sound = new AkGameObject("Office Lab");
        GameApp.getServices().getAudio().registerAKGameObject(sound);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);

        this.animation.baseOffset.x = this.getX();
        this.animation.baseOffset.y = this.getY();

        this.animation.tick(Gdx.graphics.getDeltaTime());
        this.animation.draw(canvas, 1.0F);

        // The sound's x follows the camera's x rather than the lab's, and its y is the lab's
        // vertical middle: a base y of 200 and a height of 300 give 350.
        float rightPadding = GameApp.getServices().getCameraController().getCamera().position.x;
        float xPos = rightPadding;
        float yPos = this.animation.baseOffset.y + this.animation.boundsSize.y / 2;


        // Update sound position
        GameApp.getServices().getAudio().setPosition(sound, xPos, yPos, 0);

    }

    public abstract void open();

    public abstract void setIdle();

    public abstract void close();

    public abstract void update();


    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }



    @Override
    public Rectangle getBounds() {
        // The hit area is exactly the drawn area, with none of the extension used by the building
        // actors.
        return new Rectangle(getX() , getY() ,getWidth2(), getHeight2() );
    }

    @Override
    public boolean onTouch(float x, float y, boolean isKeyEvent) {
        return ClickableHelper.handleClick(this, x, y, isKeyEvent);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }
}
