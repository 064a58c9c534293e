package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import engine.AssetLoader;
import graphics.Canvas;
import skeleton.AnimationEvent;
import skeleton.AnimationTracks;

/**
 * Underground chemistry room. Three looping tracks start after a delay based on the segment.
 */
public class ChemistryMiningActor extends UndergroundBuildingActor {

    public ChemistryMiningActor(MiningBuildingController controller) {
        super(controller);
        background = new EffectPlayer("chemistry");
        // Size comes from the effect's bounds, so it is set only after the EffectPlayer is built.
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);
        // All three tracks share a delay of half the segment number, so they start together.
        // Segment 4 waits 2, and segment 0 starts at once.
        background.startDelayed("doctor",true, 0,  controller.getSegment() / 2f);
        background.startDelayed("electricity",true, 1,  controller.getSegment() / 2f);
        background.startDelayed("room",true, 2,  controller.getSegment() / 2f);

        animationState = new AnimationTracks.ListenerAdapter(){
            @Override
            public void onEvent(AnimationTracks.Entry entry, AnimationEvent event) {
                super.onEvent(entry, event);
            }

            @Override
            public void onComplete(AnimationTracks.Entry entry) {
                super.onComplete(entry);
            }
        };

        background.addListener(animationState);

    }

    @Override
    public void render(Canvas canvas) {

        background.baseOffset.x = getX();
        background.baseOffset.y = getY();
        background.tick(AssetLoader.clock.getDeltaTime());
        background.draw(canvas, 1f);

        updateTimer(AssetLoader.clock.getDeltaTime());

        float rightPadding = GameApp.getServices().getCameraController().getCamera().position.x;

        float xPos = background.baseOffset.y;
        float yPos = background.baseOffset.y + background.boundsSize.y;

        // The base render runs last, after the background has been drawn.
        super.render(canvas);
    }

    private void updateTimer(float delta) {

    }


}
