/*
 * Oil area view that draws the chemistry-building effect, idling on track 0, at the actor's
 * position. Its sound uses the inherited undergroundSound field, is registered here, and receives
 * one audio event when the actor is constructed. render then moves the sound to the drawn position
 * each frame.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class OilAreaActor extends AnimatedBuildingActor {


    public OilAreaActor(MineAreaController controller) {
        super(controller, 550f, 450f);

        undergroundSound = new AkGameObject("oil area");
        GameApp.getServices().getAudio().registerAKGameObject(undergroundSound);

        animation = new EffectPlayer("chemistry-building");
        animation.startAnimation("building-idle", true, 0);
        animation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }
        });

        // Posted once per construction, after the sound is registered; this class never posts it
        // again.
        GameApp.getServices().getAudio().postEvent(undergroundSound, 981507873L);
    }

    @Override
    public void renderBuilding(Batch canvas) {
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();
        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);

        GameApp.getServices().getAudio().setPosition(undergroundSound, animation.baseOffset.x, animation.baseOffset.y, 0);
    }
}
