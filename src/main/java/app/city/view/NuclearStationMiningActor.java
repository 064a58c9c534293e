/*
 * Underground nuclear station room with two looping layers on one effect player: the control room
 * on track 0 and walking on track 1. Each layer has its own random start delay. render places the
 * effect at the actor and draws only that effect.
 */
package app.city.view;

import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class NuclearStationMiningActor extends UndergroundBuildingActor {

    public NuclearStationMiningActor(MiningBuildingController controller) {
        super(controller);
        background = new EffectPlayer("nuclear-station");
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);
        // Each delay is the segment times a random factor from 1 up to 2, drawn separately for
        // each track. With a segment of 2, each layer waits between 2 and 4, so the two loops
        // usually start apart.
        background.startDelayed("game-nuclear-station-control-room",true, 0,  controller.getSegment() * (MathUtils.random(1f, 2f)));
        background.startDelayed("game-nuclear-station-walking",true, 1,  controller.getSegment() * (MathUtils.random(1f, 2f)));

        // The listener only forwards to the adapter; it is stored in the inherited field before
        // being attached.
        animationState = new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };

        background.addListener(animationState);

    }

    @Override
    public void render(Batch canvas) {
        background.baseOffset.x = getX();
        background.baseOffset.y = getY();

        background.tick(Gdx.graphics.getDeltaTime());
        background.draw(canvas, 1f);
        updateTimer(Gdx.graphics.getDeltaTime());
    }


    private void updateTimer(float delta) {

    }


}
