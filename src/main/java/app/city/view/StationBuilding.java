/*
 * Actor for the station building, clickable from both the OUTSIDE and STATION_BUILDING location
 * modes. It plays a looping idle animation, and while viewMode is INSIDE it also has each station
 * line controller's renderer draw after the body. enterInside and exitInside switch viewMode, and
 * showConstructed and showUnconstructed replace the animation on track 0. getBounds returns a
 * different hit area for each location mode, so one actor serves both views.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

public class StationBuilding extends ControllerActor<StationBuildingController> implements Clickable {

    /**
     * viewMode is null until enterInside or exitInside is first called. Null draws like OUTSIDE,
     * because only INSIDE draws the station lines.
     */
    private ViewMode viewMode;

    private enum ViewMode {
        OUTSIDE, INSIDE
    }

    private EffectPlayer animation;
    private final AnimationState.AnimationStateAdapter clickListener;

    public StationBuilding(StationBuildingController controller) {
        super(controller);
        animation = new EffectPlayer("station-building");

        animation.startAnimation("building-idle", true, 0);

        clickListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry trackEntry) {
                super.start(trackEntry);
            }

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

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        // The building is registered under two modes so clicks reach it both from the city view
        // and from its own view, and getBounds picks the hit area for the current mode.
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.STATION_BUILDING);
    }

    private void renderStationLines(Batch canvas) {
        for (StationLineController stationLineController : controller.getStationLines()) {
            stationLineController.getRenderer().render(canvas);
        }
    }

    private void renderBody(Batch canvas) {

        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);
    }

    @Override
    public Rectangle getBounds() {
        NavigationManager.LocationMode locationMode = GameApp.getServices().getNavigationManager().getLocationMode();
        if (locationMode == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the hit area reaches 500 pixels below the actor. For example, an actor at
            // y=100 with height 400 accepts touches from y=-400 to y=500.
            return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (locationMode == NavigationManager.LocationMode.STATION_BUILDING) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        // Any other mode gets a zero-sized rectangle at the origin, so the hit area collapses to a
        // single point.
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);

        renderBody(canvas);
        // Station lines are drawn after the body, so they appear on top of it.
        if (viewMode == ViewMode.INSIDE) {
            renderStationLines(canvas);
        }
    }

    public void showConstructed() {
        // Starts unconstructed on track 0, then uses startOnTrack on the same track for the
        // one-shot assemble and the looping idle. Of the three, only idle loops.
        animation.startAnimation("building-unconstructed", false, 0);
        animation.startOnTrack("building-assemble", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    public void showUnconstructed() {
        animation.startAnimation("building-unconstructed", false, 0);
    }

    @Override
    public void onClick(float x, float y) {
        this.controller.clicked();
    }

    @Override
    public boolean onTouch(float x, float y, boolean contains) {
        return ClickableHelper.handleClick(this, x, y, contains);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void enterInside() {
        viewMode = ViewMode.INSIDE;
    }


    public void exitInside() {
        viewMode = ViewMode.OUTSIDE;
    }
}
