/*
 * Above-ground nuclear station view driven by one effect player. The idle animation loops on track
 * 0, and after a run of idle cycles a one-shot walking animation plays over it on track 1. The
 * building is drawn centred on the actor horizontally and 5 pixels below it.
 */
package app.city.view;

import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class NuclearStationActor extends AnimatedBuildingActor {
    private int idleFrameCount = 0;


    public NuclearStationActor(MineAreaController controller) {
        super(controller, 550f, 450f);

        animation = new EffectPlayer("nuclear-station-building");
        animation.startAnimation("nuclear-station-building-idle", true, 0);

        // Set up animation listener for idle loop handling
        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                if (entry.getAnimation().getName().equals("nuclear-station-building-idle")) {
                    // The counter rises by one for each finished idle cycle. The sixth completion
                    // finds it at 5, starts walking and resets it, so walking starts once every
                    // six idle cycles.
                    if (idleFrameCount >= 5) {
                        // Reset idle count and play walking animation
                        animation.startAnimation("nuclear-station-building-walking", false, 1);
                        idleFrameCount = 0;
                    } else {
                        idleFrameCount++;
                    }
                }
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }
        });
    }

    @Override
    public void renderBuilding(Batch canvas) {
        // Centres the anchor horizontally: an actor at x 100 with width 550 puts it at 375.
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5f;
        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);
    }


}
