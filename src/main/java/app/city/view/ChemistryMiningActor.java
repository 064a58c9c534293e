/*
 * Underground chemistry room view. One effect player is drawn at the actor's position, and its
 * size sets the actor's size. Three looping layers start on tracks 0 to 2, each delayed by half
 * the controller's segment, and render draws the background before handing over to the parent
 * class.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class ChemistryMiningActor extends UndergroundBuildingActor {

    public ChemistryMiningActor(MiningBuildingController controller) {
        super(controller);
        background = new EffectPlayer("chemistry");
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);
        // All three layers share the same delay, so they stay in step; a segment of 3 delays each
        // by 1.5.
        background.startDelayed("doctor",true, 0,  controller.getSegment() / 2f);
        background.startDelayed("electricity",true, 1,  controller.getSegment() / 2f);
        background.startDelayed("room",true, 2,  controller.getSegment() / 2f);

        // The listener only passes calls on to the adapter. It is kept in the inherited
        // animationState field and also attached to the background.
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

        float rightPadding = GameApp.getServices().getCameraController().getCamera().position.x;

        float xPos = background.baseOffset.y;
        float yPos = background.baseOffset.y + background.boundsSize.y;

        // The background is drawn first, so anything the parent class renders appears on top of
        // it.
        super.render(canvas);
    }

    private void updateTimer(float delta) {

    }


}
