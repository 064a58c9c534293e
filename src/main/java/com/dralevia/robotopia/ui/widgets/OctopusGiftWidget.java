/*
 * Floating 129 by 170 button whose background image rotates to point at a timed gift while active.
 * The target comes from the gift controller's renderer at construction, or later from
 * onGiftActive. onGiftPassive, or a click while the gift is active, removes the widget. A click
 * runs the navigation manager's go-up transition with a camera move to the target x as its
 * callback. If no transition is available, it moves the camera directly. updateScreenPosition must
 * be called for act to aim from the widget's current spot.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.TimedGiftActiveEvent;
import com.dralevia.robotopia.events.TimedGiftPassiveEvent;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.city.view.LayoutActor;
import app.platform.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class OctopusGiftWidget extends TimedBackgroundGroup {


    /**
     * Not final, because updateScreenPosition replaces it with a pooled vector. Until then it is
     * the origin.
     */
    private Vector2 screenPos = new Vector2();
    private final Vector2 targetPos = new Vector2();
    private final Vector2 velocity = new Vector2();

    /**
     * Gates the rotation in act. It is set when a target is known or when activate is called, and
     * cleared on both removal paths.
     */
    private boolean active = false;

    private final Image background;

    public OctopusGiftWidget() {
        setPrefSize(129, 170);

        background = new Image(SpriteFactory.getDrawable("ui-octopus-icon-background"));
        Image icon = new Image(SpriteFactory.getDrawable("ui-octopus-icon"));

        icon.setScaling(Scaling.fit);

        // Pivot for the background's rotation, so it turns about this point instead of its corner.
        background.setOrigin(63, 105);

        this.addToBackground(background).grow();
        this.add(icon).size(84, 92).padBottom(38);

        LayoutActor renderer = GameApp.getServices().getTimedGiftController().getRenderer();

        if (renderer != null) {
            targetPos.set(renderer.getX(), renderer.getY());
            active = true;
        }


        GameApp.getServices().getInteractionManager().registerClickableUIElement(this);

        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Acts only when the gift manager reports active. It then stops pointing and
                // removes itself.
                if (GameApp.getServices().getTimedGiftController().isGiftActive()) {
                    exitWithAnimation();
                    active = false;
                    remove();
                    event.cancel();
                }

            }
        });
    }

    private void exitWithAnimation() {
        final OctopusGiftWidget self = this;

        // Wrapped as a Runnable so the same camera move can be passed as the transition callback
        // or run at once.
        Runnable runnable = self::moveCameraToTarget;

        boolean goUpAnimationAvailable = GameApp.getServices().getNavigationManager().goUp(runnable);

        if (!goUpAnimationAvailable) {
            runnable.run();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active == false) return;
        // point the background towards the gift
        velocity.set(targetPos).sub(getDirectionVector());
        // velocity is reused as scratch space: it holds the offset from this widget's world
        // position to the target, normalised. angle() gives degrees counterclockwise from the x
        // axis.
        float angle = velocity.nor().angle();
        background.setRotation(angle + 90);
    }

    public void onGiftActive(TimedGiftActiveEvent event) {
        // Both coordinates feed the pointing direction; only x is later used for the camera move.
        targetPos.set(event.getXPos(), event.getY());
        active = true;
    }

    public void onGiftPassive(TimedGiftPassiveEvent event) {
        active = false;
        remove();
    }

    private void moveCameraToTarget() {
        GameApp.getServices().getCameraController().moveCameraX(targetPos.x, 0.2f);
    }

    public void activate() {
        active = true;
    }

    public Vector2 getDirectionVector() {
        // Converts the last recorded screen position to world coordinates so act can subtract it
        // from targetPos.
        return ScreenCoords.screenToWorld(screenPos.x, screenPos.y);
    }

    public void updateScreenPosition() {
        screenPos = localToScreenCoordinates(Pools.obtain(Vector2.class));
    }
}
