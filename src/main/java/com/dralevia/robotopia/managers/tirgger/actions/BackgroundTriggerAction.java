/*
 * Applies a background change from a trigger entry. It first saves the new background state in
 * player data, then plays a cinematic that announces the state change and can pan and zoom the
 * camera. With a positive duration, the cinematic also hides the HUD and locks input until a timer
 * restores them. The cinematic runs at once unless the level-up dialog is showing; in that case
 * PostLifeCinematic waits for LevelUpDialogCloseEvent, and it unregisters itself once doCinematic
 * has run.
 */
package com.dralevia.robotopia.managers.tirgger.actions;

import com.dralevia.robotopia.utils.ScreenCoords;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.BgData;
import com.dralevia.robotopia.events.BackgroundCreatureStateChangedEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.analytics.BackgroundTriggerActionEndEvent;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class BackgroundTriggerAction extends TriggerAction{

    @Override
    public void execute(Object params) {
        // params must be the object returned by this class's createParams; anything else fails the
        // cast.
        BackgroundTriggerParams triggerParams = (BackgroundTriggerParams) params;
        // Player data is updated before any cinematic plays, so the saved state holds even when
        // playback is deferred.
        GameApp.getServices().getPlayerData().setAnimStateAndSave(triggerParams.isVisible(), triggerParams.getBackground(), triggerParams.getIdle());
        // The constructor registers the cinematic as an observer, which is how the deferred path
        // receives the dialog-close event.
        PostLifeCinematic postLifeCinematic = new PostLifeCinematic(triggerParams);
        if (!GameApp.getServices().getDialogManager().isLevelUpShowing()) {
            postLifeCinematic.doCinematic();
        }
    }

    @Override
    public Object createParams(JsonValue jsonData) {
        return new BackgroundTriggerParams(jsonData);
    }

    /**
     * Reads values from the stored JSON on each getter call. Getters without a default need their
     * key present, because JsonValue's single-argument getters throw on a missing child. The flags
     * fall back to cinematic true, silent false and visible true.
     */
    private class BackgroundTriggerParams {
        private JsonValue data;

        private BackgroundTriggerParams(JsonValue jsonData) {
            this.data = jsonData;
        }

        public String getAnimation() {
            return data.getString("animation");
        }

        public String getBackground() {
            return data.getString("background");
        }

        public float getCamTime() {
            return data.getFloat("camTime");
        }
        public float getCamX() {
            return data.getFloat("camX");
        }

        public float getCamY() {
            return data.getFloat("camY");
        }

        public float getCamZoom() { return data.getFloat("camZoom"); }

        public float getDuration() {
            return data.getFloat("duration");
        }

        public String getIdle() {
            return data.getString("idle");
        }

        /**
         * A camera pan needs both camX and camY; otherwise doCinematic pans only X, to the
         * background's position.
         */
        public boolean hasCamPosition() {
            return data.has("camX") && data.has("camY");
        }

        public boolean hasCamZoom() { return data.has("camZoom"); }

        public boolean isCinematic() { return data.getBoolean("cinematic", true); }

        public boolean isSilent() {
            return data.getBoolean("silent", false);
        }

        public boolean isVisible() {
            return data.getBoolean("visible", true);
        }
    }

    public static class PostLifeCinematic implements IObserver {

        private BackgroundTriggerParams payload;

        /**
         * Holds the camera x, y and zoom (the zoom in z) that the timed end task restores.
         */
        private Vector3 originalCameraData = new Vector3();

        public PostLifeCinematic(BackgroundTriggerParams payload) {
            this.payload = payload;
            EventManager.getInstance().registerObserver(this);
        }

        private void doCinematic() {

            // The state-change event carries visibility, the background id, the animation name and
            // the index of the idle animation within that background.
            BackgroundCreatureStateChangedEvent event = EventManager.getInstance().obtainEvent(BackgroundCreatureStateChangedEvent.class);
            BgData bgData = GameApp.getServices().getGameData().getBgData(payload.getBackground());
            int animIndex = bgData.getAnimIndex(payload.getIdle());
            event.set(payload.isVisible(), bgData.getId(), payload.getAnimation(), animIndex);
            EventManager.getInstance().fireEvent(event);

            // This one background and animation pair also posts a global audio event; each numeric
            // id is passed to the audio service as is.
            if (payload.getBackground().equals("tentacle") && payload.getAnimation().equals("game-tentacle-hand-intro")) {
                GameApp.getServices().getAudio().postGlobalEvent(1076791275L);
            } else if (payload.getBackground().equals("tentacle") && payload.getAnimation().equals("game-tentacle-body-intro")){
                GameApp.getServices().getAudio().postGlobalEvent(2653118627L);
            }

            float duration = payload.getDuration();
            // Only a positive duration starts the locked phase. With zero or less, the HUD and
            // input are left alone and no end event is fired.
            if (duration > 0) {
                GameApp.getServices().getGameScreen().getUiStage().hideHud();
                GameApp.getServices().getCameraController().lockCamera();
                GameApp.getServices().getNavigationManager().setMoveDisabled(true);
                GameApp.getServices().getInteractionManager().disableAllUIElements();
                GameApp.getServices().getInteractionManager().disableAllClickables();

                // The skip button appears half a second after locking, and only for cinematic
                // payloads.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (payload.isCinematic())
                            GameApp.getServices().getGameScreen().getUiStage().showSkipButton();
                    }
                }, 0.5f);
            }

            OrthographicCamera camera = (OrthographicCamera) GameApp.getServices().getCameraController().getCamera();
            // The snapshot is taken before any move, so the end task restores this view unless the
            // pan or zoom steps below refresh it.
            originalCameraData.set(camera.position.x, camera.position.y, camera.zoom);
            // A silent payload skips all camera movement but still runs the timed lock phase.
            boolean silent = payload.isSilent();
            if(!silent) {
               // goUp takes the camera move as a callback and returns a flag. When the flag is
               // false, the default X pan and any zoom are done directly below.
               boolean player = GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                    @Override
                    public void run() {

                        if(payload.hasCamPosition()) {
                            // Re-reads x and y when the callback runs, so the restore returns to
                            // the camera position at that moment.
                            originalCameraData.x = GameApp.getServices().getCameraController().getCamera().position.x;
                            originalCameraData.y = GameApp.getServices().getCameraController().getCamera().position.y;
                            GameApp.getServices().getCameraController().moveCameraX(payload.getCamX(), payload.getCamTime());
                            GameApp.getServices().getCameraController().moveCameraY(payload.getCamY(), payload.getCamTime());
                        } else {
                            // Without an explicit position only X is panned, and the end task does
                            // not restore x and y because hasCamPosition is false.
                            moveCameraToLocation(bgData);
                        }
                        if (payload.hasCamZoom()) {
                            originalCameraData.z = ((OrthographicCamera)GameApp.getServices().getCameraController().getCamera()).zoom;
                            GameApp.getServices().getCameraController().zoomCamera(payload.getCamZoom(), payload.getCamTime());
                        }

                    }
                });
               if(!player) {
                   moveCameraToLocation(bgData);
                   if (payload.hasCamZoom()) {
                       originalCameraData.z = ((OrthographicCamera)GameApp.getServices().getCameraController().getCamera()).zoom;
                       GameApp.getServices().getCameraController().zoomCamera(payload.getCamZoom(), payload.getCamTime());
                   }
               }
            }

            if (duration > 0) {
                // The end task undoes each lock step and hides the skip button only for cinematic
                // payloads. It moves the camera back over 0.1 seconds, then fires
                // BackgroundTriggerActionEndEvent, which TriggerSystem handles.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getServices().getGameScreen().getUiStage().showHud();
                        GameApp.getServices().getCameraController().unlockCamera();
                        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
                        GameApp.getServices().getInteractionManager().enableAllUIElements();
                        GameApp.getServices().getInteractionManager().enableAllClickables();
                        if (payload.isCinematic())
                            GameApp.getServices().getGameScreen().getUiStage().hideSkipButton();

                        if(payload.hasCamPosition()) {
                            GameApp.getServices().getCameraController().moveCameraX(originalCameraData.x, 0.1f);
                            GameApp.getServices().getCameraController().moveCameraY(originalCameraData.y, 0.1f);
                        }
                        if(payload.hasCamZoom()) {
                            GameApp.getServices().getCameraController().zoomCamera(originalCameraData.z, 0.1f);
                        }

                        BackgroundTriggerActionEndEvent event = EventManager.getInstance().obtainEvent(BackgroundTriggerActionEndEvent.class);
                        event.setBg(payload.getBackground());
                        event.setAnimation(payload.getAnimation());
                        EventManager.getInstance().fireEvent(event);
                    }
                }, duration);
            }

            // Every call to doCinematic ends by unregistering, so later dialog-close events do not
            // replay the cinematic.
            EventManager.getInstance().unregisterObserver(this);
        }

        private void moveCameraToLocation(BgData data) {
            // Converts the background's world X (worldX plus its position's x, with a world Y of
            // 0) to stage coordinates and pans the camera there over 0.3 seconds.
            float screenX = ScreenCoords.worldToStage(data.worldX + data.getPosition().x, 0).x;
            GameApp.getServices().getCameraController().moveCameraX(screenX, 0.3f);
        }

        @EventHandler(context = GameContext.GAME)
        public void onLevelUpEvent(LevelUpDialogCloseEvent event) {
            doCinematic();
        }

    }
}
