/*
 * Underground building actor that loops one working animation after a randomised delay and keeps a
 * registered sound object in line with it. The constructor sizes the actor from the effect bounds.
 * It starts the loop after the controller's segment times a random factor between 1 and 2. Each
 * render anchors the effect at the actor, advances and draws it, then places the sound at the
 * camera's x and the building's vertical middle before calling the superclass render.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class WaterDamBuilding extends UndergroundBuildingActor {

    private AkGameObject buildingSound = new AkGameObject("food building");

    public WaterDamBuilding(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getAudio().registerAKGameObject(buildingSound);

        background = new EffectPlayer("water-dam");
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);

        background.startDelayed("game-water-dam-working", true, 0, controller.getSegment() * MathUtils.random(1f, 2f));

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

        updateWaterFlow(Gdx.graphics.getDeltaTime());

        WwiseBackend audio = GameApp.getServices().getAudio();
        float camX = GameApp.getServices().getCameraController().getCamera().position.x;
        // Half the bounds height puts the sound on the building's centre line, so y=-800 with
        // height 400 gives -600, while x follows the camera.
        float camY = background.baseOffset.y + background.boundsSize.y / 2f;
        audio.setPosition(buildingSound, camX, camY, 0f);

        super.render(canvas);
    }

    private void updateWaterFlow(float delta) {

    }
}
