/*
 * Plays the closing storm of the Kansas LTE through a chain of callbacks rather than through
 * update. startMovie starts the storm and slides the camera to a third of a viewport right of the
 * robot building; on arrival it hides the main UI, calls beginHurricane and spawns a background
 * wind effect. The build-up's callbacks first spawn two hurricane effects, then end the wind,
 * spawn ten pedestrians and pan to the base building, where the pedestrians cheer. Two seconds
 * later finishMovie releases the effects and completes the LTE, and a fade sends the camera back
 * to X 0.
 */
package app.movie;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.citysim.lte.kansas.KansasCitySimulation;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import kansas.scene.RobotBuildingActor;

import com.badlogic.gdx.math.MathUtils;

import app.particles.Batch;

import app.platform.GameApp;

public class KansasEndEventMovie extends MovieScript {

    private int step = 0;
    private float timer = 0f;
    private float elapsed;
    /**
     * Set by the build-up's second callback; update copies it into step.
     */
    private boolean pedestriansSpawned;

    private ParticleEffectInstance hurricaneEffect;
    private ParticleEffectInstance robotHurricaneEffect;
    /**
     * Spawned on arrival at the robot building and released when the build-up ends, not by
     * disposeEffects.
     */
    private ParticleEffectInstance windEffect;

    private final RobotBuildingActor robotRenderer;

    public KansasEndEventMovie () {

        robotRenderer = (RobotBuildingActor) GameApp.getLteState().getLteWorld().getRobotBuildingController().getRenderer();
    }

    @Override
    public void update(float delta) {
        this.elapsed += delta;

        if (pedestriansSpawned) {
            step = 1;
        }

        if (windEffect != null) {
            // Pins the wind to the right edge of the camera view, e.g. camera X 1000 and world
            // width 1280 give 1000 + 640 = 1640.
            windEffect.setPosition(GameApp.getServices().getCameraController().getCamera().position.x + GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2f, 0);
        }

    }

    @Override
    protected void finishMovie() {
        super.finishMovie();

        disposeEffects();

        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getLteState().getLteManager().completeLTE();
    }

    @Override
    public void render(Batch batch) {

    }

    @Override
    public void startMovie() {
        super.startMovie();

        GameApp.getServices().getWeatherController().startStorm();

        // e.g. a robot building at X 5000 and a viewport width of 1200 give a target of 5000 + 400
        // = 5400.
        GameApp.getServices().getCameraController().slideToXWithCallback(robotRenderer.getX() + GameApp.getServices().getGameScreen().getGameRenderer().getViewport().getWorldWidth() / 3f, new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getGameScreen().getUiStage().hideMainUi();

                GameApp.getServices().getAudio().postGlobalEvent(2936936782L);

                beginHurricane();

                windEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-bg-wind", EffectsManager.RenderLayer.LTE_BACK, robotRenderer.getX() + 2000, robotRenderer.getY());
            }
        });
    }

    private void beginHurricane() {

        KansasCitySimulation citySimulation = (KansasCitySimulation) GameApp.getLteState().getLteManager().getCitySimulation();

        // The target passed to moveAll is the base building's X plus a random offset from -50 to
        // 250.
        citySimulation.moveAll(GameApp.getServices().getBaseBuildingController().getRenderer().getX() + MathUtils.random(-50, 250));

        // Two callbacks: the first spawns both hurricane effects, the second runs the closing part
        // of the sequence.
        robotRenderer.startBuildUp(new Runnable() {
            @Override
            public void run() {
                robotHurricaneEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-robot-hurricane-bg-wind", EffectsManager.RenderLayer.LTE_FRONT, robotRenderer.getX() + 2000, robotRenderer.getY() + 500);
                hurricaneEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-hurricane-bg-wind", EffectsManager.RenderLayer.LTE_BACK, robotRenderer.getX() + 2000, robotRenderer.getY());
            }
        }, new Runnable() {
            @Override
            public void run() {

                // Guarded because windEffect is only assigned after beginHurricane has returned.
                if (windEffect != null) {
                    GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-bg-wind", windEffect, EffectsManager.RenderLayer.LTE_BACK);
                }

                pedestriansSpawned = true;

                for (int i = 0; i < 10; i++) {
                    // Ten pedestrians appear from 50 before to 200 past the LTE base building's
                    // right edge.
                    citySimulation.spawnPedestrian(true,
                            (GameApp.getLteState().getLteManager().getLteBaseBuildingController().getRenderer().getX() + GameApp.getLteState().getLteManager().getLteBaseBuildingController().getRenderer().getWidth2()) + MathUtils.random(-50, 200));
                }

                GameApp.getServices().getCameraController().animateTo(GameApp.getLteState().getLteManager().getLteBaseBuildingController().getRenderer().getX() + GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2f, 0, 0.7f, 2f, new Runnable() {
                    @Override
                    public void run() {
                        citySimulation.cheerAll();

                        // finishMovie runs two seconds after the cheer starts; the fade's callback
                        // then sends the camera back to X 0.
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                finishMovie();

                                GameApp.getServices().getGameScreen().getUiStage().runFade(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameApp.getServices().getCameraController().animateTo(0, 0, 1f, 0.1f);
                                    }
                                }, false);

                            }
                        }, 2f);
                    }
                });
            }
        });
    }

    /**
     * Releases only the two hurricane effects, each guarded because they exist only once the
     * build-up's first callback has run.
     */
    public void disposeEffects () {
        if (hurricaneEffect != null) {
            GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-hurricane-bg-wind", hurricaneEffect, EffectsManager.RenderLayer.LTE_BACK);
        }
        if (robotHurricaneEffect != null) {
            GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-robot-hurricane-bg-wind", robotHurricaneEffect, EffectsManager.RenderLayer.LTE_FRONT);
        }
    }
}
