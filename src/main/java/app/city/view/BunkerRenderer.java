/*
 * Draws a building as a looping idle spine animation sized by its bounds and, while the location
 * is set to inside, draws every floor from the controller on top of it. The actor takes clicks in
 * the outside and human-secret location modes, with a taller hit area outside, and passes each one
 * to the controller. The location starts unset, so floors stay hidden until setInside is called.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

public class BunkerRenderer extends ControllerActor<SecretController> implements Clickable {

    private EffectPlayer animation;

    private enum SecretLocation {
        OUTSIDE, INSIDE
    }

    /**
     * Null until setInside or setOutside runs; only INSIDE makes render draw the floors.
     */
    private SecretLocation location;

    public BunkerRenderer (SecretController controller) {
        super(controller);
        animation = new EffectPlayer("human-secret");

        animation.startAnimation("idle", true, 0);

        // Both overrides only call the adapter's defaults, so spine events and completions trigger
        // nothing extra here.
        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry event, Event entry) {
                super.event(event, entry);
            }

            @Override
            public void complete(AnimationState.TrackEntry event) {
                super.complete(event);
            }
        });


        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);


        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.HUMAN_SECRET);
    }

    private void renderFloors (Batch batch) {
        for (BunkerFloorController floor : controller.getFloors()) {
            floor.getRenderer().render(batch);
        }
    }

    private void renderAnimation (Batch batch) {
        // Re-anchors the animation at the actor every frame, then advances it by the frame time
        // and draws it fully opaque.
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);
    }

    @Override
    public Rectangle getBounds() {
        // Outside, the hit area extends 100 units below the actor: y 50 and height 200 span -50 to
        // 250. Human-secret mode uses the exact rectangle, and other modes get an empty one.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX(), getY() - 100, getWidth2(), getHeight2() + 100f);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        renderAnimation(batch);

        // Floors are drawn after the animation, so they cover it.
        if(location == SecretLocation.INSIDE) {
            renderFloors(batch);
        }
    }

    @Override
    public void onClick(float screenX, float screenY) {
        this.controller.clicked();
    }

    @Override
    public boolean onTouch(float screenX, float screenY, boolean touched) {
        return ClickableHelper.handleClick(this, screenX, screenY, touched);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void setInside() {
        location = SecretLocation.INSIDE;
    }

    public void setOutside() {
        location = SecretLocation.OUTSIDE;
    }
}
