/*
 * Surface building actor that loops a single idle animation on track 0 and draws it through the
 * renderBuilding hook of AnimatedBuildingActor. Each frame the effect is anchored at the actor's
 * bottom centre, 5 pixels below its y, then advanced by the frame delta and drawn.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class TextileBuilding extends AnimatedBuildingActor {

    public TextileBuilding(MineAreaController controller) {
        super(controller, 550, 450);
        animation = new EffectPlayer("textile-building");
        animation.startAnimation("game-textile-building-idle", true, 0);

        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
            }
        });
    }

    @Override
    public void renderBuilding(Batch canvas) {
        // Half the actor's width centres the effect, so a 550-wide actor at x=100 anchors at 375.
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5;

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);
    }

}
