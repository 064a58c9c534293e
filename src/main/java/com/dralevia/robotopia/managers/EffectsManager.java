/*
 * Runs short-lived visual effects for the game and its HUD: pooled particle effects grouped by
 * render layer, pooled UI particle actors, and scene2d icon and label animations that burst from a
 * point and fly to a HUD target. The constructor builds one particle pool per atlas descriptor.
 * spawnEffect or spawnDelayedEffect adds an instance to a layer list, and renderLayer advances and
 * draws it until it completes or onEffectFinished pools it again. UI particle actors are tracked
 * in activeUiParticles and returned to their pools by update. setRenderer, setUiBatch and setStage
 * must run before rendering, UI particles or icon animations, because the drawers and the target
 * group are null until then.
 */
package com.dralevia.robotopia.managers;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.PositionedGroup;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import effects.UiParticleActor;
import app.text.LocalizationKey;
import app.particles.Batch;
import app.particles.ParticleDrawer;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.widgets.CurrencyBar;
import com.dralevia.robotopia.utils.ColorUtils2;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import java.util.Iterator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import rewards.CoinRewardItem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

public class EffectsManager {

    /**
     * Group that receives every fly-to-HUD icon and floating label; it is null until setStage is
     * called, so those effects need setStage first.
     */
    private PositionedGroup stage;

    /**
     * World particle pools keyed by descriptor, filled for atlas keys that do not start with
     * vfx-ui-.
     */
    private ObjectMap<ParticleEffectDescriptor, Pool<ParticleEffectInstance>> particlePools;
    /**
     * UI particle actor pools keyed by descriptor; a descriptor found under a vfx-ui- key goes
     * here instead of particlePools.
     */
    private ObjectMap<ParticleEffectDescriptor, Pool<UiParticleActor>> uiParticlePools;

    /**
     * Live world effects per layer. A layer's list is created on its first spawn, and entries
     * leave it when renderLayer sees them complete or when onEffectFinished removes them.
     */
    private ObjectMap<RenderLayer, Array<ParticleEffectInstance>> layerEffects;
    /**
     * Drawer that wraps renderer, rebuilt by each setRenderer call; renderLayer draws through it.
     */
    private ParticleDrawer batch;
    private ParticleDrawer uiBatch;
    /**
     * Batch whose color renderLayer saves before each effect and restores after it.
     */
    private Batch renderer;

    /**
     * UI particle actors handed out by spawnUiParticle and not yet pooled again; update scans this
     * list each frame.
     */
    private Array<UiParticleActor> activeUiParticles;
    /** Finished entries collected during renderLayer and update and removed after their loop. */
    private final Array<ParticleEffectInstance> finishedEffects = new Array<>();
    /**
     * Counterpart of finishedEffects for update, cleared after each pass so it never holds actors
     * from one frame to the next.
     */
    private final Array<UiParticleActor> retiredUiParticles = new Array<>();

    private Vector2 tempPosition;
    /**
     * Scratch color for renderLayer: it is passed to ColorUtils2.copy together with the renderer's
     * color before each effect and then set back on the renderer.
     */
    private Color renderMatrix;

    /**
     * Black fade image built by createOverlay on the first showOverlay call and reused after that.
     */
    private Image overlay;

    /**
     * Bold size-60 labels in jasmine and white. Each reset clears actions and detaches the label,
     * so a reused label starts idle.
     */
    private Pool<WrappingLabel> jasmineLabelPool;
    private Pool<WrappingLabel> whiteLabelPool;
    /**
     * Glow images drawn behind flying coins. Reset restores opaque white, which clears the glow
     * color that flyCoins applies.
     */
    private Pool<Image> glowIconPool;
    /**
     * Gem, token and small master icon pools. Each reset stops queued actions and takes the image
     * off its parent.
     */
    private Pool<Image> gemIconPool;
    private Pool<Image> tokenIconPool;
    private Pool<Image> timmyIconPool;
    /**
     * Actors handed out by obtainFloatingActor and still live; freeFloatingActor removes them by
     * identity.
     */
    private Array<com.badlogic.gdx.scenes.scene2d.Actor> floatingActors;

    /**
     * Shared scratch vector, zeroed before each localToStageCoordinates call, which writes the
     * result into it and returns it. moveTo copies its x and y values, so reusing the vector later
     * does not move icons already in flight.
     */
    private final Vector2 tempVector = new Vector2(0, 0);

    /**
     * Hooks that showOverlay fires in this order: before the fade-in, when the overlay is fully
     * dark, after the hold, and after the fade-out and removal.
     */
    public interface FadeCallback {
        void onShow();
        void onPeak();
        void onHoldComplete();
        void onComplete();
    }

    /**
     * Builds the icon, particle and label pools. Particle pool setup reads the atlas through
     * GameApp services, so those services must be ready before this runs. Pools create objects
     * lazily, so no image or effect instance exists yet.
     */
    public EffectsManager() {
        this.particlePools = new ObjectMap<>();
        this.uiParticlePools = new ObjectMap<>();
        this.layerEffects = new ObjectMap<>();
        this.activeUiParticles = new Array<>();

        this.tempPosition = new Vector2();
        this.renderMatrix = new Color();
        this.floatingActors = new Array<>();

        initUiPools();

        initParticlePools();

        initLabelPools();


    }

    /**
     * Creates one pool per atlas particle descriptor. Keys starting with vfx-ui- are routed to
     * uiParticlePools and the rest to particlePools. Each pool calls createEffectInstance only
     * when it runs empty.
     */
    private void initParticlePools() {
        ObjectMap<String, ParticleEffectDescriptor> descriptors = GameApp.getServices().getAtlas().getParticleEffects();

        Iterator<String> iterator = descriptors.keys().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            ParticleEffectDescriptor descriptor = descriptors.get(key);

            // The vfx-ui- prefix alone decides whether an effect is drawn as a UI actor or inside
            // a world layer.
            boolean isOverlay = key.startsWith("vfx-ui-");

            if(isOverlay) {
                Pool<UiParticleActor> pool = new Pool<UiParticleActor>() {
                    @Override
                    protected UiParticleActor newObject() {
                        // uiBatch is read when each actor is created, not when the pool is built,
                        // so setUiBatch must run before the first spawnUiParticle for that effect.
                        return new UiParticleActor(key, descriptor.createEffectInstance(), uiBatch);
                    }
                };
                uiParticlePools.put(descriptor, pool);
            } else {
                Pool<ParticleEffectInstance> pool = new Pool<ParticleEffectInstance>() {
                    @Override
                    protected ParticleEffectInstance newObject() {
                        return descriptor.createEffectInstance();
                    }
                };
                particlePools.put(descriptor, pool);
            }
        }
    }

    /**
     * Builds pools of untouchable images for glow, gem, token and small master icons. Every reset
     * clears queued actions and detaches the image, so a freed icon stops animating and leaves the
     * screen.
     */
    private void initUiPools() {
        glowIconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);
                // Restores an opaque white tint after flyCoins recolored the glow, so the next
                // obtain starts untinted.
                object.getColor().a = 1.0f;
                object.setColor(Color.WHITE);
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createUiIcon("ui-circle-glow");
            }
        };

        gemIconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createUiIcon("ui-gem-icon");
            }
        };

        tokenIconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createUiIcon("ui-token-icon");
            }
        };

        timmyIconPool = new Pool<Image>() {
            @Override
            protected void reset(Image object) {
                super.reset(object);
                object.clearActions();
                object.remove();
            }

            @Override
            protected Image newObject() {
                return createUiIcon("ui-master-timmy-small");
            }
        };
    }

    /**
     * Builds two label pools that differ only in palette color. showFloatingText draws from the
     * white pool.
     */
    private void initLabelPools() {
        jasmineLabelPool = new Pool<WrappingLabel>() {
            @Override
            protected void reset(WrappingLabel object) {
                super.reset(object);
                object.clearActions();
                object.remove();
            }

            @Override
            protected WrappingLabel newObject() {
                return LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.JASMINE);
            }
        };

        whiteLabelPool = new Pool<WrappingLabel>() {
            @Override
            protected void reset(WrappingLabel object) {
                super.reset(object);
                object.clearActions();
                object.remove();
            }

            @Override
            protected WrappingLabel newObject() {
                return LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
            }
        };
    }

    /**
     * Sends up to five master icons from worldPos to the target button. Each icon scales up while
     * popping to a random point 50 to 70 above and within 50 sideways, then shrinks to 0.3 while
     * falling into the button's stage origin, and finally removes itself. It returns at once if
     * the button or the info provider is null. The icons are new images, not pooled ones.
     */
    private void spawnIconsToTarget(Vector2 worldPos, String masterId, int count, MenuPageButton targetButton, BuildingInfoProvider buildingInfo) {
        if (targetButton == null || buildingInfo == null) {
            return;
        }
        tempVector.set(0, 0);
        Vector2 targetPos = null;
        // Caps the burst at five icons. For example, count 12 gives indexes 0 to 4, starting 0,
        // 0.1, ..., 0.4 s after the call. A count of zero or less spawns nothing.
        count = count > 5 ? 5 : count;

        // Converts the button's local origin (0,0) to stage coordinates, writing the result into
        // tempVector.
        targetPos = targetButton.localToStageCoordinates(tempVector);
        for (int i = 0; i < count; i++) {
            MasterData masterData = buildingInfo.getMasterByID(masterId);

            com.badlogic.gdx.scenes.scene2d.ui.Image masterIcon = new Image(SpriteFactory.getDrawableWithTint(masterData.getImageRegion(), NamedColor.WHITE));

            stage.addActor(masterIcon);
            // Each icon starts at scale zero so it is invisible, and the center origin makes the
            // later scaling grow from its middle.
            masterIcon.setScale(0);
            masterIcon.setPosition(worldPos.x, worldPos.y);
            masterIcon.setOrigin(Align.center);

            // Adds 0.1 s of delay per index so the icons leave one after another.
            DelayAction delayAction = Actions.delay(0.10f * i);

            ParallelAction otherAction = Actions.parallel(
                    Actions.scaleTo(1,1, 0.5f),
                    Actions.moveTo(worldPos.x + MathUtils.random(-50, 50), worldPos.y + MathUtils.random(50, 70), 0.5f, Interpolation.pow2Out)
            );

            ParallelAction newAction = Actions.parallel(
                    Actions.scaleTo(0.3f,0.3f, 0.75f),
                    Actions.moveTo(targetPos.x, targetPos.y, 0.75f, Interpolation.pow2In)
            );


            masterIcon.addAction(Actions.sequence(
                    delayAction,
                    otherAction,
                    newAction,
                    Actions.run(masterIcon::remove)
            ));
        }
    }

    /**
     * Builds a 1x1 opaque black texture and an image scaled by the UI stage's width and height, so
     * the single pixel is stretched over the stage. The pixmap is disposed once uploaded, and the
     * texture is registered with the app disposer, which then owns its release.
     */
    private void createOverlay() {
        Pixmap foreground = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        foreground.setColor(Color.BLACK);
        foreground.fillRectangle(0, 0, 1, 1);
        Texture texture = new Texture(foreground, Pixmap.Format.RGBA8888, false);
        overlay = new Image(texture);
        overlay.setScale(GameApp.getServices().getGameScreen().getUiStage().getWidth(), GameApp.getServices().getGameScreen().getUiStage().getHeight());
        foreground.dispose();

        GameApp.getServices().getDisposer().register(texture);
    }

    private Image createUiIcon(String iconName) {
        Image icon = new Image(SpriteFactory.getDrawable(iconName));
        icon.setTouchable(Touchable.disabled);
        return icon;
    }

    /**
     * Looks up the descriptor by name and takes an instance from its world pool. Only names
     * without the vfx-ui- prefix have a pool in particlePools.
     */
    private ParticleEffectInstance obtainParticle(String name) {
        ParticleEffectDescriptor descriptor = GameApp.getServices().getAtlas().getParticleEffect(name);
        return particlePools.get(descriptor).obtain();
    }

    /**
     * Takes a pooled instance, places it at the given coordinates and appends it to the layer's
     * list, creating the list on first use. renderLayer then advances and draws it until it
     * completes. Unlike spawnDelayedEffect, this method does not restart the instance.
     */
    public ParticleEffectInstance spawnEffect(String name, RenderLayer layer, float screenX, float screenY) {
        ParticleEffectInstance instance = obtainParticle(name);
        instance.setPosition(screenX, screenY);

        if (!layerEffects.containsKey(layer)) {
            layerEffects.put(layer, new Array<ParticleEffectInstance>());
        }

        layerEffects.get(layer).add(instance);
        return instance;
    }

    /**
     * Restarts and places a pooled instance, adds it to the layer as spawnEffect does, and
     * schedules onEffectFinished after the given number of seconds. On that timer the effect is
     * removed and pooled even if it is still running. The name must be the one used to obtain the
     * instance, because release looks the pool up by name.
     */
    public ParticleEffectInstance spawnDelayedEffect(String name, final RenderLayer layer, float screenX, float screenY, float seconds) {
        final ParticleEffectInstance instance = obtainParticle(name);
        instance.restart();
        instance.setPosition(screenX, screenY);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                onEffectFinished(name, instance, layer);
            }
        }, seconds);

        if (!layerEffects.containsKey(layer)) {
            layerEffects.put(layer, new Array<ParticleEffectInstance>());
        }
        layerEffects.get(layer).add(instance);
        return instance;
    }

    /**
     * Takes a pooled actor for a vfx-ui- effect, records it in activeUiParticles, adds it to the
     * group at local coordinates, then restarts its effect and marks it active. update pools it
     * again once a non-continuous effect completes or the actor leaves its stage.
     */
    public UiParticleActor spawnUiParticle(String name, com.badlogic.gdx.scenes.scene2d.Group parentContainer, float localX, float localY) {

        ParticleEffectDescriptor descriptor = GameApp.getServices().getAtlas().getParticleEffect(name);
        UiParticleActor wrapper = uiParticlePools.get(descriptor).obtain();

        activeUiParticles.add(wrapper);

        wrapper.setPosition(localX, localY);

        parentContainer.addActor(wrapper);

        // A reused actor can still hold its finished effect from the last run, so the restart is
        // needed before it shows.
        wrapper.getEffect().restart();
        wrapper.setActive(true);

        return wrapper;
    }

    /**
     * Removes the instance from the layer's list, where removeValue with false compares using
     * equals, and then frees it to the pool for that name. If the layer has no list yet, it
     * returns without freeing anything.
     */
    public void onEffectFinished(String name, ParticleEffectInstance instance, RenderLayer layer) {
        if (!layerEffects.containsKey(layer)) {
            return;
        }

        layerEffects.get(layer).removeValue(instance, false);
        releaseParticle(name, instance);
    }

    /**
     * Finds the pool through the descriptor registered under this name and hands the instance back
     * to it.
     */
    public void releaseParticle(String name, ParticleEffectInstance instance) {
        ParticleEffectDescriptor descriptor = GameApp.getServices().getAtlas().getParticleEffect(name);
        particlePools.get(descriptor).free(instance);
    }

    /**
     * Stops and detaches the actor, drops it from floatingActors by identity, and frees it to the
     * shared Pools pool for Actor, the same pool obtainFloatingActor draws from.
     */
    public void freeFloatingActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        actor.clearActions();
        actor.remove();
        floatingActors.removeValue(actor, true);
        com.badlogic.gdx.scenes.scene2d.Actor pooledActor = actor;
        Pool<com.badlogic.gdx.scenes.scene2d.Actor> pool = Pools.get(com.badlogic.gdx.scenes.scene2d.Actor.class);
        pool.free(pooledActor);
    }

    /**
     * Advances each effect in the layer by a fixed 1/60 s step, whatever the real frame time. It
     * draws through batch unless the layer is HIDDEN, then restores the renderer color the effect
     * may have changed. Completed non-continuous effects are removed from the list after the loop,
     * but they are not returned to their pool here.
     */
    public void renderLayer(RenderLayer layer) {
        if (!layerEffects.containsKey(layer)) {
            return;
        }

        Array<ParticleEffectInstance> effects = layerEffects.get(layer);
        for (ParticleEffectInstance effect : effects) {
            ColorUtils2.copy(renderMatrix, renderer.getColor());

            effect.update(0.016666668f);
            // HIDDEN effects still advance and can complete; they are simply not drawn.
            if (layer != RenderLayer.HIDDEN) {
                effect.render(batch);
            }

            renderer.setColor(renderMatrix);

            // Continuous effects never leave the list here; only onEffectFinished takes them out.
            if (!effect.isContinuous() && effect.isComplete()) {
                finishedEffects.add(effect);
            }
        }
        // Removed after the loop, so a removal never shifts the array under the iterator.
        effects.removeAll(finishedEffects, true);
        finishedEffects.clear();
    }

    /**
     * Stores the batch and wraps it in a new ParticleDrawer. A later call replaces batch, and
     * callers already holding the old drawer from getBatch keep it.
     */
    public void setRenderer(Batch renderer) {
        this.renderer = renderer;
        this.batch = new ParticleDrawer(renderer);
    }

    public void refreshHud() {
        GameApp.getServices().getHud().refresh();
    }

    public void applyHudInsets(float left, float top, float right) {
        GameApp.getServices().getHud().applyInsets(left, top, right);
    }

    /**
     * Shows "+amount" in a pooled white label, then slides it up and fades it before pooling it
     * again. moveBy(0,-50) is instant. The label then rises 100 in 0.3 s while fading in over 0.2
     * s, holds for 0.3 s and fades out over 0.2 s, about 0.8 s in total, ending 50 above position.
     */
    public void showFloatingText(Vector2 position, long amount) {
        WrappingLabel text = whiteLabelPool.obtain();
        text.setAlignment(Align.center);
        text.setTextSource(LocalizationKey.COMMON_TEXT, "+" + NumberFormatter.formatAuto(amount));
        stage.addActor(text);
        // The label is sized to its preferred size before positioning so centering uses the real
        // text width. For example, a 120 px label at x 500 lands at 500 - 60 + 20 = 460.
        text.setSize(text.getPrefWidth(), text.getPrefHeight());
        text.setPosition(position.cpy().x - text.getWidth() / 2f + 20, position.cpy().y);
        // Alpha zero hides the label until the fade-in, so the 50 px jump on the first frame is
        // not seen.
        text.getColor().a = 0;

        EffectsManager manager = this;

        text.addAction(Actions.sequence(
                Actions.moveBy(0, -50),
                Actions.parallel(
                        Actions.moveBy(0, 100, 0.3f),
                        Actions.fadeIn(0.2f)
                ),
                Actions.delay(0.3f),
                Actions.fadeOut(0.2f),
                Actions.run(() -> {
                    // Freeing runs the pool reset, which clears actions and detaches the label.
                    manager.releaseWhiteLabel(text);
                })
        ));
    }

    /**
     * Pulses the reward item, scaling it to 1.3 over 0.3 s and back to 1 in 0.15 s, and bursts 25
     * pooled coin images from position2D. Each coin waits 0.035 s times its index, then pops to a
     * random point up to 150 sideways and 75 to 225 above while scaling to 1. It then rises 15 to
     * 150 more while shrinking to 0.2 and fading out, and finally returns to the coin pool.
     */
    public void playCoinEffect(final CoinRewardItem clone, Vector2 position2D) {
        // Posts two global audio events by numeric id before the animation starts.
        GameApp.getServices().getAudio().postGlobalEvent(1733214592);
        GameApp.getServices().getAudio().postGlobalEvent(2883021655L);

        clone.clearActions();
        // Transform is on only during the pulse, so scaling about the center also applies to the
        // item's children; the last action switches it off again.
        clone.setTransform(true);
        clone.setOrigin(Align.center);
        clone.addAction(Actions.sequence(
                Actions.scaleTo(1.3f, 1.3f, 0.3f),
                Actions.scaleTo(1.0f, 1.0f, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        clone.setTransform(false);
                    }
                })
        ));

        tempVector.set(GameApp.getServices().getGameScreen().getUiStage().getWidth()/2f, GameApp.getServices().getGameScreen().getUiStage().getHeight());


        // The last coin starts 24 * 0.035 = 0.84 s after the first.
        for (int i = 0; i < 25; i++) {
            com.badlogic.gdx.scenes.scene2d.ui.Image obtain = (com.badlogic.gdx.scenes.scene2d.ui.Image) GameApp.getServices().getCoinVisuals().getCoinPool().obtain();
            stage.addActor(obtain);
            obtain.setScale(0);
            obtain.setPosition(position2D.x, position2D.y);
            obtain.setOrigin(Align.center);
            final Image icon = obtain;
            obtain.addAction(Actions.sequence(
                    Actions.delay(0.035f * i),
                    Actions.parallel(
                            Actions.scaleTo(1, 1, 0.4f),
                            Actions.moveTo(position2D.x + MathUtils.random(-150, 150), position2D.y + MathUtils.random(75, 225), MathUtils.random(0.3f, 0.5f), Interpolation.pow2Out)
                    ),
                    Actions.parallel(
                            Actions.scaleTo(0.2f, 0.2f, 0.4f),
                            Actions.moveBy(0, MathUtils.random(15, 150), 0.45f, Interpolation.pow2In),
                            Actions.fadeOut(0.4f)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Puts back the full alpha that fadeOut removed, so the next user of
                            // the pooled coin gets a visible image.
                            icon.getColor().a = 1;
                            GameApp.getServices().getCoinVisuals().getCoinPool().free(icon);
                        }
                    })
            ));
        }
    }

    /**
     * Retires each non-continuous actor whose effect is complete or that is no longer on a stage.
     * The effect is stepped 10 s forward, the actor is queued for removal from the active list,
     * and it is returned to its pool if the atlas still resolves its name. Continuous effects stay
     * active even when detached.
     */
    public void update(float deltaTime) {
        for (UiParticleActor item : activeUiParticles) {
            if (!item.getEffect().isContinuous() && (item.getEffect().isComplete() || item.getStage() == null)) {
                item.getEffect().update(10.0f); // Large step to run the effect out before pooling

                retiredUiParticles.add(item);

                ParticleEffectDescriptor desc = GameApp.getServices().getAtlas().getParticleEffect(item.getName());
                // If the atlas no longer resolves the name, the actor is dropped from the active
                // list without being pooled.
                if(desc != null) {
                    uiParticlePools.get(desc).free(item);
                }
            }
        }
        activeUiParticles.removeAll(retiredUiParticles, true);
        retiredUiParticles.clear();
    }

    /**
     * Fades the shared black overlay in over v seconds, holds it for time, fades it out over time1
     * with pow2In easing, then detaches it, calling the callback at each stage. A second call
     * restarts the sequence: clearActions drops the running one, so its remaining callbacks never
     * fire.
     */
    public void showOverlay(float v, float time, float time1, FadeCallback callback) {
        if(overlay == null) {
            createOverlay();
        }

        Image overlay = this.overlay;
        // Adding the overlay again puts it on top of the UI stage's actors.
        GameApp.getServices().getGameScreen().getUiStage().addActor(overlay);

        // The overlay starts fully transparent so fadeIn ramps up from 0.
        overlay.getColor().a = 0f;

        overlay.clearActions();
        overlay.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onShow();
                    }
                }),
                Actions.fadeIn(v),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPeak();
                    }
                }),
                Actions.delay(time),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHoldComplete();
                    }
                }),
                Actions.fadeOut(time1, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        EffectsManager.this.overlay.remove();
                        callback.onComplete();
                    }
                })
        ));
    }

    /**
     * Sends up to five material icons from worldPos to a target: the HUD materials target in GAME
     * mode, otherwise the LTE sellable-resources widget. Each icon gets a random rotation, waits
     * delay plus 0.1 s per index, and drops 75 to 225 below the start while scaling to 1. The
     * material is looked up in game data or LTE data according to gameContext, which is checked
     * separately from the game mode.
     */
    public void spawnMaterialIconsDelayed(Vector2 worldPos, String materialID, int count, float delay, final GameContext gameContext) {
        tempVector.set(0, 0);
        Vector2 targetPos = null;
        count = count > 5 ? 5 : count;
        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            targetPos = GameApp.getServices().getHud().getMaterialsTarget().localToStageCoordinates(tempVector);
        } else {
            targetPos = GameApp.getLteState().getLteUi().getSellableResources().localToStageCoordinates(tempVector);
        }
        for (int i = 0; i < count; i++) {
            final MaterialData material;
            if(gameContext == GameContext.GAME) {
                material = GameApp.getServices().getGameData().getMaterialByID(materialID);
            } else {
                material = GameApp.getLteState().getGameData().getMaterialByID(materialID);
            }
            final Image materialIcon = new Image(MaterialIconCache.getIcon(material));
            materialIcon.setRotation(MathUtils.random(360));

            stage.addActor(materialIcon);
            materialIcon.setScale(0);
            materialIcon.setPosition(worldPos.x, worldPos.y);
            materialIcon.setOrigin(Align.center);

            DelayAction delayAction = Actions.delay(delay + 0.10f * i);

            ParallelAction otherAction = Actions.parallel(
                    Actions.scaleTo(1,1, 0.4f),
                    Actions.moveTo(worldPos.x, worldPos.y - MathUtils.random(75, 225), MathUtils.random(0.4f, 0.5f), Interpolation.pow2Out)
            );

            // A parallel action ends with its longest child, so the icon reaches the target after
            // 0.35 s but keeps shrinking there for another 0.4 s before it is removed.
            ParallelAction newAction = Actions.parallel(
                    Actions.scaleTo(0.3f,0.3f, 0.75f),
                    Actions.moveTo(targetPos.x, targetPos.y, 0.35f, Interpolation.pow2In)
            );

            materialIcon.addAction(Actions.sequence(
                    delayAction,
                    otherAction,
                    newAction,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            materialIcon.remove();
                        }
                    })
            ));
        }

    }


    /**
     * Sends up to ten pooled coins from worldPos to the currency bar's coin target, each paired
     * with a pooled glow in the coin glow color. The coin and its glow share random offsets and
     * timing, so both pop to the same point and then glide 0.37 s to the target. The coin resizes
     * to 90 px, and the glow, still scaled 3x, to 75 px. Each returns to its own pool at the end,
     * and one sound is posted after scheduling.
     */
    public void flyCoins(Vector2 worldPos, long num) {
        CurrencyBar currencyWidget = GameApp.getServices().getHud().getCurrencyWidget();
        tempVector.set(currencyWidget.getPrefWidth() - 390f, 100);

        // num is capped at ten, so a 1000-coin reward still flies 10 coins, and zero or a negative
        // value flies none.
        long count = num > 10 ? 10 : num;
        Vector2 targetPos = currencyWidget.getCoinTarget();
        for (int i = 0; i < count; i++) {
            com.badlogic.gdx.scenes.scene2d.ui.Image obtain = (com.badlogic.gdx.scenes.scene2d.ui.Image) GameApp.getServices().getCoinVisuals().getCoinPool().obtain();
            final Image coinIcon = obtain;
            final Image glowIcon = glowIconPool.obtain();
            glowIcon.setColor(GameApp.getServices().getCoinVisuals().getGlowColor());
            glowIcon.setSize(120, 120);
            glowIcon.setScaling(Scaling.fit);
            coinIcon.setSize(110, 110);
            coinIcon.setScaling(Scaling.fit);

            // The glow is added first so it sits behind its coin.
            stage.addActor(glowIcon);
            stage.addActor(coinIcon);
            glowIcon.setScale(0);
            coinIcon.setScale(0);
            coinIcon.setPosition(worldPos.x, worldPos.y);
            glowIcon.setPosition(worldPos.x, worldPos.y);
            coinIcon.setOrigin(Align.center);
            glowIcon.setOrigin(Align.center);

            // These random values are drawn once per coin and used by both the coin and glow
            // actions, so the pair lands together.
            float offsetX = MathUtils.random(-150, 150);
            float offsetY = MathUtils.random(75, 225);
            float offsetTime = MathUtils.random(0.3f, 0.5f);

            float delay = 0.1f * i;

            DelayAction delayAction = Actions.delay(delay);

            ParallelAction otherAction = Actions.parallel(
                    Actions.scaleTo(1,1, 0.4f),
                    Actions.moveTo(worldPos.x + offsetX, worldPos.y + offsetY, offsetTime, Interpolation.pow2Out)
            );

            ParallelAction newAction = Actions.parallel(
                    Actions.moveTo(targetPos.x, targetPos.y, 0.37f, Interpolation.pow2In),
                    Actions.sizeTo(90, 90, 0.37f)
            );

            coinIcon.addAction(Actions.sequence(
                    delayAction,
                    otherAction,
                    newAction,
                    Actions.run(()-> {
                        releaseCoinIcon(coinIcon);
                    })
            ));

            glowIcon.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.parallel(
                            Actions.scaleTo(3, 3, 0.4f),
                            Actions.moveTo(worldPos.x + offsetX, worldPos.y + offsetY, offsetTime, Interpolation.pow2Out)
                    ),
                    Actions.parallel(
                            Actions.moveTo(targetPos.x, targetPos.y, 0.37f, Interpolation.pow2In),
                            Actions.sizeTo(75, 75, 0.37f)
                    ),
                    Actions.run(()-> {
                        releaseGlowIcon(glowIcon);
                    })
            ));
        }

        GameApp.getServices().getAudio().postGlobalEvent(2883021655L);
    }


    /**
     * Up to five pooled gems pop near worldPos and fly to the currency bar's gem target. Each gem
     * posts its sound when its own delay ends, so the sounds are spaced 0.1 s apart, and each gem
     * returns to the gem pool on arrival.
     */
    public void flyCrystals(Vector2 worldPos, int num) {
        CurrencyBar currencyWidget = GameApp.getServices().getHud().getCurrencyWidget();
        tempVector.set(currencyWidget.getPrefWidth() - 390f, 25);

        int count = num > 5 ? 5 : num;
        Vector2 targetPos = currencyWidget.getGemTarget();
        for (int i = 0; i < count; i++) {
            final Image gemIcon = gemIconPool.obtain();

            stage.addActor(gemIcon);

            gemIcon.setSize(120, 120);
            gemIcon.setScaling(Scaling.fit);
            gemIcon.setScale(0);
            gemIcon.setPosition(worldPos.x, worldPos.y);
            gemIcon.setOrigin(Align.center);
            gemIcon.addAction(Actions.sequence(
                    Actions.delay(0.1f * i),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getServices().getAudio().postGlobalEvent(1312677903);
                        }
                    }),
                    Actions.parallel(
                            Actions.scaleTo(1,1, 0.5f),
                            Actions.moveTo(worldPos.x + MathUtils.random(-50, 50), worldPos.y + MathUtils.random(50, 70), 0.5f, Interpolation.pow2Out)
                    ),
                    Actions.parallel(
                            Actions.moveTo(targetPos.x, targetPos.y, 0.5f, Interpolation.pow2In),
                            Actions.sizeTo(90, 90, 0.45f)
                    ),
                    Actions.run(() -> {
                        releaseGemIcon(gemIcon);
                    })
            ));
        }
    }

    /**
     * Pops a new image of the drawable from worldPos to a random point 50 to 70 up and within 50
     * sideways. It then shrinks the image to 0.3 while moving it into the HUD rewards target over
     * 0.75 s, and removes it. The sound plays at the start, and the image is not pooled.
     */
    public void playCollectEffect(Vector2 worldPos, Drawable texture) {
        tempVector.set(0,0);
        GameApp.getServices().getAudio().postGlobalEvent(932659471);
        Vector2 targetPos = GameApp.getServices().getHud().getRewardsTarget().localToStageCoordinates(tempVector);

        Image rewardIcon = new Image(texture);
        stage.addActor(rewardIcon);

        rewardIcon.setScale(0);
        rewardIcon.setPosition(worldPos.x, worldPos.y);
        rewardIcon.setOrigin(Align.center);
        rewardIcon.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1,1, 0.5f),
                        Actions.moveTo(worldPos.x + MathUtils.random(-50, 50), worldPos.y + MathUtils.random(50, 70), 0.5f, Interpolation.pow2Out)
                ),
                Actions.parallel(
                        Actions.scaleTo(0.3f,0.3f, 0.75f),
                        Actions.moveTo(targetPos.x, targetPos.y, 0.75f, Interpolation.pow2In)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rewardIcon.remove();
                    }
                })
        ));
    }

    /**
     * A few coins pop out where the player tapped (a pedestrian's tax coin) and fly to the
     * currency bar's coin target.
     */
    public void playCollectEffect(Vector2 worldPos, long count) {
        // The cast to int keeps only the low 32 bits, so 4294967299 becomes 3 before
        // spawnCoinBurst caps the count at four.
        Vector2 coinTarget = GameApp.getServices().getHud().getCurrencyWidget().getCoinTarget();
        spawnCoinBurst(worldPos, coinTarget, (int) count);
    }

    /**
     * Up to ten pooled tokens pop to random points up to 150 sideways and 75 to 225 above
     * worldPos, then glide 0.35 s to the token target and return to the token pool. sizeTo keeps
     * them at the 90 px already set, and one sound is posted after scheduling.
     */
    public void flyTokens(Vector2 worldPos, int num) {
        CurrencyBar currencyWidget = GameApp.getServices().getHud().getCurrencyWidget();

        int count = num > 10 ? 10 : num;
        Vector2 targetPos = currencyWidget.getTokenTarget();
        for (int i = 0; i < count; i++) {
            final Image token = tokenIconPool.obtain();

            stage.addActor(token);

            token.setScaling(Scaling.fit);

            token.setSize(90, 90);
            token.setScale(0);
            token.setPosition(worldPos.x, worldPos.y);
            token.setOrigin(Align.center);

            float offsetX = MathUtils.random(-150, 150);
            float offsetY = MathUtils.random(75, 225);
            float offsetTime = MathUtils.random(0.3f, 0.5f);

            token.addAction(Actions.sequence(
                    Actions.delay(0.1f * i),
                    Actions.parallel(
                            Actions.scaleTo(1,1, 0.4f),
                            Actions.moveTo(worldPos.x + offsetX, worldPos.y + offsetY, offsetTime , Interpolation.pow2Out)
                    ),
                    Actions.parallel(
                            Actions.moveTo(targetPos.x, targetPos.y, 0.35f, Interpolation.pow2In),
                            Actions.sizeTo(90, 90, 0.35f)
                    ),
                    Actions.run(() -> {
                        releaseTokenIcon(token);
                    })
            ));
        }

        GameApp.getServices().getAudio().postGlobalEvent(2883021655L);
    }

    /**
     * Takes a plain Actor from the shared Pools pool for Actor, places it, sets its alpha from the
     * color argument, tracks it in floatingActors and adds it to the UI stage, not to the group
     * given to setStage. Callers release it with freeFloatingActor.
     */
    public com.badlogic.gdx.scenes.scene2d.Actor obtainFloatingActor(float x, float y, float color) {
        com.badlogic.gdx.scenes.scene2d.Stage stage = GameApp.getServices().getGameScreen().getUiStage();

        com.badlogic.gdx.scenes.scene2d.Actor obtain = Pools.get(com.badlogic.gdx.scenes.scene2d.Actor.class).obtain();

        obtain.setPosition(x, y);
        obtain.getColor().a = color;
        floatingActors.add(obtain);
        stage.addActor(obtain);

        return obtain;
    }

    /**
     * Fades a floating actor from 0 up to alpha over the first fifth of fade, back to 0 over the
     * rest, and then frees it. For example, fade 1 gives 0.2 s in and 0.8 s out. The alpha set by
     * obtainFloatingActor is overwritten with 0 first.
     */
    public com.badlogic.gdx.scenes.scene2d.Actor spawnFloatingActor(float x, float y, float alpha, float fade) {
        com.badlogic.gdx.scenes.scene2d.Actor obtain = obtainFloatingActor(x, y, alpha);
        com.badlogic.gdx.scenes.scene2d.Actor finalObtain = obtain;
        finalObtain.getColor().a = 0;
        finalObtain.clearActions();
        finalObtain.addAction(Actions.sequence(
            Actions.alpha(alpha, fade * 0.2f),
            Actions.alpha(0, fade * 0.8f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    freeFloatingActor(finalObtain);
                }
            })
        ));
        return obtain;
    }

    /**
     * Sends up to four pooled coins at scale 0.8 from worldPos to coinTargetPos, each starting 0.1
     * s after the previous one. A coin hops to a point within 40 sideways and between 20 below and
     * 100 above, flies to the target in 0.3 s and returns to the coin pool. Scale and origin are
     * not animated here.
     */
    public void spawnCoinBurst(Vector2 worldPos, Vector2 coinTargetPos, int num) {
        int count = num > 4 ? 4 : num;

        for (int i = 0; i < count; i++) {
            com.badlogic.gdx.scenes.scene2d.ui.Image obtain = (com.badlogic.gdx.scenes.scene2d.ui.Image) GameApp.getServices().getCoinVisuals().getCoinPool().obtain();
            final Image coinIcon = obtain;

            stage.addActor(coinIcon);
            coinIcon.setScale(0.8f);
            coinIcon.setPosition(worldPos.x, worldPos.y);

            coinIcon.addAction(Actions.sequence(
                    Actions.delay(0.1f * i),
                    Actions.parallel(
                            Actions.moveTo(worldPos.x + MathUtils.random(-40, 40), worldPos.y + MathUtils.random(-20, 100), MathUtils.random(0.3f, 0.5f), Interpolation.pow2Out)
                    ),
                    Actions.parallel(
                            Actions.moveTo(coinTargetPos.x, coinTargetPos.y, 0.3f, Interpolation.pow2In)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getServices().getCoinVisuals().getCoinPool().free(coinIcon);
                        }
                    })
            ));
        }
        GameApp.getServices().getAudio().postGlobalEvent(2883021655L);
    }


    /**
     * Works like spawnMaterialIconsDelayed but caps the count at four and adds no extra delay.
     * Icons scale to 0.7 at a random point up to 150 sideways and 75 to 225 above, then shrink to
     * nothing while flying 0.35 s to the materials target, and remove themselves.
     */
    public void spawnMaterialBurst(Vector2 worldPos, String materialID, int count, GameContext gameContext) {
        tempVector.set(0, 0);
        Vector2 targetPos = null;
        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            targetPos = GameApp.getServices().getHud().getMaterialsTarget().localToStageCoordinates(tempVector);
        } else {
            targetPos = GameApp.getLteState().getLteUi().getSellableResources().localToStageCoordinates(tempVector);
        }
        count = count > 4 ? 4 : count;

        for (int i = 0; i < count; i++) {
            final MaterialData material;
            if(gameContext == GameContext.GAME) {
                material = GameApp.getServices().getGameData().getMaterialByID(materialID);
            } else {
                material = GameApp.getLteState().getGameData().getMaterialByID(materialID);
            }

            final Image materialIcon = new Image(MaterialIconCache.getIcon(material));

            stage.addActor(materialIcon);
            materialIcon.setScale(0);
            materialIcon.setPosition(worldPos.x, worldPos.y);
            materialIcon.setOrigin(Align.center);
            materialIcon.setRotation(MathUtils.random(360));

            float offsetX = MathUtils.random(-150, 150);
            float offsetY = MathUtils.random(75, 225);
            float offsetTime = MathUtils.random(0.3f, 0.5f);

            DelayAction delayAction = Actions.delay(0.10f * i);

            ParallelAction otherAction = Actions.parallel(
                    Actions.scaleTo(0.7f,0.7f, 0.4f),
                    Actions.moveTo(worldPos.x + offsetX, worldPos.y + offsetY, offsetTime, Interpolation.pow2Out)
            );

            ParallelAction newAction = Actions.parallel(
                    Actions.moveTo(targetPos.x, targetPos.y, 0.35f, Interpolation.pow2In),
                    Actions.scaleTo(0, 0, 0.35f, Interpolation.pow2In)
            );

            materialIcon.addAction(Actions.sequence(
                    delayAction,
                    otherAction,
                    newAction,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            materialIcon.remove();
                        }
                    })
            ));
        }
    }


    /**
     * Uses only the app-wide coin pool, with no manager state.
     */
    private static void releaseCoinIcon(Image coinIcon) {
        GameApp.getServices().getCoinVisuals().getCoinPool().free(coinIcon);
    }

    /**
     * Freeing runs the pool reset, which restores white and detaches the glow.
     */
    private void releaseGlowIcon(Image glowIcon) {
        glowIconPool.free(glowIcon);
    }

    private void releaseGemIcon(Image gemIcon) {
        gemIconPool.free(gemIcon);
    }

    private void releaseTokenIcon(Image tokenIcon) {
        tokenIconPool.free(tokenIcon);
    }

    private void releaseWhiteLabel(WrappingLabel text) {
        whiteLabelPool.free(text);
    }

    /**
     * Returns null until setRenderer has run.
     */
    public ParticleDrawer getBatch() {
        return batch;
    }

    /**
     * Returns the live list itself, so changes made by callers affect what freeFloatingActor and
     * obtainFloatingActor track.
     */
    public Array<com.badlogic.gdx.scenes.scene2d.Actor> getFloatingActors() {
        return floatingActors;
    }

    /**
     * Every fly and floating-text effect adds its actors to this group, so this must be set before
     * any of them runs.
     */
    public void setStage(PositionedGroup groundLayer) {
        this.stage = groundLayer;
    }

    /**
     * UI particle actors created earlier keep the drawer they were built with; only actors created
     * later use this one.
     */
    public void setUiBatch(Batch batch) {
        this.uiBatch = new ParticleDrawer(batch);
    }

    /**
     * Targets the LTE managers button and uses the LTE manager for the master lookup;
     * spawnIconsToTarget returns without effect if either one is null.
     */
    public void flyMasterInstant(Vector2 position2D, String masterId, int count) {
        MenuPageButton targetButton = GameApp.getLteState().getLteUi().getManagersButton();
        BuildingInfoProvider buildingInfoProvider = GameApp.getLteState().getLteManager();
        spawnIconsToTarget(position2D, masterId, count, targetButton, buildingInfoProvider);
    }

    /**
     * Targets the HUD masters button and uses app services as the master lookup.
     */
    public void flyMaster(Vector2 position2D, String masterId, int count) {
        MenuPageButton targetButton = GameApp.getServices().getHud().getMastersButton();
        BuildingInfoProvider buildingInfoProvider = GameApp.getServices();
        spawnIconsToTarget(position2D, masterId, count, targetButton, buildingInfoProvider);
    }

    /**
     * Flies materials with no delay, using the GAME data context; the target still depends on the
     * current game mode.
     */
    public void flyMaterial(Vector2 position2D, String materialId, int count) {
        spawnMaterialIconsDelayed(position2D, materialId, count, 0, GameContext.GAME);
    }


    /**
     * Keys for layerEffects. renderLayer draws every layer except HIDDEN, whose effects advance
     * without being drawn.
     */
    public enum RenderLayer {
        BACK,
        FRONT,
        HIDDEN,
        BEFORE_GROUND,
        LTE_FRONT,
        LTE_BACK
    }
}
