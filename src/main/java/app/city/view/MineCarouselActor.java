/*
 * Drives the animated carousel building of a mine area and its sound. The constructor registers a
 * sound object and posts a looping ambient event on it. It then starts three looping animation
 * tracks: the upground animation from the mine config on track 0, "rail" on track 1 and
 * "robot-off" on track 2. A listener turns named Spine events into audio events on the same sound
 * object. Each frame renderBuilding moves the animation to the actor's position, advances it,
 * draws it, and then moves the sound emitter to that same point.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class MineCarouselActor extends AnimatedBuildingActor {

    public MineCarouselActor(MineAreaController mineArea) {
        super(mineArea,  457f, 450f);

        // The sound object must be registered with the audio service before any event is posted on
        // it, so these three calls must stay in this order.
        this.undergroundSound = new AkGameObject("mine carousel");
        GameApp.getServices().getAudio().registerAKGameObject(undergroundSound);
        GameApp.getServices().getAudio().postEvent(undergroundSound, 280573017L);


        animation = new EffectPlayer("mine-building");
        // Each animation is placed on its own track index, so all three loop at once and none
        // replaces another.
        animation.startAnimation(mineArea.getMineConfigData().getUpgroundAnimation(), true, 0);
        animation.startAnimation("rail", true, 1);
        animation.startOnTrack("robot-off", true, 2);
        animation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);

                // Events are matched by their name in the Spine data, and each matching name posts
                // one audio event on the carousel's sound object.
                if(event.getData().getName().equals("ground-drop-start")) {
                    GameApp.getServices().getAudio().postEvent(undergroundSound, 3060071869L);
                } else if(event.getData().getName().equals("ground-drop-start")) {
                    GameApp.getServices().getAudio().postEvent(undergroundSound, 3100208086L);
                } else if(event.getData().getName().equals("trolley-arrive")) {
                    GameApp.getServices().getAudio().postEvent(undergroundSound, 3570163672L);
                } else if(event.getData().getName().equals("trolley-leave")) {
                    GameApp.getServices().getAudio().postEvent(undergroundSound, 43334342L);
                }

            }
        });
    }

    @Override
    public void renderBuilding(Batch canvas) {
        // The offset is set before tick and draw, so the animation is drawn at the actor's
        // position for this frame rather than the last one.
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();
        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);

        // The emitter is placed only after drawing, using the offset set above, so the sound
        // follows the building as it scrolls.
        GameApp.getServices().getAudio().setPosition(undergroundSound, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }
}
