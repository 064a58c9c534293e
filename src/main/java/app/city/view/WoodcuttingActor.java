package app.city.view;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

public class WoodcuttingActor extends UndergroundBuildingActor {

    private AkGameObject woodcuttingSound = new AkGameObject("wood-cutting");

    public WoodcuttingActor(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudioBackend().registerAKGameObject(woodcuttingSound);

        background = new EffectPlayer("woodcutting");

        setWidth(background.boundsSize.d);
        setHeight(background.boundsSize.e);

        // All three tracks wait half the controller's segment value before starting, so a segment
        // of 4 waits 2 and buildings on different segments stay out of step.
        background.startDelayed("character-cut", true, 0, controller.getSegment() / 2f);
        background.startDelayed("tree-cut", false, 2, controller.getSegment() / 2f);
        background.startDelayed("tv", true, 3, controller.getSegment() / 2f);


        // Each tree animation starts the other on track 2 when d reports it. This makes the two
        // non-looping animations alternate without end.
        animationListener = new v0.b_2.c_2() {
            @Override
            public void d(v0.b_2.g_2 event) {
                super.d(event);

                if (event.a().b().equals("tree-cut")) {
                    background.startOnTrack("tree-up", false, 2);
                }
                else if (event.a().b().equals("tree-up")) {
                    background.startOnTrack("tree-cut", false, 2);
                }
            }
        };
        background.addListener(animationListener);

    }

    @Override
    public void render(x.b_2 batch) {
        background.baseOffset.d = getX();
        background.baseOffset.e = getY();

        background.tick(o.i_2.b.d());
        background.draw(batch, 1f);

        updateAmbience(o.i_2.b.d());
        updateSoundPosition();

        super.render(batch);
    }

    @Override
    protected void onInit() {
        super.onInit();
        GameApp.getServices().getAudioBackend().postEvent(woodcuttingSound, 1932529834L);
    }

    private void updateAmbience(float v) {

    }

    /**
     * x follows the panner camera, not the actor. y is the vertical middle of the effect bounds.
     */
    private void updateSoundPosition() {
        float x = GameApp.getServices().getCameraPanner().getCamera().a.d;
        float y = background.baseOffset.e + (background.boundsSize.e / 2);
        GameApp.getServices().getAudioBackend().setPosition(woodcuttingSound, x, y, 0);
    }
}
