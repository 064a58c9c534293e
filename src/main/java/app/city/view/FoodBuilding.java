/*
 * Underground building actor that plays one looping working animation and turns named animation
 * events into sound events on its own registered audio object. The constructor sizes the actor
 * from the animation bounds and starts the loop after a delay taken from the controller's segment.
 * Each render positions the animation at the actor, then advances and draws it. It then places the
 * sound at the camera's x and the building's vertical middle, and only after that calls the
 * superclass render.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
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
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);

        // The start delay equals the segment value itself, so segment 3 gives a delay of 3.
        // TextileFactory and WaterDamBuilding instead multiply the segment by a random factor.
        background.startDelayed("game-food-working", true, 0, controller.getSegment());

        animationState = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);

                // map animation events to sound events
                if (event.getData().getName().equals("box-drop")) {
                    // Names are compared exactly. Each matching name posts its own fixed numeric
                    // event id on buildingSound, and an event whose name matches none of the six
                    // branches posts no sound.
                    GameApp.getServices().getAudio().postEvent(buildingSound, 4002303308L);
                } else if (event.getData().getName().equals("box-wrap-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1684981704L);
                } else if (event.getData().getName().equals("box-rubber-snap")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 2715944384L);
                } else if (event.getData().getName().equals("sucker-move-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1076538594L);
                } else if (event.getData().getName().equals("sucker-spit-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 1902568120L);
                } else if (event.getData().getName().equals("sucker-suck-start")) {
                    GameApp.getServices().getAudio().postEvent(buildingSound, 2069608956L);
                }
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

        updateFoodMachine(Gdx.graphics.getDeltaTime());

        WwiseBackend audio = GameApp.getServices().getAudio();
        float camX = GameApp.getServices().getCameraController().getCamera().position.x;
        // The sound's x follows the camera, while its y is the building's middle. For example, a
        // building at y=-1200 whose bounds are 600 high is heard at y=-900.
        float camY = background.baseOffset.y + background.boundsSize.y / 2f;
        audio.setPosition(buildingSound, camX, camY, 0f);

        super.render(canvas);
    }

    private void updateFoodMachine(float delta) {

    }
}
