/*
 * Draws the docks building and, while the view is switched inside, draws the line views held by
 * its controller on top of it. One EffectPlayer is ticked and drawn at the actor's position each
 * frame. The view is registered as clickable both outside and in the docks-building location.
 * getBounds picks a hit area from the current navigation mode, so the same actor answers clicks in
 * both places. enterInside and exitInside only flip the placement field that render checks.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.managers.NavigationManager.LocationMode;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

import java.util.Iterator;

public class DocksBuildingView extends ControllerActor<DocksBuildingController> implements Clickable {

    private enum DocksPlacement {
        OUTSIDE, INSIDE
    }

    private EffectPlayer animation;
    private final AnimationStateAdapter listener;

    /**
     * Null until enterInside or exitInside is called. render draws the lines only when this equals
     * INSIDE, so a null value draws the building alone.
     */
    private DocksPlacement mode;

    public DocksBuildingView(DocksBuildingController docksBuildingController) {
        super(docksBuildingController);

        this.animation = new EffectPlayer("express-building");
        animation.startAnimation("building-idle", true, 0);

        listener = new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry state) {
                super.complete(state);
            }

            @Override
            public void start(TrackEntry state) {
                super.start(state);
            }

            @Override
            public void event(TrackEntry state, Event event) {
                super.event(state, event);


            }
        };
        animation.addListener(listener);

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        // The view is registered for two location modes, and getBounds below returns a different
        // rectangle for each.
        GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.DOCKS_BUILDING);
    }

    private void renderLines(Batch batch) {
        // Each element is cast to DocksLineBuildingController and asked for its renderer; any
        // other element type throws ClassCastException. Lines draw in iteration order, so later
        // lines paint over earlier ones.
        Iterator<?> iterator = controller.getDocksLines().iterator();
        while (iterator.hasNext()) {
            ((DocksLineBuildingController) iterator.next()).getRenderer().render(batch);
        }
    }

    private void renderBuilding(Batch batch) {
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();
        animation.tick(Gdx.graphics.getDeltaTime()); // get delta
        animation.draw(batch, 1f);
    }

    @Override
    public Rectangle getBounds() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.OUTSIDE) {
            // Outside, the hit area reaches 500 below the actor and its height grows by the same
            // 500, so the top edge stays at the actor's top. An actor at y 200 with height 300 is
            // hit from −300 to 500.
            return new Rectangle(getX(), getY() - 500f , getWidth2(), getHeight2() + 500f);
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.DOCKS_BUILDING) {
            return new Rectangle(getX(), getY() , getWidth2(), getHeight2());
        }

        // Any other location mode gets a 0×0 rectangle at the origin.
        return new Rectangle(0, 0 , 0, 0);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // The building is drawn first so the lines, when shown, appear over it.
        renderBuilding(batch);

        if(this.mode == DocksPlacement.INSIDE) {
            renderLines(batch);
        }
    }

    /**
     * Track 0 is set to the unconstructed clip, and then the assemble clip and the looping idle
     * are passed to startOnTrack in that order.
     */
    public void playConstruct() {
        animation.startAnimation("building-unconstructed", false, 0);
        animation.startOnTrack("building-assemble", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    public void showUnconstructed() {
       animation.startAnimation("building-unconstructed", false, 0);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public boolean onTouch(float x, float y, boolean down) {
        return ClickableHelper.handleClick(this, x, y, down);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void enterInside() {
        this.mode = DocksPlacement.INSIDE;
    }

    public void exitInside() {
        this.mode = DocksPlacement.OUTSIDE;
    }
}
