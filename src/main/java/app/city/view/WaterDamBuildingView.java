/*
 * Animates the water dam building with a looping idle on track 0 and an occasional lightning clip
 * on track 1, and keeps a looping positional sound attached to it. The constructor sets up the
 * animation and its listener first, then creates, registers and starts the inherited
 * undergroundSound object. renderBuilding places the animation at the actor's horizontal centre
 * each frame and moves the sound to the same point.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class WaterDamBuildingView extends AnimatedBuildingActor {

    /**
     * Counts completed idle loops since the last lightning strike, and is reset to 0 each time one
     * fires.
     */
    private int idleCount;

    public WaterDamBuildingView(MineAreaController mineAreaController) {
        super(mineAreaController, 550, 450);

        this.animation = new EffectPlayer("water-dam-building");

        animation.startAnimation("idle", true, 0);

        animation.addListener(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry state) {
                super.complete(state);

                // every second idle loop triggers a lightning strike
                if(state.getAnimation().getName().equals("idle")) {
                    idleCount++;
                    // With a threshold of 2, lightning plays after loops 2, 4, 6 and so on. It
                    // goes on track 1, so the idle on track 0 keeps running.
                    if(idleCount >= 2) {
                        animation.startAnimation("lightning", false, 1);
                        GameApp.getServices().getAudio().postEvent(undergroundSound, 1848756211L);
                        idleCount = 0;
                    }
                }
            }

            @Override
            public void event(TrackEntry state, Event event) {
                super.event(state, event);
            }
        });

        undergroundSound = new AkGameObject("water dam");
        GameApp.getServices().getAudio().registerAKGameObject(undergroundSound);
        GameApp.getServices().getAudio().postEvent(undergroundSound, 2810659607L);
        // This first position uses the animation's offset before any render; renderBuilding
        // overwrites it every frame.
        GameApp.getServices().getAudio().setPosition(undergroundSound, animation.baseOffset.x, -100000, 0);

    }

    @Override
    public void renderBuilding(Batch batch) {
        animation.baseOffset.x = getX() + getWidth2()/2f;
        // Centred horizontally on the actor and set 5 units below its y.
        animation.baseOffset.y = getY() - 5;
        animation.tick(Gdx.graphics.getDeltaTime()); // get delta
        animation.draw(batch, 1f);

        GameApp.getServices().getAudio().setPosition(undergroundSound, animation.baseOffset.x, animation.baseOffset.y, 0);

    }
}
