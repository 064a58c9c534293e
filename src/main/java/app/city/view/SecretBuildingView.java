/*
 * Draws the secret building and, when its placement is INSIDE, draws the bunker floors held by its
 * controller over it. An idle loop is ticked and drawn at the actor's position each frame. The
 * view is registered as clickable both outside and in the human-secret location. getBounds picks
 * the hit area from the current navigation mode, and clicks are passed to the controller.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.managers.NavigationManager.LocationMode;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

import java.util.Iterator;

public class SecretBuildingView extends ControllerActor<SecretController> implements Clickable {

    private enum SecretPlacement {
        OUTSIDE, INSIDE
    }

    private EffectPlayer animation;

    /**
     * render draws the floors only while this equals INSIDE; any other value, including null,
     * draws the building alone.
     */
    private SecretPlacement placement;

    public SecretBuildingView(SecretController secretController) {
        super(secretController);

        this.animation = new EffectPlayer("robot-secret");
        animation.startAnimation("idle", true, 0);
        AnimationStateAdapter listener = new AnimationStateAdapter() {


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

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.HUMAN_SECRET);
    }

    private void renderFloors(Batch batch) {
        // Each element is cast to BunkerFloorController, and its renderer draws in iteration
        // order, so later floors paint over earlier ones.
        Iterator<?> iterator = controller.getFloors().iterator();
        while (iterator.hasNext()) {
            ((BunkerFloorController) iterator.next()).getRenderer().render(batch);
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
            // Outside, the hit area extends 100 below the actor and its height grows by 100, so
            // the top edge stays put. At y 50 with height 200 it spans −50 to 250.
            return new Rectangle(getX(), getY() - 100f , getWidth2(), getHeight2() + 100f);
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.HUMAN_SECRET) {
            return new Rectangle(getX(), getY() , getWidth2(), getHeight2());
        }

        // Other location modes get a 0×0 rectangle at the origin.
        return new Rectangle(0, 0 , 0, 0);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // The building is drawn before the floors, so the floors appear on top.
        renderBuilding(batch);

        if(placement == SecretPlacement.INSIDE) {
            renderFloors(batch);
        }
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
}
