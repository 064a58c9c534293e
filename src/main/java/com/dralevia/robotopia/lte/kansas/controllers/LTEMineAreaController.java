/*
 * Controls one LTE mine area by tying the mine's config to its saved user data, drawing it through
 * an actor, and keeping a panel positioned under that actor. Building the area, deploying mining
 * buildings segment by segment, and running a timed area-wide booster all go through this
 * controller. Changes to buildings or boosts are followed by reInitUI, which rebuilds the panel's
 * per-material production totals from the mine's mining buildings. Timers are keyed per mine, and
 * onTimerFinishEvent turns their expiry into endBoost or unlockAndBuildNewSegment. Segments count
 * from 1, and a current segment one past the configured count means the mine is finished.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import app.ads.Measurable;

import app.platform.GameApp;

import app.notifications.NotificationType;

import app.text.LocalizationKey;

import app.text.TextFormatter;

import app.city.view.Clickable;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.utils.OrderedMap;

import com.dralevia.robotopia.controllers.BaseController;

import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;

import com.dralevia.robotopia.data.gamedata.MaterialData;

import com.dralevia.robotopia.data.gamedata.MineConfigData;

import com.dralevia.robotopia.data.temporary.BoosterTempData;

import com.dralevia.robotopia.data.temporary.MaterialPriceData;

import com.dralevia.robotopia.events.AddMasterEvent;

import com.dralevia.robotopia.events.EventHandler;

import com.dralevia.robotopia.events.EventManager;

import com.dralevia.robotopia.events.GameContext;

import com.dralevia.robotopia.events.IObserver;

import com.dralevia.robotopia.events.MineAreaClearedEvent;

import com.dralevia.robotopia.events.NewLteMineUnlockedEvent;

import com.dralevia.robotopia.events.RemoveMasterEvent;

import com.dralevia.robotopia.events.SegmentUnlockedEvent;

import com.dralevia.robotopia.events.TimerFinishedEvent;

import com.dralevia.robotopia.events.WarehouseChangeEvent;

import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;

import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;

import com.dralevia.robotopia.events.analytics.Origin;

import com.dralevia.robotopia.events.analytics.OriginType;

import com.dralevia.robotopia.events.firebase.BuildingBoosterStartEvent;

import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;

import com.dralevia.robotopia.events.firebase.FinishNowEvent;

import com.dralevia.robotopia.events.firebase.LevelChangeEvent;

import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;

import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;

import com.dralevia.robotopia.events.lte.MineAreaBuildEvent;

import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;

import com.dralevia.robotopia.lte.kansas.ui.MineAreaPanelGroup;

import com.dralevia.robotopia.managers.EffectsManager;

import com.dralevia.robotopia.managers.NavigationManager;

import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;

import com.dralevia.robotopia.utils.RangeMath;

import com.dralevia.robotopia.utils.ScreenCoords;

import kansas.scene.LteMineAreaActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class LTEMineAreaController extends BaseController implements IObserver {
	/**
	 * Reassigned from ScreenCoords.worldToStage on every rendered frame; it only carries the panel
	 * anchor within updateUIPosition.
	 */
	private Vector2 uITmpPos;
	/**
	 * Prefix of the deploy timer key; getDeployKey appends the mine id so each mine has its own
	 * deploy timer.
	 */
	public final String DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX = "deploy_lte_mining_building_key";

    /**
     * Starts at 1 (no change) and is replaced by the manager's mining-area speed during
     * construction.
     */
    private float externalSpeedMultiplier = 1f;
    protected float productionSpeed = 1f;

    /**
     * Maps a booster id to its multiplier and an end time in epoch milliseconds; filled by
     * startBoost or checkBoost and emptied by endBoost, and handed out as is by getBoostersMap.
     */
    private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();

    private final MineConfigData mineConfigData;
    /**
     * Saved state for this mine (built flag, current segment, active booster id); every segment
     * and booster rule below reads it.
     */
    private MineAreaUserData mineAreaUserData;

    /**
     * Construction order matters: config and user data must be loaded before init(), because the
     * renderer offsets and the panel read them. The panel and actor casts below rely on init()
     * having created ui and renderer.
     */
    public LTEMineAreaController(String mineId) {
        EventManager.getInstance().registerObserver(this);

        this.mineConfigData = GameApp.getLteState().getGameData().getMineAreaData(mineId);
        this.mineAreaUserData = GameApp.getLteState().getLteManager().getLteUserData().getMineAreaUserData(mineId);

        // Only the mine matching the saved current mine becomes the manager's base mine;
        // unlockSegment later compares against it to decide whether to show the cleared message.
        if (mineId.equals(GameApp.getLteState().getLteManager().getLteUserData().getCurrentMineID())) {
            GameApp.getLteState().getLteManager().setBaseMineController(this);
        }

        init();
        GameApp.getLteState().getLteManager().addMineAreaController(this);
        // The multiplier is applied before initMiningBuildings, so the loop inside
        // setExternalSpeedMultiplier only reaches buildings the manager already lists for this
        // mine.
        setExternalSpeedMultiplier(GameApp.getLteState().getLteManager().getMiningAreaSpeed());
        initMiningBuildings();
        // The boost button appears only when the mine already has at least one mining building;
        // onMiningBuildingCreateEvent shows it later for a mine that starts empty.
        if (GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId()).size > 0){
            ((MineAreaPanelGroup)ui).showBoostButton();
        } else {
            ((MineAreaPanelGroup)ui).hideBoostButton();
        }
        // Runs after initMiningBuildings so the production totals include the buildings just
        // attached.
        reInitUI();

        // A mine loaded as built leaves the construction tornado for its idle, as build() does.
        if (mineAreaUserData.isBuild()) ((LteMineAreaActor)renderer).playUpgroundIdle();
        // Restores a saved booster; it must follow init() because it touches both the panel and
        // the actor.
        checkBoost();

        if (mineAreaUserData.isBuild()) {
            ((MineAreaPanelGroup)ui).showProductionLayout();
        } else {
            ((MineAreaPanelGroup)ui).showBuildLayout();
        }
    }



    /**
     * Rebuilds the in-memory booster entry after a load. The end time is taken as the full booster
     * duration counted from now, and the booster timer itself is not re-added here.
     */
    private void checkBoost() {
        // if active boost exists - start booster
        if (hasActiveBooster()) {
            ((MineAreaPanelGroup)ui).setBoosted(true);
            ((LteMineAreaActor)renderer).setRobotActive(true);

            BuildingBoosterData activeBooster = GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
            // getDuration is treated as seconds; multiplying by 1000L makes the product a long
            // before it is added to the clock, e.g. 3600 s becomes 3,600,000 ms past now.
            long endTime = (activeBooster.getDuration() * 1000L) + System.currentTimeMillis();
            boostersMap.put(activeBooster.getId(), new BoosterTempData(activeBooster.getMultiplier(), endTime));
        } else {
            ((MineAreaPanelGroup)ui).setBoosted(false);
        }
    }
    @Override
    protected void initRenderer() {
        // Anonymous subclass so that each render call also repositions the panel, keeping it
        // attached to the actor as the view moves.
        LteMineAreaActor mineAreaActor = new LteMineAreaActor(this) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                updateUIPosition();
            }
        };
        // The actor's drawing offset comes straight from the config's rendering position for this
        // mine.
        mineAreaActor.setOffsetX(mineConfigData.getRenderingPosition().x);
        mineAreaActor.setOffsetY(mineConfigData.getRenderingPosition().y);
        this.renderer = mineAreaActor;
    }

    @Override
    protected void initUI() {
        this.ui = new MineAreaPanelGroup(this);
        // Fixes the panel to its preferred size once; updateUIPosition centers it using these
        // width and height values.
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getServices().getGameUI().addLTEUpGroundBuildingUI(ui);
    }

    @Override
    public String getID() {
        // The id is built from the mine config id, so two controllers for the same mine report
        // equal ids; unlockSegment uses this to compare with the base mine.
        return "mine_area_building_" + mineConfigData.getId();
    }

    /**
     * Tears down what construction registered: the panel, the observer, and the clickable under
     * LTE_OUTSIDE. ui is set to null so updateUIPosition skips the panel if the actor renders
     * again.
     */
    public void dispose() {
        GameApp.getServices().getGameUI().removeLTEUpgroundControllerUI(ui);
        ui = null;

        EventManager.getInstance().unregisterObserver(this);

        GameApp.getServices().getInteractionManager().unRegisterClickable((Clickable) renderer, NavigationManager.LocationMode.LTE_OUTSIDE);
    }

    /**
     * Asks the manager to set up this mine's buildings first, then attaches each resulting
     * controller to the actor so it is drawn with the area.
     */
    private void initMiningBuildings () {

        GameApp.getLteState().getLteManager().initMiningBuildings(mineConfigData.getId());

        final Array<LTEMiningBuildingController> buildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId());

        for (LTEMiningBuildingController building : buildings) {
            ((LteMineAreaActor)renderer).addBuilding(building);
        }
    }

    public MineConfigData getMineConfigData() {
        return mineConfigData;
    }

    /**
     * Sums expected output per material across all of the mine's buildings. The OrderedMap keeps
     * materials in first-seen order, and an empty mine yields an empty map.
     */
    private void reInitUI () {
        OrderedMap<String, Float> materialProgression = new OrderedMap<>();
        final Array<LTEMiningBuildingController> buildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId());
        for (LTEMiningBuildingController building : buildings) {
            final ObjectMap<String, Float> materialProbability = building.getMaterialProbability();
            for (ObjectMap.Entry<String, Float> materialEntry : materialProbability) {
                // Each building adds probability times speed. For example, building A with speed 2
                // and {iron 0.5, gold 0.5}, plus building B with speed 1 and {iron 1.0}, gives
                // iron 2.0 and gold 1.0.
                materialProgression.put(materialEntry.key, materialProgression.get(materialEntry.key, 0f) + materialEntry.value * building.getSpeed());
            }
        }
        ((MineAreaPanelGroup)ui).showProduction(materialProgression);
    }

    /**
     * Starts an area-wide booster: it saves the id, starts a timer under a per-mine key, records
     * the multiplier and end time, reports any gem spend, then tells each building so it can apply
     * the boost before the totals are rebuilt.
     */
    public void startBoost(String boostID) {
        mineAreaUserData.setActiveBoosterID(boostID);
        ((MineAreaPanelGroup)ui).setBoosted(true);
	    ((LteMineAreaActor)renderer).setRobotActive(false);

        BuildingBoosterData activeBooster = GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(boostID);
        // The same duration value drives the timer; its expiry reaches onTimerFinishEvent, which
        // matches it against getBoosterTimerKey and calls endBoost.
        GameApp.getServices().getTimerManager().addTimer(getBoosterTimerKey(boostID), activeBooster.getDuration());

        long endTime = (activeBooster.getDuration() * 1000L) + System.currentTimeMillis();
        boostersMap.put(boostID, new BoosterTempData(activeBooster.getMultiplier(), endTime));

        if(activeBooster.isGem()) {
            CrystalSpendEvent crystalSpendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
            // The spend is reported as a negative amount of the booster's gem price.
            crystalSpendEvent.setAmount(-activeBooster.getGemPrice());
            crystalSpendEvent.setTarget("lte_" + GameApp.getLteState().getLteManager().getLTEEvent() + "_mine_are");
            crystalSpendEvent.setOriginType(OriginType.boost);
            EventManager.getInstance().fireEvent(crystalSpendEvent);
        }

        final Array<LTEMiningBuildingController> buildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId());
        for (LTEMiningBuildingController building : buildings) {
            // Buildings are notified before reInitUI, so the rebuilt totals use their boosted
            // speeds.
            building.startBoosterOnParentMineArea();
        }
        reInitUI();
        BuildingBoosterStartEvent firebaseEvent = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
        firebaseEvent.setBoostId(boostID);
        firebaseEvent.setBoostType("mining_building");
        // Means is a flag: whether this booster is the free-with-video-ad option.
        firebaseEvent.setMeans(activeBooster.isFreeWithVideoAd());
        EventManager.getInstance().fireEvent(firebaseEvent);
    }

    /**
     * Undoes startBoost: it drops the map entry, clears the saved id, resets the panel and actor,
     * tells the buildings, rebuilds the totals, and persists the result.
     */
    public void endBoost() {
        // The map entry is removed using the id before that id is cleared on the next line,
        // because after clearing the key is no longer available.
        boostersMap.remove(mineAreaUserData.getActiveBoosterID());
        mineAreaUserData.setActiveBoosterID(null);
        ((MineAreaPanelGroup)ui).setBoosted(false);
	    ((LteMineAreaActor)renderer).playTransactionEnd();

        final Array<LTEMiningBuildingController> buildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId());
        for (LTEMiningBuildingController building : buildings) {
            building.endBoosterOnParentMineArea();
        }
        reInitUI();
        // A regular save is followed by a forced save, the same pair used after unlocking a
        // segment.
        GameApp.getServices().getSaveManager().save();
	    GameApp.getServices().getSaveManager().forceSave();
    }

	/**
	 * Builds the area only if the warehouse holds at least the build price in the required
	 * material. For example, with a price of 100 and 80 in stock, the else branch shows a material
	 * tooltip on the build button and nothing changes.
	 */
	public void build() {
		MaterialPriceData buildPrice = getBuildPrice();
		int currentLeftAmount = GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterialAmount(buildPrice.material);
		// Equality is enough: holding exactly the price amount passes.
		if (currentLeftAmount >= buildPrice.amount) {
			mineAreaUserData.setBuild(true);
			((MineAreaPanelGroup) ui).showProductionLayout();
	    	((LteMineAreaActor)renderer).playUpgroundIdle();

			GameApp.getServices().getAudio().postGlobalEvent(1449274035L);

			// The effect is placed at the horizontal center of the actor and 170 world units above
			// its y position.
			GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-building-boost", EffectsManager.RenderLayer.LTE_FRONT, this.renderer.getX() + this.renderer.getWidth2() / 2f, this.renderer.getY() + 170);

			MineAreaBuildEvent mineAreaBuildEvent = EventManager.getInstance().obtainEvent(MineAreaBuildEvent.class);
			mineAreaBuildEvent.setMineAreaID(getMineConfigData().getId());
			EventManager.getInstance().fireEvent(mineAreaBuildEvent);

			// block input, then enter this mine after a short delay
			GameApp.getServices().getGameScreen().getUiStage().disableInput();
			GameApp.getServices().getNavigationManager().setMoveDisabled(true);
			GameApp.getServices().getInteractionManager().disableAllUIElements();
			GameApp.getServices().getInteractionManager().disableAllClickables();
			// Input, camera movement, UI elements and clickables were all disabled above; this
			// task re-enables every one of them 0.75 s later, after entering the mine, so nothing
			// can be clicked during the transition.
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getLteState().getLteManager().setTemporaryMineController(LTEMineAreaController.this);
					GameApp.getServices().getNavigationManager().enterLTEMineLocation();
					GameApp.getServices().getGameScreen().getUiStage().enableInput();
					GameApp.getServices().getNavigationManager().setMoveDisabled(false);
					GameApp.getServices().getInteractionManager().enableAllUIElements();
					GameApp.getServices().getInteractionManager().enableAllClickables();
				}
			}, 0.75f);
		} else {
			// Not enough material: the tooltip points at the material that is short, anchored to
			// the panel's build button.
			final MaterialData materialByID = GameApp.getLteState().getGameData().getMaterialByID(buildPrice.material);
			GameApp.getServices().getTooltipManager().showMaterialAttentionTooltip(materialByID, ((MineAreaPanelGroup) ui).getBuildButton());
		}
	}

    /**
     * Forwards every warehouse change in the LTE context to the panel, with no mine filter, so
     * each mine's panel sees the new final amount.
     */
    @EventHandler(context = GameContext.LTE)
    public void onWarehouseChangeEvent(WarehouseChangeEvent wce) {
       ((MineAreaPanelGroup)getUi()).onMaterialChanged(wce.getMaterial(), wce.getFinalAmount());
    }

    @EventHandler
    public void onMineBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        // Upgrade events for other mines are ignored; only this mine's totals are rebuilt.
        if (event.getMineId().equals(mineConfigData.getId())) {
            reInitUI();
        }
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
	    // A new building in this mine means the mine now has something to boost, so the button
	    // constructor may have hidden is shown.
	    if (event.getMineId().equals(mineConfigData.getId())) {
		    ((MineAreaPanelGroup)ui).showBoostButton();
	    }
    }

    @EventHandler
    public void onMasterAddEvent(AddMasterEvent event) {
        if (event.getCustomID().equals(mineConfigData.getId())) {
            reInitUI();
        }
    }

    @EventHandler
    public void onMasterRemoveEvent(RemoveMasterEvent event) {
        if (event.getMineCustomID().equals(mineConfigData.getId())) {
            reInitUI();
        }
    }

    /**
     * Both keys are checked independently. The booster check runs only while a booster is active,
     * since its key is derived from the saved id.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        if (hasActiveBooster() && timerFinishedEvent.getTimerKey().equals(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()))) {

            endBoost();

        }
        // The deploy timer finishing is what completes a timed deploy started in
        // startDeployMiningBuilding.
        if (timerFinishedEvent.getTimerKey().equals(getDeployKey())) {
            unlockAndBuildNewSegment();
        }
    }

    /**
     * The value is stored before the loop, so any building that reads getExternalSpeedMultiplier
     * during recalculateSpeed sees the new value.
     */
    public void setExternalSpeedMultiplier(float externalSpeedMultiplier) {
        this.externalSpeedMultiplier = externalSpeedMultiplier;

        final Array<LTEMiningBuildingController> miningBuildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineConfigData.getId());
        for (LTEMiningBuildingController miningBuilding : miningBuildings) {
            miningBuilding.recalculateSpeed();
        }
    }

    /**
     * These active-booster lookups use the saved id as is, so they are meaningful only while
     * hasActiveBooster() is true.
     */
    public int getActiveBoostDuration() {
        BuildingBoosterData activeBooster = GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
        return activeBooster.getDuration();
    }

    public float getActiveBoostMultiplier() {
        BuildingBoosterData activeBooster = GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
        return activeBooster.getMultiplier();
    }

    public BuildingBoosterData getActiveBoosterData() {
        BuildingBoosterData activeBooster = GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(mineAreaUserData.getActiveBoosterID());
        return activeBooster;
    }

    public String getActiveBoosterID() {
        return mineAreaUserData.getActiveBoosterID();
    }

    /**
     * Time left on the booster timer, read from the timer manager rather than from boostersMap.
     */
    public long getActiveBoosterRemainingTime() {
        return GameApp.getServices().getTimerManager().getTimeLeft(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()));
    }

    public String getActiveBoosterTimerKey() {
        return getBoosterTimerKey(mineAreaUserData.getActiveBoosterID());
    }

    /**
     * No separator is used: booster "b1" on mine "m2" gives "timer_b1m2". Including the mine id
     * lets the same booster run separately on different mines.
     */
    private String getBoosterTimerKey(String boosterId) {
        return "timer_" + boosterId + mineConfigData.getId();
    }

    /**
     * A null saved id is the only marker for "no booster"; startBoost sets it and endBoost clears
     * it.
     */
    public boolean hasActiveBooster() {
        return mineAreaUserData.getActiveBoosterID() != null;
    }

    public ObjectMap<String, BoosterTempData> getBoostersMap() {
        return boostersMap;
    }

	public MaterialPriceData getBuildPrice () {
		return mineConfigData.getBuildPrice();
	}

	public boolean isBuild() {
		return mineAreaUserData.isBuild();
	}

	/**
	 * Clicks do nothing until the area is built. Outside, a click enters the mine; underground, a
	 * click leaves it.
	 */
	@Override
	public void clicked() {
		super.clicked();

		if (!isBuild()) return;

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			// The temporary mine controller is set before entering, so the mine location opens for
			// this area.
			GameApp.getLteState().getLteManager().setTemporaryMineController(this);
			final Array<LTEMiningBuildingController> miningBuildings = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(getMineConfigData().getId());
			// Offers the booster dialog only with no active booster, one or two buildings, and LTE
			// level 3 or more. For example, a mine with 3 buildings enters without the dialog.
			if (!hasActiveBooster() && miningBuildings.size != 0 && miningBuildings.size <= 2 && GameApp.getLteState().getLteManager().getLevel() >= 3) { // unlocked, has buildings and has no booster
				Array<BuildingBoosterData> lteMineAreaBoosters = GameApp.getLteState().getGameData().getLteMineAreaBoosters();
				// The dialog is shown in the enter callback with the first two configured
				// boosters, so the config must list at least two. A chosen booster goes to
				// startBoost.
				GameApp.getServices().getNavigationManager().enterLTEMineLocation(() -> {
					GameApp.getServices().getDialogManager().showBoosterDialog(this::startBoost,
							Array.with(
									lteMineAreaBoosters.get(0),
									lteMineAreaBoosters.get(1)
							), BuildingBoosterDialog.BuildingType.LTE_MINE, VideoAdViewEvent.Goal.boost_lte_mining_building);
				});
			} else {
				GameApp.getServices().getNavigationManager().enterLTEMineLocation();
			}
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			// Clicking the area while underground leaves the mine.
			GameApp.getServices().getNavigationManager().exitLTEMineLocation();
		}
	}

	/**
	 * Starts deploying a mining building on the current segment. A zero deploy duration completes
	 * at once; otherwise a deploy timer and a notification are scheduled. If coins are short, the
	 * resource-sell helper opens when it is available.
	 */
	public void startDeployMiningBuilding() {
		// The price is read once, before any unlock, so the coins spent below belong to the
		// segment being deployed even after a zero-duration deploy advances the segment.
		long price = getUnlockNewSegmentCoinPrice(getCurrentSegment());
		if (GameApp.getLteState().getLteManager().canAffordCoins(price)) {

			GameApp.getServices().getAudio().postGlobalEvent(4135638132L);

			MiningDeployStartedEvent miningDeployStartedEvent = EventManager.getInstance().obtainEvent(MiningDeployStartedEvent.class);
			miningDeployStartedEvent.setMineId(mineConfigData.getId());
			// The event reports the next segment number, current + 1.
			miningDeployStartedEvent.setSegmentIndex(getCurrentSegment() + 1);
			EventManager.getInstance().fireEvent(miningDeployStartedEvent);

			// Zero duration skips the timer: the HUD widget is finished and the building and next
			// segment are created immediately.
			if (getBuildDeployDuration(getCurrentSegment()) == 0) {
				GameApp.getServices().getHud().getBuildMiningBuildingWidget().finishBuilding(null);
				unlockAndBuildNewSegment();
			} else {
				// Timer and notification share the segment's deploy duration; the timer's key is
				// what onTimerFinishEvent and the finish-now methods look up.
				GameApp.getServices().getTimerManager().addTimer(getDeployKey(), getBuildDeployDuration(getCurrentSegment()));
				setMiningBuildingDeployView(false);
				GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION, getBuildDeployDuration(getCurrentSegment()), TextFormatter.format(LocalizationKey.NOTIFICATION_MINE_TITLE), TextFormatter.format(LocalizationKey.NOTIFICATION_MINE_TEXT));
			}

			// Coins are spent only on the affordable path and after the deploy is started.
			GameApp.getLteState().getLteManager().spendCoins(price);
		} else {
			// With too few coins and no sell help available, nothing happens.
			if (!GameApp.getLteState().getLteUi().isSellHelpAvailable()) {
				return;
			}
			GameApp.getServices().getGameHelperManager().helpWithSellResources(GameApp.getLteState().getLteUi().getSellableResources());
		}
	}

	/**
	 * The manager creates the building for the given segment; the actor draws it and the totals
	 * include it. The camera moves to it only if the player is underground.
	 */
	public void createNewMiningBuilding(int segment) {
        final LTEMiningBuildingController miningBuildingController = GameApp.getLteState().getLteManager().createNewMiningBuilding(mineConfigData.getId(), segment);
        ((LteMineAreaActor)renderer).addBuilding(miningBuildingController);
        reInitUI();

        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
	        GameApp.getServices().getNavigationManager().moveToSegment(segment);
	        GameApp.getServices().getAudio().postGlobalEvent(1449274035L);
        }
    }

    public float getExternalSpeedMultiplier() {
        return externalSpeedMultiplier;
    }

    /**
     * Sets the current segment and notifies listeners. Segment count + 1 is allowed and means the
     * mine is finished; anything higher throws.
     */
    public void unlockSegment (int segment) {
        if (segment > mineConfigData.getSegmentsCount() + 1) {
            throw new GdxRuntimeException("trying to unlock segment that does not exists. segment number: " + segment);
        }
        mineAreaUserData.setSegment(segment);
        SegmentUnlockedEvent segmentUnlockedEvent = EventManager.getInstance().obtainEvent(SegmentUnlockedEvent.class);
        // The event carries the zero-based index, segment - 1; for example, unlocking segment 4
        // reports 3.
        segmentUnlockedEvent.setSegment(segment - 1);
        segmentUnlockedEvent.setMineOrdinal(mineConfigData.getOrdinal());
        EventManager.getInstance().fireEvent(segmentUnlockedEvent);

        setMiningBuildingBuildView();

        // With 5 segments configured, unlocking 6 fires the cleared event, and isMineFinished then
        // returns true because 6 > 5.
        if (segment > mineConfigData.getSegmentsCount()) {
            // mine finished
            MineAreaClearedEvent mineAreaClearedEvent = EventManager.getInstance().obtainEvent(MineAreaClearedEvent.class);
            mineAreaClearedEvent.setMineId(mineConfigData.getId());
            EventManager.getInstance().fireEvent(mineAreaClearedEvent);

            if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                // The cleared message is shown only if this mine is the base mine and the player
                // is underground.
                if (GameApp.getLteState().getLteManager().getBaseMineController().getID().equals(this.getID())) {
                    GameApp.getServices().getDialogManager().showMineClearedMessage();
                }
            }
        }
	    // Runs for finished and unfinished mines alike, so the view also moves to the past-the-end
	    // segment.
	    if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
		    GameApp.getServices().getNavigationManager().moveToSegment(segment);
	    }
    }

    /**
     * Restores the HUD from the timer state: a pending deploy timer shows the deploy view,
     * otherwise the build view.
     */
    public void checkMiningBuildingDeploy() {
        if(GameApp.getServices().getTimerManager().contains(getDeployKey())) {
	        setMiningBuildingDeployView(true);
        } else {
	        setMiningBuildingBuildView();
        }
    }

    private void setMiningBuildingDeployView(boolean active) {
	    // getFraction returns the deploy timer's time left, and getTimeMillis returns the current
	    // segment's full deploy duration. Both are evaluated lazily, so the HUD reads live values.
	    GameApp.getServices().getHud().setLTEBuildingMiningStationDeployView(getCurrentSegment(), new Measurable() {
		    @Override
		    public float getFraction() {
			    return GameApp.getServices().getTimerManager().getTimeLeft(getDeployKey());
		    }

		    @Override
		    public long getTimeMillis() {
			    return getBuildDeployDuration(getCurrentSegment());
		    }
	    }, getDeployKey(), active);
    }

    private void setMiningBuildingBuildView() {
        GameApp.getServices().getHud().setLTEBuildingMiningStationBuildView();
    }

    /**
     * Segments are 1-based: segment n reads config entry n - 1. Anything above the segment count
     * throws, so it must not be called once the mine is finished.
     */
    public int getBuildDeployDuration(int segment) {
        if (segment > mineConfigData.getSegmentsCount()) {
            throw new GdxRuntimeException("trying to get building deploy time that does not exists. segment number: " + segment);
        }
        return mineConfigData.getSegment(segment - 1).deployDuration;
    }

    public int getMineDepth() {
        return mineConfigData.getSegmentsCount();
    }

    public int getCurrentSegment() {
        // A missing user data record counts as segment 1, the first segment.
        return mineAreaUserData == null ? 1 : mineAreaUserData.getSegment();
    }

    private boolean isSegmentCleared(int segment) {
        return getCurrentSegment() >= segment;
    }

    /**
     * Same 1-based indexing as the deploy duration: with 5 segments, segment 5 reads entry 4 and
     * segment 6 throws.
     */
    public long getUnlockNewSegmentCoinPrice(int segment) {
        if (segment > mineConfigData.getSegmentsCount()) {
            throw new GdxRuntimeException("trying to get segment unlock price that does not exists. segment number: " + segment);
        }
        return mineConfigData.getSegment(segment - 1).buildPrice;
    }

    /**
     * True once the current segment has passed the last configured one, which is the state
     * unlockSegment reaches with count + 1.
     */
    public boolean isMineFinished () {
        return getCurrentSegment() > mineConfigData.getSegmentsCount();
    }

    /**
     * Called on every render. The null check covers the time after dispose has released the panel.
     */
    private void updateUIPosition() {
        if (ui != null) {
            uITmpPos = ScreenCoords.worldToStage(renderer.getX() + renderer.getWidth2() / 2f, renderer.getY());
            // The actor's bottom center in stage space becomes the panel's top center, so the
            // panel hangs below the actor. For example, anchor (400, 300) with a 200x100 panel
            // puts the panel at (300, 200).
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
        }
    }

	/**
	 * Drops the deploy timer and its notification at zero cost and reports a finish-now with price
	 * 0. No segment is unlocked here.
	 */
	public void finishNowForFree() {
		GameApp.getServices().getTimerManager().removeTimer(getDeployKey());
		GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);
		FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		finishNowEvent.setId(mineConfigData.getId());
		finishNowEvent.setPrice(0);
		EventManager.getInstance().fireEvent(finishNowEvent);
	}

	/**
	 * Does nothing unless a deploy timer exists. The crystal price comes from
	 * RangeMath.toBonusPercent applied to the time left.
	 */
	public void finishNowDeploying() {
		if (GameApp.getServices().getTimerManager().contains(getDeployKey())) {
			// Spending, timer removal and notification cancel happen only if the crystals are
			// affordable; otherwise the not-enough-crystals dialog shows this price.
			int price = RangeMath.toBonusPercent(GameApp.getServices().getTimerManager().getTimeLeft(getDeployKey()));
			if (GameApp.getServices().getPlayerData().canAffordCrystals(price)) {
				GameApp.getServices().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.mining_building);
				GameApp.getServices().getTimerManager().removeTimer(getDeployKey());
				GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);

				FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(mineConfigData.getId());
				finishNowEvent.setPrice(price);
				EventManager.getInstance().fireEvent(finishNowEvent);
			} else {
				GameApp.getServices().getDialogManager().showNotEnoughCrystals(price);
			}
		}
	}

	/**
	 * Prefix plus mine id with no separator; mine "m2" gives "deploy_lte_mining_building_keym2".
	 */
	private String getDeployKey() {
		return DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX + mineConfigData.getId();
	}

	@EventHandler
	public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
	}

	/**
	 * The building is created on the current segment before the segment advances, then the new
	 * state is saved. For example, at segment 3 the building goes into 3 and the mine moves to 4.
	 */
	public void unlockAndBuildNewSegment() {
		createNewMiningBuilding(getCurrentSegment());
		unlockSegment(getCurrentSegment() + 1);
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	/**
	 * Any new mine unlock resets this HUD to the build view; the event is not filtered by mine.
	 */
	@EventHandler
	public void onNewMineUnlockedEvent(NewLteMineUnlockedEvent segmentUnlockedEvent) {
		setMiningBuildingBuildView();
	}
}
