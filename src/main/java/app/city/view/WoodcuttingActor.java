/*
 * Draws an underground woodcutting scene from its own spine player, starting three animations
 * after a delay of half the controller's segment value and alternating the tree animations on
 * track 2 through a completion listener. Each render anchors, advances and draws the scene, places
 * the registered sound at the camera's x and the scene's vertical middle, then calls the parent
 * render. onInit posts the start event for that sound.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

public class WoodcuttingActor extends UndergroundBuildingActor {

    private AkGameObject woodcuttingSound = new AkGameObject("wood-cutting");

    public WoodcuttingActor(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudio().registerAKGameObject(woodcuttingSound);

        background = new EffectPlayer("woodcutting");

        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);

        // All three wait half the segment value, kept as a float: segment 3 gives a delay of 1.5.
        background.startDelayed("character-cut", true, 0, controller.getSegment() / 2f);
        background.startDelayed("tree-cut", false, 2, controller.getSegment() / 2f);
        background.startDelayed("tv", true, 3, controller.getSegment() / 2f);


        animationState = new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry event) {
                super.complete(event);

                // Each tree animation starts the other when it completes, so the two one-shots
                // alternate on track 2 indefinitely.
                if (event.getAnimation().getName().equals("tree-cut")) {
                    background.startOnTrack("tree-up", false, 2);
                }
                else if (event.getAnimation().getName().equals("tree-up")) {
                    background.startOnTrack("tree-cut", false, 2);
                }
            }
        };
        background.addListener(animationState);

    }

    @Override
    public void render(Batch batch) {
        background.baseOffset.x = getX();
        background.baseOffset.y = getY();

        background.tick(Gdx.graphics.getDeltaTime());
        background.draw(batch, 1f);

        updateAmbience(Gdx.graphics.getDeltaTime());
        updateSoundPosition();

        // The parent render runs last, so its drawing sits above the scene.
        super.render(batch);
    }

    @Override
    protected void onInit() {
        super.onInit();
        GameApp.getServices().getAudio().postEvent(woodcuttingSound, 1932529834L);
    }

    private void updateAmbience(float v) {

    }

    private void updateSoundPosition() {
        // x follows the camera; y is the scene's middle, so offset 200 and height 400 give 400.
        float x = GameApp.getServices().getCameraController().getCamera().position.x;
        float y = background.baseOffset.y + (background.boundsSize.y / 2);
        GameApp.getServices().getAudio().setPosition(woodcuttingSound, x, y, 0);
    }
}
