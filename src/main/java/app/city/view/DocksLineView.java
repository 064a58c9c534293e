/*
 * Draws one docks line as an animated effect and passes its clicks to the controller. The
 * constructor reads the line's rendering entry from the docks game data at the given stage index
 * and sizes the actor from the effect's bounds. It starts no animation; the controller picks the
 * first one through the play, show and loop methods. Each clip in this class goes on track 1, and
 * render ticks and draws the effect at the actor's position every frame.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class DocksLineView extends ControllerActor<DocksLineBuildingController> implements Clickable {

    private final String renderingKey;
    private EffectPlayer animation;
    private final AnimationStateAdapter listener;

    public DocksLineView(DocksLineBuildingController docksBuildingController, int locationStage) {
        super(docksBuildingController);

        // locationStage must be a valid index into docksLines, or this lookup fails before the
        // effect is created.
        this.renderingKey = GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(locationStage).rendering;

        animation = new EffectPlayer("express");

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        listener = new AnimationStateAdapter() {
            @Override
            public void start(TrackEntry state) {
                super.start(state);
            }

            @Override
            public void complete(TrackEntry state) {
                super.complete(state);
            }

            @Override
            public void event(TrackEntry state, Event event) {
                super.event(state, event);

               
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);


        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();
        animation.tick(Gdx.graphics.getDeltaTime()); // get delta
        animation.draw(batch, 1f);

        float particleXOffset = GameApp.getServices().getCameraController().getCamera().position.x;
        float particleYOffset = animation.baseOffset.y;
        float particleHeight = animation.boundsSize.y;
    }

    /**
     * The one-shot drop clip goes on track 1, and then looping drop-idle is handed to startOnTrack
     * on the same track.
     */
    public void playDrop() {
        animation.startAnimation("drop", false, 1);
        animation.startOnTrack("drop-idle", true, 1);
    }

    public void playLoadAndSend() {
        // Unlike playDrop, load-and-send starts looping, and idle is then passed to startOnTrack
        // on track 1.
        animation.startAnimation("load-and-send", true, 1);
        animation.startOnTrack("idle", true, 1);
    }

    public void showIdle() {
        animation.startAnimation("idle", true, 1);
    }

    public void showWaiting() {
        animation.startAnimation("waiting", true, 1);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The hit area is exactly the actor's rectangle, with no extension below it.
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float x, float y, boolean down) {
        return ClickableHelper.handleClick(this, x, y, down);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void loopDropIdle() {
        animation.startAnimation("drop-idle", true, 1);
    }

    public void playIdleOnce() {
        // Uses the same clip as loopIdle and showIdle, but plays it once.
        animation.startAnimation("idle", false, 1);
    }

    public void loopIdle() {
        animation.startAnimation("idle", true, 1);
    }
}
