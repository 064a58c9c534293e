/*
 * Renders a looping two-track animation for an area actor and keeps a positioned sound emitter in
 * step with it. The constructor creates and registers the audio object before the animation
 * starts. renderBuilding, the hook used by AnimatedBuildingActor, anchors the effect at the bottom
 * centre of the actor, 5 pixels below its y. It then advances the effect by the frame delta, draws
 * it, and moves the sound object to the same point.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class FoodArea extends AnimatedBuildingActor {

    private AkGameObject areaSound;

    public FoodArea(MineAreaController controller) {
        super(controller, 550, 450);
        areaSound = new AkGameObject("food area");

        GameApp.getServices().getAudio().registerAKGameObject(areaSound);

        animation = new EffectPlayer("food-building");
        // Idle is on track 0 and walking on track 1, and both loop, so they play together rather
        // than one replacing the other.
        animation.startAnimation("idle", true, 0);
        animation.startAnimation("walking", true, 1);

        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
            }
        });
    }

    @Override
    public void renderBuilding(Batch canvas) {
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5;

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);

        WwiseBackend audio = GameApp.getServices().getAudio();
        audio.setPosition(areaSound, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }
}
