/*
 * Plays the end-of-day storm for the Kansas LTE as a timed state machine. startMovie locks
 * movement, camera X and input and sets step 1; update then counts elapsed and walks steps 2 to 7
 * at 1.5, 3.5, 7, 9, 11 and 12.5 seconds with the level-up, helper texts, pedestrians, a camera
 * move and the storm. From step 7 hurricaneX moves left at 700 units per second, pulling the
 * camera and making mine and smelting actors it reaches play their tornado animation. Once it
 * passes the base building, a UI transition ends the movie, which removes reached actors and
 * either starts a new day or ends the LTE.
 */
package app.movie;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.lte.kansas.controllers.KansasBaseBuildingController;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.citysim.lte.kansas.KansasCitySimulation;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

import app.city.view.ControllerActor;
import app.particles.Batch;
import app.text.LocalizationKey;
import kansas.scene.KansasRecipeSmeltingActor;
import kansas.scene.LteBaseBuildingActor;
import kansas.scene.LteMineAreaActor;

import app.platform.GameApp;

public class KansasEndDayMovie extends MovieScript {

    /**
     * Drawn each frame by render at hurricaneX and ground level minus 25; null after
     * disposeTornado.
     */
    private EffectPlayer tornado;
    private int step = 0;
    private float elapsed;
    /**
     * Starts half a viewport width plus 200 beyond the LTE right line; e.g. a line at 3000 and
     * world width 1280 give 3000 + 640 + 200 = 3840.
     */
    private float hurricaneX = 0f;
    private ParticleEffectInstance hurricaneEffect;
    /**
     * The base building's X taken once at construction; used for the step-4 camera target and the
     * step-7 exit check.
     */
    private float baseX;

    /**
     * IDs of actors that already played their tornado animation, so each plays it at most once.
     */
    private Array<String> affectedIds;

    public KansasEndDayMovie () {
        // The pending end-event task is cancelled here; finishMovie schedules the event end again
        // itself when time remains.
        GameApp.getLteState().getLteManager().cancelEndEventTask();

        tornado = new EffectPlayer("tornado");
        tornado.setScale(7, 7);

        hurricaneX = GameApp.getServices().getNavigationManager().getLteRightLinePosition() + GameApp.getServices().getGameScreen().getGameRenderer().getViewport().getWorldWidth() / 2f + 200f;

        tornado.startAnimation("game-tornado-idle", true, 0);
        tornado.baseOffset.x = hurricaneX;
        tornado.baseOffset.y = GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() - 25;

        affectedIds = new Array<>();

        baseX = GameApp.getLteState().getLteManager().getLteBaseBuildingController().getRenderer().getX();
    }

    @Override
    public void update(float delta) {
        // elapsed stays 0 until startMovie sets step 1, so every threshold below counts from the
        // movie's start.
        if (step >= 1) {
            this.elapsed += delta;
        }

        KansasBaseBuildingController lteBaseBuildingController = (KansasBaseBuildingController) GameApp.getLteState().getLteManager().getLteBaseBuildingController();

        // Step 1 to 2 is handled here and all later steps sit in the else branch, so at most one
        // step change happens per frame.
        if (step == 1 && elapsed >= 1.5f) {
            step = 2;

            lteBaseBuildingController.startLevelUP();
            GameApp.getServices().getGameScreen().getUiStage().hideMainUi();

            GameApp.getServices().getAudio().postGlobalEvent(2646485383L);

        } else {

            KansasCitySimulation citySimulation = (KansasCitySimulation) GameApp.getLteState().getLteManager().getCitySimulation();

            if (step == 2 && elapsed >= 3.5f) {
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_1, 16);

                step = 3;

                // Five pedestrians appear between 50 before and 200 past the base building's right
                // edge.
                for (int i = 0; i < 5; i++) {
                    citySimulation.spawnPedestrian(true, lteBaseBuildingController.getRenderer().getX() + lteBaseBuildingController.getRenderer().getWidth2() + MathUtils.random(-50, 200));
                }
            } else if (step == 3 && elapsed >= 7f) {
                step = 4;

                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_2, 16);

                citySimulation.hideAll();

                GameApp.getServices().getCameraController().moveTo(baseX + GameApp.getServices().getNavigationManager().getLteRightLinePosition(), 7f, new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                GameApp.getServices().getWeatherController().startStorm();

                // The wind starts at the camera's current X; render then keeps it 150 units right
                // of hurricaneX.
                hurricaneEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-hurricane-bg-wind", EffectsManager.RenderLayer.LTE_FRONT, GameApp.getServices().getCameraController().getCamera().position.x, 0);

            } else if (step == 4 && elapsed >= 9f) {
                step = 5;

                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_3, 16);

            } else if (step == 5 && elapsed >= 11f) {
                step = 6;

                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_4, 16);
            } else if (step == 6 && elapsed >= 12.5f) {
                step = 7;

                GameApp.getServices().getGameHelperManager().hideHelper();
            }

        }


        // Step 8 keeps the tornado moving while the transition requested below is still running.
        if (step == 7 || step == 8) {
            hurricaneX -= delta * 700f;

            // The camera is only set when the tornado is at or left of its centre, so it is only
            // pulled left, towards the tornado.
            if (hurricaneX <= GameApp.getServices().getCameraController().getCamera().position.x) {
                GameApp.getServices().getCameraController().setClampedX(hurricaneX);
            }
        }

        // Setting step 8 right after requesting the transition stops this check firing again on
        // later frames; the transition's callback then sets step 9, which also stops the movement
        // above.
        if (hurricaneX < baseX - 200 && step == 7) {
            GameApp.getServices().getGameScreen().getUiStage().runTransition(new Runnable() {
                @Override
                public void run() {
                    step = 9;
                    finishMovie();
                }
            });
            step = 8;
        }

        for (ControllerActor controllerActor : GameApp.getServices().getGameScreen().getGameRenderer().getActors()) {
            if (affectedIds.contains(controllerActor.getController().getID(), false)) continue;

            if (!(controllerActor instanceof LteBaseBuildingActor)) {
                // An actor is hit once the tornado is within 200 units of its right edge; actors
                // of other types are not recorded, so they are checked again each frame.
                if (hurricaneX <= controllerActor.getX() + controllerActor.getWidth2() + 200f) {
                    if (controllerActor instanceof LteMineAreaActor) {
                        ((LteMineAreaActor)controllerActor).playTornado();
                        affectedIds.add(controllerActor.getController().getID());
                    } else if (controllerActor instanceof KansasRecipeSmeltingActor) {
                        ((KansasRecipeSmeltingActor)controllerActor).playTornado();
                        affectedIds.add(controllerActor.getController().getID());
                    }
                }
            }
        }

    }

    @Override
    protected void finishMovie() {
        super.finishMovie();
        GameApp.getLteState().getLteManager().getLteBaseBuildingController().setLevel();


        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getCameraController().unlockX();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getInteractionManager().enableAllUIElements();

        Array<ControllerActor> reached = new Array<>();
        for (ControllerActor controllerActor : GameApp.getServices().getGameScreen().getGameRenderer().getActors()) {
            if (!(controllerActor instanceof LteBaseBuildingActor)) {
                // This test uses the actor's midpoint instead of the right edge plus 200, so only
                // actors the tornado has passed halfway across are removed.
                if (hurricaneX <= controllerActor.getX() + controllerActor.getWidth2() / 2f) {
                    reached.add(controllerActor);
                }
            }
        }
        // removed after the loop, which would skip the actor after each one removed inside it
        for (ControllerActor controllerActor : reached) GameApp.getServices().getGameScreen().getGameRenderer().removeFrontActor(controllerActor);

        GameApp.getServices().getGameHelperManager().addContainerToMainUI();

        long eventKeepTime = GameApp.getLteState().getLteManager().secondlyAct();


        // Keeps the event going only when the remaining time is above 0 and at most 172800
        // seconds; e.g. 3600 schedules the end an hour away and starts a new day.
        if (eventKeepTime > 0 && eventKeepTime <= 172800) {
            if (eventKeepTime < 1) {
                eventKeepTime = 1;
            }

            GameApp.getLteState().getUserStore().scheduleEventEnd(eventKeepTime, GameApp.getLteState().getLteManager());

            GameApp.getServices().getCameraController().setPosition(0, 0);
            GameApp.getServices().getWeatherController().stopStorm();
            GameApp.getLteState().getLteWorld().startNewDay();
        } else { // not positive or beyond 48 hours
            GameApp.getLteState().getLteManager().endLTE();
        }

        disposeTornado();
    }

    @Override
    public void render(Batch batch) {
        tornado.baseOffset.x = hurricaneX;
        tornado.baseOffset.y = GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() - 25;

        tornado.tick(Gdx.graphics.getDeltaTime());
        tornado.draw(batch, 1);

        if (hurricaneEffect != null) {
            hurricaneEffect.setPosition(hurricaneX + 150, 0);
        }
    }

    @Override
    public void startMovie() {
        super.startMovie();

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getCameraController().lockX();
        GameApp.getServices().getInteractionManager().disableAllClickables();
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getGameHelperManager().addContainerToStage();

        // Set last, after the locks, so update's timeline begins on the next frame.
        step = 1;
    }

    /**
     * Releases the tornado and the hurricane wind effect; render reads tornado, so it must not run
     * after this.
     */
    public void disposeTornado () {
        tornado.dispose();
        tornado = null;

        if (hurricaneEffect != null) {
            GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-hurricane-bg-wind", hurricaneEffect, EffectsManager.RenderLayer.LTE_FRONT);
        }
    }
}
