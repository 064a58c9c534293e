/*
 * Underground building actor that plays three looping animations, machine, mechs and workers, on
 * tracks 0 to 2 of one effect, and sizes itself from the effect bounds. Each track starts after
 * its own delay: the controller's segment times a fresh random factor between 1 and 2. Because
 * each track draws its own factor, the three loops start out of step with each other. Render
 * anchors the effect at the actor's position, advances it by the frame delta and draws it.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class TextileFactory extends UndergroundBuildingActor {

    public TextileFactory(MiningBuildingController controller) {
        super(controller);

        background = new EffectPlayer("textile");
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);
        // Segment 4, for example, gives a delay anywhere from 4 to 8. Segment 0 gives 0 on every
        // track, so all three then start together.
        background.startDelayed("game-textile-machine", true, 0, controller.getSegment() * MathUtils.random(1f, 2f));
        background.startDelayed("game-textile-mechs", true, 1, controller.getSegment() * MathUtils.random(1f, 2f));
        background.startDelayed("game-textile-workers", true, 2, controller.getSegment() * MathUtils.random(1f, 2f));

        animationState = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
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

        updateMachine(Gdx.graphics.getDeltaTime());
    }

    private void updateMachine(float delta) {
    }
}
