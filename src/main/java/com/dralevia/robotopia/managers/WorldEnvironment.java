/*
 * Drives the weather overlay: rain in front of the world, screen droplets, fog and lightning
 * flashes. Two bare actors have their colour alpha animated by scene2d actions. process() copies
 * animationActor's alpha into every effect each frame, so show() and hide() fade all effects
 * together. startStorm and stopStorm own the storm flag and the rain effects, and lightning()
 * reschedules itself through the libGDX Timer until the storm ends. Building entry and exit events
 * hide and show the overlay, and a move to the LTE outside location stops the storm.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.Updatable;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.firebase.ExitToCity;
import com.dralevia.robotopia.utils.WobbleInterpolation;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;

import app.platform.GameApp;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.viewport.Viewport;

public class WorldEnvironment implements IObserver, Updatable {

    /**
     * Read only in process(), clamped to -35..35 before it goes into scope value 0, so the default
     * -45 arrives as -35.
     */
    private float wind = -45;
    private boolean storm = false;
    /**
     * Lightning plays its flash only while shown; when hidden, the chain still reschedules.
     */
    private boolean shown = false;

    private ParticleEffectInstance rain;
    private ParticleEffectInstance rainDrops;
    private ParticleEffectInstance fog;

    /**
     * Plain pooled actors used only as alpha holders: this one for the overlay fade,
     * lightningActor for flash strength. Both start at alpha 0, so nothing shows until an action
     * raises it.
     */
    private final Actor animationActor;
    private final Actor lightningActor;
    /**
     * Shared by rain and fog; process() writes the clamped wind into dynamic value 0.
     */
    private ScopePayload scope;
    /** True while a lightning call is scheduled, so a restarted storm does not start a second chain. */
    private boolean lightningPending;

    public WorldEnvironment () {
        EventManager.getInstance().registerObserver(this);

        scope = new ScopePayload();

        animationActor = Pools.get(Actor.class).obtain();
        lightningActor = Pools.get(Actor.class).obtain();

        animationActor.getColor().a = 0;
        lightningActor.getColor().a = 0;
    }

    private void startFog () {
        show();
        Vector3 focus = GameApp.getServices().getCameraController().getCamera().position;
        // Fog is spawned once at the camera position and kept; later calls only restart it.
        if (fog == null) {
            fog = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-myst", EffectsManager.RenderLayer.BEFORE_GROUND, focus.x, focus.y);
            fog.setScope(scope);
        }

        fog.restart();

        GameApp.getServices().getGameScreen().getGameRenderer().setFollowEnabled(false);

    }

    public void hide () {
        shown = false;
        // Cancels a fade-in still running so the 1.5 s fade-out starts from the current alpha; the
        // actor stays on the stage.
        animationActor.clearActions();
        animationActor.addAction(Actions.fadeOut(1.5f));
    }

    public void lightning () {
        // Cleared first to mark that this scheduled call has run; once the storm has ended the
        // chain stops here and no new task is queued.
        lightningPending = false;
        if (!storm) return;
        GameApp.getServices().getAudio().postGlobalEvent(3561017543L);
        // Re-adding an existing child in scene2d moves it to the top of the stage, so the flash
        // draws above later UI.
        GameApp.getServices().getGameScreen().getUiStage().addActor(lightningActor);

        WobbleInterpolation wobble = new WobbleInterpolation(10, MathUtils.random());
        lightningActor.clearActions();
        if (shown) {
            lightningActor.addAction(Actions.sequence(
                    Actions.alpha(.8f, .02f),
                    Actions.alpha(0, .03f),
                    Actions.alpha(1, .2f, wobble),
                    Actions.alpha(.1f, .05f),
                    Actions.delay(.05f),
                    Actions.fadeOut(.4f)
            ));
        }

        // Next flash in 7 to 35 whole seconds; the int overload of MathUtils.random includes both
        // bounds.
        lightningPending = true;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                lightning();
            }
        }, MathUtils.random(7, 35));
    }

    @EventHandler
    public void onLocationChangeEvent (LocationChangeEvent event) {
        // Only LTE_OUTSIDE stops the storm; OUTSIDE and every other location leave it running.
        if (event.getLocation() != NavigationManager.LocationMode.OUTSIDE) {
            if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
                // outside LTE
                stopStorm();
            }
        }
    }

    @Override
    public void process (float delta) {
        Vector3 focus = GameApp.getServices().getCameraController().getCamera().position;
        if (rain != null) {
            // Rain and fog follow the camera in world space, while the droplets sit at the
            // viewport centre.
            rain.setPosition(focus.x, focus.y);
            scope.setDynamicValue(0, MathUtils.clamp(wind, -35, 35));
            rain.alpha = animationActor.getColor().a;
        }

        if (rainDrops != null) {
            Viewport viewport = GameApp.getServices().getCameraController().getViewport();
            rainDrops.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2);
            rainDrops.alpha = animationActor.getColor().a;
        }

        if (fog != null) {
            // Fog sits 200 units below the camera centre.
            fog.setPosition(focus.x, focus.y - 200f);
            fog.alpha = animationActor.getColor().a;
        }

    }

    @EventHandler
    public void onEnterBuildingEvent(EnterBuildingEvent event) {
        hide();
    }

    @EventHandler
    public void onExitToCity(ExitToCity event) {
        show();
    }

    public void show () {
        shown = true;
        Stage uiStage = GameApp.getServices().getGameScreen().getUiStage();

        animationActor.clearActions();
        uiStage.addActor(animationActor);

        animationActor.addAction(Actions.fadeIn(1.5f));
    }

    @EventHandler
    public void onGameStartEvent (GameStartEvent event) {
    }

    /**
     * The opposite of stopStorm: rain in front of the world, drops on the screen and the
     * lightning chain, faded in with show(). A storm already running is left as it is.
     */
    public void startStorm () {
        // The early return keeps a single set of rain effects. The flag is raised before
        // lightning() is called, since lightning() returns at once while storm is false.
        if (storm) return;
        storm = true;
        show();

        Vector3 focus = GameApp.getServices().getCameraController().getCamera().position;
        // Fresh effects each start; a delayed cleanup from an earlier stop skips them while storm
        // is true.
        rain = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-rain", EffectsManager.RenderLayer.FRONT, focus.x, focus.y);
        rain.setScope(scope);
        Viewport viewport = GameApp.getServices().getCameraController().getViewport();
        rainDrops = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-droplets", EffectsManager.RenderLayer.HIDDEN, viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2);

        // A chain still pending from before the last stop carries on instead of a second one.
        if (!lightningPending) lightning();
    }

    public void stopStorm () {
        // Needs both the flag and a rain effect. storm is lowered before hide() so the next
        // scheduled lightning() ends its chain. allowCompletion lets the effects wind down for 1 s
        // before they are handed back to the EffectsManager.
        if (!storm) return;
        if (rain == null) return;

        GameApp.getServices().getAudio().postGlobalEvent(1959870600L);
        storm = false;
        rain.allowCompletion();
        rainDrops.allowCompletion();
        hide();

        // remove the effects after a delay
        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                // A storm restarted within the delay owns the fields (kept); an earlier task may have
                // finished them already.
                if (storm || rain == null) return;
                GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-rain", rain, EffectsManager.RenderLayer.FRONT);
                GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-droplets", rainDrops, EffectsManager.RenderLayer.HIDDEN);
                rain = null;
                rainDrops = null;
            }
        }, 1f);
    }


    private void startRandomWeatherPattern () {
        MathUtils.random(0, 2);
    }

    public void setWind (float value) {
        // Takes effect on the next process() call.
        wind = value;
    }

    public float getLightningForce () {
        // Flash strength in 0..1, peaking at 1 during the wobble step of a flash.
        return lightningActor.getColor().a;
    }

    public ParticleEffectInstance getRainDrops () {
        return rainDrops;
    }

    public float getStormVisibility () {
        // Overlay fade level in 0..1; the same value every effect receives in process().
        return animationActor.getColor().a;
    }

}
