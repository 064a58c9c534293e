/*
 * Draws a workshop building as a spine animation with a building loop on track 0 and worker loops
 * on tracks 1 and 2, posting sounds on its own registered audio object when hammer and welding
 * events fire. Each render anchors the animation at the actor, advances and draws it, then moves
 * the sound source to the same point. The assembly, transaction and unconstructed methods replace
 * track 0 and so interrupt the building loop, and clicks in the outside mode go to the controller.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

public class MakeryRenderer extends ControllerActor<MakeryBuildingController> implements Clickable {

    private EffectPlayer animation;
    /**
     * Registered with the audio service in the constructor, before the listener can post any event
     * to it.
     */
    private final AkGameObject makerySound = new AkGameObject("makery");

    public MakeryRenderer(MakeryBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudio().registerAKGameObject(makerySound);

        animation = new EffectPlayer("makery");

        animation.startAnimation("building-idle", true, 0);
        animation.startAnimation("worker-1", true, 1);
        animation.startAnimation("worker-2", true, 2);

        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry event, Event entry) {
                super.event(event, entry);

                // Each of the three event names posts its own sound; any other event name stays
                // silent.
                if (entry.getData().getName().equals("hammer")) {
                    GameApp.getServices().getAudio().postEvent(makerySound, 1546516639L);
                }
                else if (entry.getData().getName().equals("welding-start")) {
                    GameApp.getServices().getAudio().postEvent(makerySound, 1239878304L);
                }
                else if (entry.getData().getName().equals("welding-end")) {
                    GameApp.getServices().getAudio().postEvent(makerySound, 1820164475L);
                }
            }
        });

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        // Set after baseOffset is updated, so the sound source follows the actor's current
        // position.
        GameApp.getServices().getAudio().setPosition(makerySound, animation.baseOffset.x, animation.baseOffset.y, 0);
    }

    public void startAssembly () {
        // All three run in sequence on track 0: unconstructed once, assemble once, then the
        // looping building idle.
        animation.startAnimation("building-unconstructed", false, 0);
        animation.startOnTrack("building-assemble", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    public void setRobotWorking(boolean working) {
        // Both branches replace track 0 and cut the building idle; stopping also posts a sound as
        // the one-shot transaction starts, and endTransaction later restores the building idle.
        if (!working) {
            animation.startAnimation("transaction", false, 0);
            GameApp.getServices().getAudio().postEvent(makerySound, 3605149142L);
            animation.startOnTrack("robot-idle", true, 0);
        } else {
            animation.startAnimation("robot-idle", true, 0);
        }
    }

    public void endTransaction () {
        animation.startAnimation("transaction-back", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    @Override
    public void onClick(float screenX, float screenY) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // Reaches 500 below the actor and ends 100 below its top: y 0 and height 600 give a
        // rectangle 1000 tall spanning -500 to 500.
        return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f - 100);
    }

    @Override
    public boolean onTouch(float screenX, float screenY, boolean touched) {
        return ClickableHelper.handleClick(this, screenX, screenY, touched);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void setUnconstructed() {
        animation.startAnimation("building-unconstructed", false, 0);
    }
}
