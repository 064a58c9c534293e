/*
 * Shows the recipe smelting building in the outside location using a Spine effect, a positioned
 * audio emitter and a click area that forwards to its controller. The constructor registers the
 * emitter and the clickable and starts the looping idle on track 0. On every render the animation
 * is anchored at the actor's bottom centre, advanced by the frame delta and drawn, and the emitter
 * is moved to the same point. playTornado plays a one-shot clip on track 1 over the idle and posts
 * a sound on the emitter.
 */
package kansas.scene;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.badlogic.gdx.math.Rectangle;

import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;

import app.platform.GameApp;

import com.badlogic.gdx.Gdx;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import com.badlogic.gdx.graphics.g2d.Batch;

public class KansasRecipeSmeltingActor extends ControllerActor<KansasRecipeBuildingController> implements Clickable {

    private final EffectPlayer animation;
    private final AkGameObject ambience;
    private boolean active;

    public KansasRecipeSmeltingActor(KansasRecipeBuildingController controller) {
        super(controller);

        // Registered once here; render keeps this emitter positioned at the animation's anchor.
        ambience = new AkGameObject("kansas recipe building");
        GameApp.getServices().getAudio().registerAKGameObject(ambience);

        animation = new EffectPlayer("lte-smelting");
        animation.startAnimation("game-lte-smelting-idle", true, 0);
        animation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                // Both the neon-on and neon-off animation events post the same global audio event
                // rather than one on this building's emitter.
                if(event.getData().getName().equals("neon-on") || event.getData().getName().equals("neon-off")) {
                    GameApp.getServices().getAudio().postGlobalEvent(283736530L);
                }
            }
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        });
        // This size sets the animation anchor and the click bounds.
        setWidth(806f);
        setHeight(650f);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // With x = 100 and a width of 806, the anchor x is 503; the y sits 5 below the actor's
        // bottom.
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5f;

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        // Runs after the draw on every frame, so the sound follows the actor whenever it moves.
        GameApp.getServices().getAudio().setPosition(ambience, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }

    public void playTornado() {
        // Track 1 sits over the track-0 idle and plays the tornado once.
        animation.startAnimation("game-lte-smelting-tornado", false, 1);

        GameApp.getServices().getAudio().postEvent(ambience, 3356837975L);
    }

    public void setActive(boolean active) {
        this.active = active;

        if (!active) {
            animation.startAnimation("game-lte-smelting-idle", true, 1);
        } else {
            animation.startAnimation("game-lte-smelting-idle", true, 1);
        }
    }

    @Override
    public void onClick(float localX, float localY) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The hit area reaches 500 below the actor and its top stops 100 short: with y = 200 and a
        // height of 650, it spans y from −300 to 750.
        return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f  - 100);
    }

    @Override
    public boolean onTouch(float localX, float localY, boolean isTouchDown) {
        // ClickableHelper decides from the touch phase whether this counts as a click, which leads
        // to onClick.
        return ClickableHelper.handleClick(this, localX, localY, isTouchDown);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void onVisibilityChanged(boolean active) {

    }

    public void onReset() {

    }
}
