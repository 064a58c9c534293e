/*
 * Shows the base building outside using a Spine effect anchored at the actor's bottom centre, a
 * positioned ambience emitter, and a click area equal to the actor's rectangle that forwards
 * clicks to the controller. setBoostLevel picks a looping idle for levels 1 to 3. playBoostEffect
 * spawns a boost particle effect at once and, half a second later, plays the matching defence
 * animation and sound for levels 2 and 3. Render advances the animation by the frame delta, draws
 * it, and moves the emitter to the anchor on every frame.
 */
package kansas.scene;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.lte.LTEBaseBuildingController;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.badlogic.gdx.math.Rectangle;

import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;

import app.platform.GameApp;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;

public class LteBaseBuildingActor extends ControllerActor<LTEBaseBuildingController> implements Clickable {

    private final EffectPlayer animation;
    private final AkGameObject ambience;

    public LteBaseBuildingActor(LTEBaseBuildingController controller) {
        super(controller);

        // No animation is started here; the tracks stay as the effect player sets them until
        // setBoostLevel or playBoostEffect is called.
        this.animation = new EffectPlayer("lte-base-building");

        setWidth(740f);
        setHeight(900f);

        // Registered for the outside location only.
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);

        ambience = new AkGameObject("kansas base building");
        GameApp.getServices().getAudio().registerAKGameObject(ambience);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // The anchor is centred horizontally and placed 5 below the bottom: x = 0 with a width of
        // 740 gives 370.
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5f;

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        // Moved after each draw so the ambience follows the anchor.
        GameApp.getServices().getAudio().setPosition(ambience, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }

    /**
     * Level 1 is the plain idle and levels 2 and 3 are the boost idles; any other value leaves
     * track 1 as it is.
     */
    public void setBoostLevel(int boostLevel) {
        if (boostLevel == 1) {
            animation.startAnimation("lte-base-building-main-idle", true, 1);
        } else if (boostLevel == 2) {
            animation.startAnimation("lte-base-building-main-boost-1-idle", true, 1);
        } else if (boostLevel == 3) {
            animation.startAnimation("lte-base-building-main-boost-2-idle", true, 1);
        }
    }

    public void playBoostEffect(final int level) {
        // The effect is centred horizontally, 170 above the actor's bottom, on the front LTE
        // render layer.
        GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-building-boost", EffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170f);
        // The level is captured as a final parameter so the task can read it when it runs 0.5
        // seconds later; levels other than 2 and 3 get only the particle effect.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                if (level == 2) {
                    // The one-shot defence clip starts on track 1, followed by startOnTrack with
                    // the looping defence idle on the same track.
                    animation.startAnimation("lte-base-building-main-boost-1-defence", false, 1);
                    animation.startOnTrack("lte-base-building-main-boost-1-defence-idle", true, 1);

                    // Both boost levels post the same sound event on this building's emitter.
                    GameApp.getServices().getAudio().postEvent(ambience, 3449613722L);
                }
                else if (level == 3) {
                    animation.startAnimation("lte-base-building-main-boost-2-defence", false, 1);
                    animation.startOnTrack("lte-base-building-main-boost-2-defence-idle", true, 1);

                    GameApp.getServices().getAudio().postEvent(ambience, 3449613722L);
                }
            }
        }, 0.5f);
    }

    @Override
    public void onClick(float localX, float localY) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // Unlike the other LTE actors, the hit area is exactly the actor's 740 × 900 rectangle.
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float localX, float localY, boolean isTouchDown) {
        return ClickableHelper.handleClick(this, localX, localY, isTouchDown);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

}
