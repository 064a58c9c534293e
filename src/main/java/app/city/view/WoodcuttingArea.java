/*
 * Surface area actor that runs a crane loop, a saw loop and a robot loop on tracks 0 to 2. It
 * posts a sound event whenever the animation fires a log-drop event. The audio object is
 * registered in the constructor, before any tick can fire an event. renderBuilding anchors the
 * effect at the actor's bottom-left corner, advances and draws it, then moves the sound object to
 * that same corner.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class WoodcuttingArea extends AnimatedBuildingActor {

    private AkGameObject areaSound;

    public WoodcuttingArea(MineAreaController controller) {
        super(controller, 550, 450);
        areaSound = new AkGameObject("wood area");

        GameApp.getServices().getAudio().registerAKGameObject(areaSound);

        animation = new EffectPlayer("woodcutting-building");
        animation.startAnimation("building-crane", true, 0);
        animation.startAnimation("building-saw", true, 1);
        animation.startOnTrack("robot-off", true, 2);

        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);

                // Only log-drop produces a sound; every other event name falls through to the
                // adapter's default handling.
                if (event.getData().getName().equals("log-drop")) {
                    GameApp.getServices().getAudio().postEvent(areaSound, 2945399725L);
                }
            }
        });
    }

    @Override
    public void renderBuilding(Batch canvas) {
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);

        WwiseBackend audio = GameApp.getServices().getAudio();
        audio.setPosition(areaSound, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }
}
