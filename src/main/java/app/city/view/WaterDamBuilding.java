package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;

/**
 * Underground building that draws its looping animation, then the base class, and keeps its sound
 * aligned with the camera.
 */
public class WaterDamBuilding extends UndergroundBuildingActor {

    private AkGameObject buildingSound = new AkGameObject("food building");

    public WaterDamBuilding(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudio().registerAKGameObject(buildingSound);

        background = new EffectPlayer("water-dam");
        setWidth(background.boundsSize.d);
        setHeight(background.boundsSize.e);

        // The start delay grows with the controller's segment, so a building in segment 0 starts
        // at once.
        background.startDelayed("game-water-dam-working", true, 0, controller.getSegment() * m0.h_2.q(1f, 2f));

        animationState = new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 trackEntry, v0.i_2 event) {
                super.c(trackEntry, event);
            }

            @Override
            public void d(v0.b_2.g_2 trackEntry) {
                super.d(trackEntry);
            }
        };

        background.addListener(animationState);

    }

    @Override
    public void render(x.b_2 canvas) {

        background.baseOffset.d = getX();
        background.baseOffset.e = getY();

        background.tick(o.i_2.b.d());
        background.draw(canvas, 1f);

        updateWaterFlow(o.i_2.b.d());

        WwiseBackend audio = GameApp.getServices().getAudio();
        // The sound's x follows the city view's camera target, not the building; only y comes from
        // the building, at its vertical centre.
        float camX = GameApp.getServices().getCityView().getCameraTarget().a.d;
        float camY = background.baseOffset.e + background.boundsSize.e / 2f;
        audio.setPosition(buildingSound, camX, camY, 0f);

        // The base class renders after the background, so whatever it draws lands on top.
        super.render(canvas);
    }

    private void updateWaterFlow(float delta) {

    }
}
