/*
 * Shows one floor of the secret building as an animated effect and runs a camera sequence when an
 * item is placed. Each item slot on the floor has its own idle, locked and unlocking clips. The
 * floor's rendering and animation name come from the human-secret room data at the given index.
 * Each slot uses its own track, equal to the slot index, so the slots animate independently.
 * playPlaceEffect blocks navigation, UI and clickables and zooms the camera onto the floor. Three
 * seconds later it animates back to the saved view and re-enables everything.
 */
package app.city.view;

import app.platform.GameApp;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.data.gamedata.SecretFloorData;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class SecretFloorView extends ControllerActor<BunkerFloorController> implements Clickable {

    private EffectPlayer animation;
    private final AnimationStateAdapter listener;
    private final String rendering;

    private final int index;

    /**
     * Prefix for item clip names; each slot clip is named prefix, slot number, then a suffix.
     */
    private final String animationName;

    public SecretFloorView(BunkerFloorController bunkerFloorController, int index) {
        super(bunkerFloorController);

        // index must be a valid room index, and both lookups cast the entry to SecretFloorData.
        rendering = ((SecretFloorData) GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(index)).rendering;
        animationName = ((SecretFloorData) GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(index)).animation;

        this.index = index;
        this.animation = new EffectPlayer(rendering);

        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        listener = new AnimationStateAdapter() {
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
    }

    public void playPlaceEffect() {

        // Zoom and position are captured before any camera call, so the return animation can
        // restore the view from before the effect.
        float currentZoom = ((OrthographicCamera)(GameApp.getServices().getCameraController().getCamera())).zoom;

        float oldCamX = GameApp.getServices().getCameraController().getCamera().position.x;
        float oldCamY = GameApp.getServices().getCameraController().getCamera().position.y;

        // Input is blocked before the camera moves: current camera movement stops, the horizontal
        // lock is applied, then navigation, UI and clickables are disabled.
        GameApp.getServices().getCameraController().stopMovement();
        GameApp.getServices().getCameraController().lockX();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        controller.getUi().setVisible(false);

        // Moves the camera to the floor's centre, passing 0.3 in the argument slot where the
        // return call passes the saved zoom.
        GameApp.getServices().getCameraController().animateTo(getX() + getWidth2()/2f, getY() + getHeight2()/2f, 0.3f, 0.2f, new Runnable() {
            @Override
            public void run() {
                // The same locks are applied again once the move finishes.
                GameApp.getServices().getCameraController().lockX();
                GameApp.getServices().getNavigationManager().setMoveDisabled(true);
                GameApp.getServices().getInteractionManager().disableAllUIElements();
                GameApp.getServices().getInteractionManager().disableAllClickables();
            }
        });

        GameApp.getServices().getAudio().postGlobalEvent(1896018314L);

        // after the unlock animation, zoom back to where the camera was
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getServices().getAudio().postGlobalEvent(1896018314L);
                // Returns the camera to the captured x, y and zoom. Only after that move finishes
                // are the horizontal lock, navigation, UI, clickables and the controller's UI
                // restored.
                GameApp.getServices().getCameraController().animateTo(oldCamX, oldCamY, currentZoom, 0.2f, new Runnable() {
                    @Override
                    public void run() {
                        GameApp.getServices().getCameraController().unlockX();
                        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
                        GameApp.getServices().getInteractionManager().enableAllUIElements();
                        GameApp.getServices().getInteractionManager().enableAllClickables();
                        controller.getUi().setVisible(true);
                    }
                });
            }
        }, 3f);
    }

    public void showPlacedItem(int index) {
        // Slot numbers in clip names are one-based: with prefix room and index 0 the key is
        // room-1-idle, which loops on track 0 via startOnTrack.
        String idleNameKey = animationName + "-" + (index+1) + "-idle";
        // A missing clip is skipped silently, so a floor can define clips for only some of its
        // slots.
        if(animation.hasAnimation(idleNameKey)) {
            animation.startOnTrack(idleNameKey, true, index);
        }
    }

    public void showEmptyItem(int index) {
        String lockNameKey = animationName + "-" + (index+1) + "-locked";
        if(animation.hasAnimation(lockNameKey)) {
            // The locked clip replaces the slot's track and plays once.
            animation.startAnimation(lockNameKey, false, index);
        }
    }

    public void showLatestItem(int index) {
        String unlockingKey = animationName + "-" + (index+1) + "-unlocking";
        if(animation.hasAnimation(unlockingKey)) {
            // The unlocking clip goes through startOnTrack before showPlacedItem adds the idle
            // loop on the same track. If there is no unlocking clip, the idle loop is still
            // started.
            animation.startOnTrack(unlockingKey, false, index);
        }
        showPlacedItem(index);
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
    public boolean onTouch(float x, float y, boolean down) {
        return ClickableHelper.handleClick(this, x, y, down);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

}
