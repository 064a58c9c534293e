package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class FoodBuilding extends UndergroundBuildingActor {

    private AkGameObject buildingSound = new AkGameObject("food building");

    public FoodBuilding(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudio().registerAKGameObject(buildingSound);

        background = new EffectPlayer("food");
        setWidth(background.boundsSize.d);
        setHeight(background.boundsSize.e);

        // The delay is the segment number itself, with no multiplier, so segment 0 starts at once.
        background.startDelayed("game-food-working", true, 0, controller.getSegment());

        animationState = new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 trackEntry, v0.i_2 event) {
                // The base handler runs first; then the event name picks the sound id to post.
                // Names must match exactly, and a name not listed posts nothing.
                super.c(trackEntry, event);

                // map animation events to sound events
                if (event.a().a().equals("box-drop")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 4002303308L);
                } else if (event.a().a().equals("box-wrap-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1684981704L);
                } else if (event.a().a().equals("box-rubber-snap")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 2715944384L);
                } else if (event.a().a().equals("sucker-move-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1076538594L);
                } else if (event.a().a().equals("sucker-spit-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1902568120L);
                } else if (event.a().a().equals("sucker-suck-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 2069608956L);
                }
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

        updateFoodMachine(o.i_2.b.d());

        WwiseBackend audio = GameApp.getServices().getAudio();
        // As in the other underground buildings, x tracks the camera target and y is the
        // building's vertical centre.
        float camX = GameApp.getServices().getCityView().getCameraTarget().a.d;
        float camY = background.baseOffset.e + background.boundsSize.e / 2f;
        audio.setPosition(buildingSound, camX, camY, 0f);

        // The base class renders last, on top of the background.
        super.render(canvas);
    }

    private void updateFoodMachine(float delta) {

    }
}
