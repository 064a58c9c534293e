/*
 * A wandering pedestrian that appears at a random building, walks toward another one, then slides
 * out and despawns. It also carries a tax icon that the player can tap for coins. onSpawned picks
 * a skin, a spawn point and a target; after slideIn the pedestrian either starts walking or,
 * rarely, asks the simulation for a cab. updateSlide runs the walking, the idle stops and the
 * pauses, and arrival or stopAtTarget ends in slideOut and despawn. The nested PedestrianTaxIcon
 * is a UI overlay that follows its owner on screen, appears on a random timer once the player
 * reaches minLevel, and on claim pays coins scaled by a timer bonus and a skill multiplier.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import app.city.view.BaseBuildingActor;
import app.city.view.Clickable;
import app.city.view.LayoutActor;
import app.platform.GameApp;
import app.ads.ResultCallback;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.PedestrianTaxCollectEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Pedestrian extends CitySimActor<CitySimulation> implements Clickable {

    /**
     * Player level below which the tax icon never enables and touches are ignored.
     */
    private static int minLevel = 9;

    private float speed = 0f;
    /**
     * Speed factor rather than a sign: startWalking sets it to 0.4–1.3, and the sign comes from
     * which side of the pedestrian targetX lies.
     */
    private float direction = 1f;

    /**
     * Time since spawn; it keeps growing and is compared with idleDuration.
     */
    private float idleTimer;
    /**
     * Threshold for the next idle stop; each stop pushes it 5–15 seconds further along.
     */
    private float idleDuration;
    /**
     * Seconds left in the current pause; walking resumes when it reaches zero.
     */
    private float pauseTimer = 0f;

    private boolean walking = false;
    private float targetX;
    /**
     * Base view scale; its x sign is flipped to face the walking direction.
     */
    private float scale;

    private PedestrianTaxIcon taxIcon;

    /**
     * Called while walking once idleTimer reaches idleDuration: it stops for 1–7 seconds and moves
     * the next stop 5–15 seconds later.
     */
    private void chooseNextAction () {
        walking = false;
        pauseTimer = MathUtils.random(1f, 7f);
        idleDuration += MathUtils.random(5f, 15f);
        view.playAnimation("idle", true);

        // small chance to call a cab instead of walking on
        if (MathUtils.random() > 0.98f) {
            // About a 2% chance. With pauseTimer at zero nothing restarts the walk, and the cab
            // request takes over.
            idleDuration = 100f;
            pauseTimer = 0F;
            simulation.callCabFor(this, targetX);
        }
    }

    /**
     * Picks random top building views until one is not a BaseBuildingActor and its centre is more
     * than 100 units from referenceX. After 50 tries it falls back to the first building, without
     * checking that one.
     */
    private LayoutActor pickBuildingNear(float referenceX) {
        Array<LayoutActor> buildings = GameApp.getServices().getGameScreen().getTopBuildingViews();

        int attempts = 0;
        LayoutActor selected = null;

        // attempts++ sits in the loop condition, so a skip through continue still uses up a try.
        while(selected == null && attempts++ < 50) {
            LayoutActor candidate = buildings.get(MathUtils.random(0, buildings.size - 1));
            if (candidate instanceof BaseBuildingActor) continue;

            float candidateCenter = buildingCenterX(candidate);
            if(Math.abs(candidateCenter - referenceX) > 100f) {
                selected = candidate;
            }
        }

        if(selected == null) {
            selected = buildings.get(0);
        }

        return selected;
    }

    /**
     * Centre is the offset plus half the width; an offset of 400 and a width of 300 give 550.
     */
    private float buildingCenterX (LayoutActor building) {
        return building.getOffsetX() + building.getWidth2() / 2f;
    }

    /**
     * A reference of 0 makes spawns avoid buildings centred within 100 units of x=0 whenever one
     * is found.
     */
    private float getSpawnX () {
        LayoutActor spawn = pickBuildingNear(0);
        return spawn.getOffsetX() + spawn.getWidth2() / 2f;
    }

    private float getBuildingCenterNear (float referenceX) {
        return buildingCenterX(pickBuildingNear(referenceX));
    }

    private void stopWalking () {
        walking = false;
        view.playAnimation("idle", true);
    }

    private void startWalking (float buildingX) {
        targetX = buildingX;
        walking = true;
        // The speed factor is random per walk: 0.4–1.3 times 60 gives 24–78 units per second.
        direction = MathUtils.random(0.4f, 1.3f);
        view.playAnimation("walking", true);
    }

    @Override
    public void updateSlide (float dt) {
        super.updateSlide(dt);

        idleTimer += dt;
        // Idle stops only interrupt a walk that is in progress.
        if (idleTimer >= idleDuration && walking) {
            chooseNextAction();
        }

        if (walking) {
            // Sign and facing are worked out again every frame from the side the target is on.
            if (getOffsetX() > targetX) {
                speed = direction * -60;
                view.setScaleX(-scale);
            } else {
                speed = direction * 60;
                view.setScaleX(scale);
            }

            // Animation playback rate scales with speed, reaching 1 at 60 units per second.
            view.setSpeed(Math.abs(speed) / 60f);
            float oldX = getOffsetX();
            setOffsetX(getOffsetX() + speed * dt);

            // Arrival means the step passed or landed on targetX from either side, so an
            // overshooting frame still ends the walk. Example: old x 495, target 500, speed 60, dt
            // 0.1 gives 501, which counts as crossing. stopWalking clears walking, so this fires
            // only once.
            if (oldX < targetX && getOffsetX() >= targetX || oldX > targetX && getOffsetX() <= targetX) {
                stopWalking();
                slideOut(new Runnable() {
                    @Override
                    public void run () {
                        despawn();
                    }
                });
            }
        }

        // The pause counts down even while not walking; when it ends, walking resumes toward the
        // same targetX.
        if (pauseTimer > 0) {
            pauseTimer -= dt;
            if (pauseTimer <= 0) {
                pauseTimer = 0;
                walking = true;
                view.playAnimation("walking", true);
            }
        }
    }

    /**
     * Ends the walk from outside the class the same way that arriving does.
     */
    public void stopAtTarget () {
        stopWalking();
        slideOut(new Runnable() {
            @Override
            public void run () {
                despawn();
            }
        });
    }

    @Override
    public void onClick (float localX, float localY) {}

    @Override
    public Rectangle getBounds () {
        return new Rectangle(getX() - getWidth2() / 2 , getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch (float x, float y, boolean touch) {
        // Touches pass through unless the icon is enabled and the player meets minLevel; claim
        // then makes its own checks.
        if (!taxIcon.enabled) {
            return false;
        }
        if (GameApp.getServices().getPlayerData().getLevel() < minLevel) {
            return false;
        }
        taxIcon.claim();
        return true;
    }

    @Override
    public int getPriority () {
        return 2;
    }

    @Override
    public void reset () {
        // Walking state is cleared before super.reset. Dismissing the icon cancels its spawn task,
        // so it cannot fire for a pedestrian that has been reset.
        walking = false;
        idleTimer = 0f;
        idleDuration = 0f;
        speed = 0f;
        pauseTimer = 0f;
        targetX = 0f;
        direction = 1f;
        view.setScaleX(scale);
        taxIcon.dismiss();
        super.reset();
    }

    /**
     * Shared by all pedestrians and filled once, by the first createView.
     */
    private static final Array<String> characterNames = new Array<>();

    @Override
    protected void createView () {
        this.scale = 0.8f;

        taxIcon = new PedestrianTaxIcon();
        taxIcon.setOwner(this);

        taxIcon.setTouchable(Touchable.enabled);

        setWidth(120);
        setHeight(290);

        if (characterNames.size == 0) {
            characterNames.add("character-black-man");
            characterNames.add("character-grandma");
            characterNames.add("character-oldman");
            characterNames.add("character-white-lady");
        }

        this.view.setScale(scale, scale);
        // Registered once when the view is created, not on every spawn.
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    /**
     * Cancels the icon's spawn timer, fades the icon out and stops it from receiving game mode
     * changes.
     */
    @Override
    public void onDespawned() {
        super.onDespawned();

        taxIcon.dismiss();
        GameApp.getServices().getHud().removeUiChangeable(taxIcon);
    }

    private String characterName;

    @Override
    public void onSpawned() {
        super.onSpawned();

        // The icon appears after a random delay and gets mode changes until despawn.
        taxIcon.scheduleSpawn();
        GameApp.getServices().getHud().registerUiChangeable(taxIcon);

        idleTimer = 0f;
        // The pedestrian stays hidden while the new skin loads and it slides in; the slideIn
        // callback sets alpha back to 1.
        view.getTransform().a = 0;
        pickCharacter();
        this.view.load(characterName);
        view.playAnimation("idle", true);
        setOffsetX(getSpawnX());

        // The target is a building more than 100 units from the spawn point whenever one is found.
        targetX = getBuildingCenterNear(getOffsetX());
        idleDuration = MathUtils.random(3f, 10f);

        slideIn(new Runnable() {
            @Override
            public void run() {
                Pedestrian.this.view.getTransform().a = 1;
                // About a 1.5% chance of calling a cab right away instead of walking.
                if (MathUtils.random() > 0.985f) {
                    idleDuration = 100f;
                    simulation.callCabFor(Pedestrian.this, targetX);
                } else {
                    startWalking(targetX);
                }
            }
        });
    }

    private void pickCharacter() {
        characterName = characterNames.get(MathUtils.random(0, characterNames.size - 1));
    }

    /**
     * Tax icon overlay, one per pedestrian. scheduleSpawn arms spawnTask, and the task adds the
     * icon to the game UI and animates it in. claim pays out and animates the icon away, after
     * which onCollected arms the timer again. dismiss cancels the timer and fades the icon out.
     */
    private static class PedestrianTaxIcon extends TimedBackgroundGroup implements ResultCallback {

        private Pedestrian owner;
        /**
         * Gates both the screen tracking in act and claim; it is false while hidden and after a
         * claim.
         */
        private boolean enabled = true;
        private final Image icon;
        private Timer.Task spawnTask;

        public PedestrianTaxIcon () {
            this.setBackground(SpriteFactory.getDrawable("ui-tax-icon background"));

            icon = new Image(SpriteFactory.getDrawable("ui-tax-icon"));

            this.pack();

            this.setSize(106, 164);

            this.addActor(icon);
            icon.setSize(74, 63);
            icon.setScaling(Scaling.fit);
            // The icon is centred and raised 30 units above the middle of the 106x164 background.
            icon.setPosition(getWidth() /2 - icon.getWidth() / 2, getHeight() / 2 - icon.getHeight() / 2 + 30);
            getColor().a = 0;

            // Starts disabled; the spawn task checks the level each time and enables it on appearing.
            setEnabled(false);


            createSpawnTask();
        }

        /**
         * Each call flies one batch of coins, stacked 50 units higher per call with a random
         * horizontal offset of up to 20.
         */
        private static void spawnCoin(Vector2 position2D, AtomicInteger index, float coinsPer) {
            GameApp.getServices().getEffectsManager().flyCoins(position2D.cpy().add(MathUtils.random(-20,20), index.get() * 50), (long) coinsPer);
            index.getAndIncrement();

        }

        /**
         * Runs after the claim animation: it plays the collect effect, arms the spawn timer again
         * and detaches the icon until the task adds it back.
         */
        private void onCollected (Vector2 position2D) {
            GameApp.getServices().getEffectsManager().playCollectEffect(position2D.cpy(), 3L);

            scheduleSpawn();

            this.remove();
        }

        /**
         * Does nothing when a spawn is already scheduled, so onSpawned, onResult and onCollected
         * can all call it without stacking timers. The delay is a random whole 5–20 seconds.
         */
        private void scheduleSpawn () {
            if (spawnTask.isScheduled()) {
                return;
            }

            Timer.schedule(spawnTask, MathUtils.random(5, 20));
        }

        @Override
        public void act (float delta) {
            super.act(delta);

            // While disabled the icon still runs its actions but stops tracking the pedestrian.
            if (!enabled) {
                return;
            }

            // Follows a point 210 world units above the pedestrian's offset, converted to stage
            // coordinates and centred on the icon.
            Vector2 position = ScreenCoords
                    .worldToStage(owner.getOffsetX(), owner.getOffsetY() + 210);

            this.setPosition(position.x - this.getWidth() / 2f, position.y - this.getHeight() / 2f);
        }

        @Override
        public void onResult (GameMode gameMode) {
            // Switching to LTE dismisses the icon; returning to GAME arms the timer again.
            if (gameMode == GameMode.LTE) {
                dismiss();
            } else if (gameMode == GameMode.GAME) {
                scheduleSpawn();
            }
        }

        public void claim () {
            if (!enabled) {
                return;
            }

            // Can only be claimed in the outside location mode.
            if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
                return;
            }

            // Disabled first, so a second touch during the animation pays nothing.
            setEnabled(false);

            // The base reward is a fiftieth of the level coin amount. For example, 1000 gives 20;
            // the double timer makes that 40, which is then multiplied by the skill value.
            float coins = GameApp.getServices().getPlayerData().getLevelCoinsAmount() / 50f;

            float rewardMul = 1f;

            if (GameApp.getServices().getTimerManager().contains("city_tax_double_timer")) {
                rewardMul *= 2.0f;
            }
            rewardMul *= GameApp.getServices().getSkillManager().getMulValue(SkillKeys.taxCollecting.create());

            GameApp.getServices().getHud().getBrainFillWidget().addFill(1);

            this.setOrigin(4);

            // The payout is truncated after both multipliers: 20 × 2 × 1.25 pays 50.
            GameApp.getServices().getPlayerData().addCoins((long) (coins * rewardMul), OriginType.pedestrian, Origin.standard);

            PedestrianTaxCollectEvent event =
                    EventManager.getInstance().obtainEvent(PedestrianTaxCollectEvent.class);

            EventManager.getInstance().fireEvent(event);

            // Stage position of the icon's corner, taken before the scale and fade actions start.
            Vector2 position2D = icon.localToStageCoordinates(Vector2.Zero.cpy());


            GameApp.getServices().getAudio().postGlobalEvent(1563405627L);

            // Counter shared with the coin lambdas, so each repeat stacks higher.
            AtomicInteger index = new AtomicInteger();

            PedestrianTaxIcon self = this;

            // The shrink, the fade and the coin bursts run together, then onCollected runs. The
            // number of bursts is the truncated multiplier, each flying the base coins; 2.5 gives
            // 2 bursts.
            this.addAction(Actions.sequence(

                    Actions.parallel(

                    Actions.scaleTo(0.5f, 0.5f, 0.2f, Interpolation.swingIn),
                    Actions.fadeOut(0.3f),

                    Actions.repeat(
                            (int) rewardMul,
                            Actions.sequence(
                                    Actions.run(() -> {
                                        spawnCoin(position2D, index, coins);
                                    }
                            ))
                    )
            ), Actions.run(() -> {
                        self.onCollected(position2D);
                    }
            )));

        }

        /**
         * Cancels the pending spawn and replaces any running action with a 0.2-second fade
         * followed by removal.
         */
        public void dismiss () {
            spawnTask.cancel();

            setEnabled(false);

            this.clearActions();

            this.addAction(Actions.sequence(
                    Actions.fadeOut(0.2f),
                    Actions.run(this::remove)
            ));
        }

        /**
         * The task checks level and mode each time it fires. Below minLevel the icon stays
         * disabled and is not added. In LTE it is added hidden and not enabled. In GAME it is
         * shown and enabled. It then resets alpha and scale and animates from y 50 up to 159 while
         * fading in.
         */
        private void createSpawnTask () {
            spawnTask = new Timer.Task() {

                @Override
                public void run () {

                    if (GameApp.getServices().getPlayerData().getLevel() < minLevel) {
                        setEnabled(false);
                        return;
                    }

                    GameMode gameMode = GameApp.getServices().getNavigationManager().getGameMode();

                    if (gameMode == GameMode.LTE) {
                        PedestrianTaxIcon.this.setVisible(false);
                    } else if (gameMode == GameMode.GAME) {
                        PedestrianTaxIcon.this.setVisible(true);
                        setEnabled(true);
                    }

                    GameApp.getServices().getGameUI().getContainer().addActor(PedestrianTaxIcon.this);

                    PedestrianTaxIcon.this.getColor().a = 0;
                    PedestrianTaxIcon.this.setScale(1);
                    PedestrianTaxIcon.this.clearActions();

                    PedestrianTaxIcon.this.addAction(Actions.sequence(
                            Actions.delay(0.2f),
                            Actions.moveTo(PedestrianTaxIcon.this.getWidth() / 2f - 35, 50f, 0f),
                            Actions.parallel(
                                    Actions.moveTo(PedestrianTaxIcon.this.getWidth() / 2f - 35, 159, 0.25f, Interpolation.swingOut),
                                    Actions.fadeIn(0.25f)
                            )));
                }
            };
        }

        private void setEnabled (boolean enabled) {
            this.enabled = enabled;
        }

        public void setOwner (Pedestrian owner) {
            this.owner = owner;
        }
    }
}
