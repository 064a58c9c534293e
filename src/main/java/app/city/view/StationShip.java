/*
 * Actor for one station line's ship. It forwards clicks to its line controller, with touch
 * handling and priority coming from ClickableHelper. It reads a rendering source for its index
 * from the buildings data, builds the station effect, and sizes itself from the effect bounds.
 * Each render anchors the effect at the actor, advances it by the frame delta and draws it.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class StationShip extends ControllerActor<StationLineController> implements Clickable {

    private final String lineSource;
    private EffectPlayer animation;
    private final AnimationState.AnimationStateAdapter clickListener;

    public StationShip(StationLineController line, int index) {
        super(line);
        lineSource = GameApp.getServices().getGameData().getBuildingsData().getStationLineRenderingSource(index);
        animation = new EffectPlayer("station");

        // The ship begins in its away loop on track 0 while the portal loops on track 2. The
        // departure, arrival, docked, away and locked calls touch only track 0, so the portal
        // keeps running through every ship state.
        animation.startOnTrack("ship-left", true, 0);
        animation.startAnimation("portal", true, 2);

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        clickListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
            }
        };

        animation.addListener(clickListener);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);

        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);

        float camX = GameApp.getServices().getCameraController().getCamera().position.x;
        float camY = animation.baseOffset.y + animation.boundsSize.y / 2f;
    }

    public void playDeparture() {
        // A one-shot leave on track 0 is followed, through startOnTrack, by the looping away
        // state. That is the same loop that showAway and showLocked use.
        animation.startAnimation("ship-leave", false, 0);
        animation.startOnTrack("ship-left", true, 0);
    }

    public void playArrival() {
        // The one-shot arrival plays first, and then its looping idle follows on the same track.
        animation.startAnimation("ship-arrival-claim", false, 0);
        animation.startOnTrack("ship-arrival-claim-idle", true, 0);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float x, float y, boolean contains) {
        return ClickableHelper.handleClick(this, x, y, contains);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void showDocked() {
        animation.startAnimation("ship-load", true, 0);
    }

    public void playLeaveAnimation() {
        animation.startAnimation("ship-load", true, 0);
    }

    public void showAway() {
        animation.startOnTrack("ship-left", true, 0);
    }

    /**
     * A locked line has no ship at the dock: the ship idles away, as after a departure.
     */
    public void showLocked() {
        animation.startAnimation("ship-left", true, 0);
    }
}
