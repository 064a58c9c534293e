/*
 * Runs one mine area on the city map: it loads the mine's config and saved user data by id, builds
 * its renderer and two panels, and attaches the mine's mining buildings, which the mining building
 * manager owns. Progress is the segment number kept in the user data. Unlocking the next segment
 * costs coins and either happens at once or after a deploy timer that is keyed per mine and comes
 * back through onTimerFinishEvent. A booster is held three ways: as the active booster id in the
 * user data, as a timer, and as an entry in boostersMap. Starting or ending a boost tells every
 * building of the mine and rebuilds the recipe panel. While the view is outside the mine, produced
 * materials are batched per material into fly effects.
 */
package com.dralevia.robotopia.controllers;

import app.ads.Measurable;

import app.city.view.AnimatedBuildingActor;
import app.city.view.FoodArea;
import app.city.view.MineCarouselActor;
import app.city.view.NuclearStationActor;
import app.city.view.OilAreaActor;
import app.city.view.TextileBuilding;
import app.city.view.WaterDamBuildingView;
import app.city.view.WoodcuttingArea;

import app.notifications.NotificationType;

import app.platform.GameApp;

import app.text.LocalizationKey;
import app.text.TextFormatter;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.temporary.BoosterTempData;
import com.dralevia.robotopia.events.EnterFrameEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MineAreaClearedEvent;
import com.dralevia.robotopia.events.NewMineUnlockedEvent;
import com.dralevia.robotopia.events.SegmentUnlockedEvent;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.UserActionToCity;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.TokenSpendEvent;
import com.dralevia.robotopia.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.MineBuildingPanel;
import com.dralevia.robotopia.ui.controllers.MineProgressPanel;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.ScreenCoords;

import effects.MaterialFlyEffect;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

public class MineAreaController extends BaseController implements IObserver {
	/**
	 * getDeployKey appends the mine id straight after this prefix, with no separator, so each mine
	 * area gets its own deploy timer.
	 */
	public final String DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX = "deploy_mining_building_key";
	private final MineConfigData mineConfigData;
	private MineProgressPanel topUi;
	/**
	 * Overwritten by each worldToStage call in updateUIPosition and read back at once, first for
	 * the bottom panel and then for the top panel.
	 */
	private Vector2 uITmpPos;
	/**
	 * Kept in step with the inRepair flag of the user data by setRepairMode and setNormalMode.
	 */
	private boolean isInRepairMode;
	/**
	 * Keyed by booster id; each value holds the booster's multiplier and a wall-clock deadline in
	 * milliseconds. Filled by startBoost and checkBoost, emptied by endBoost, and handed out as is
	 * by getBoostersMap.
	 */
	private ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();
	/**
	 * When true, clicked() returns right after the base class handling, so the area neither opens
	 * nor closes.
	 */
	private boolean locked;
	/**
	 * 1 leaves speed unchanged; the setter asks every building of this mine to recalculate its
	 * speed.
	 */
	private float externalSpeedMultiplier = 1;
	/**
	 * Not final because onNewMineUnlockedEvent reloads it from player data when this mine is
	 * unlocked.
	 */
	private MineAreaUserData mineAreaUserData;

	public MineAreaController (String id) {
		// Registers for the @EventHandler methods below before any other setup.
		EventManager.getInstance().registerObserver(this);
		mineConfigData = GameApp.getServices().getGameData().getMineConfigData(id);
		mineAreaUserData = GameApp.getServices().getPlayerData().getMineAreaUserData(id);

		// Only the player's current mine becomes the current mine area controller; before the
		// swap, the previous controller's top panel is cleared.
		if (id.equals(GameApp.getServices().getPlayerData().getCurrentMineID())) {
			if (GameApp.getServices().getMineController() != null) {
				GameApp.getServices().getMineController().getTopUi().clearContent();
			}
			GameApp.getServices().setCurrentMineAreaController(this);
		}
		// The steps below cast renderer and ui, so both must exist once this returns.
		init();

		GameApp.getServices().getGameScreen().addMineAreaControllerToMap(this);

		// Buildings are attached to the renderer before reInitUI, which reads the speed of each of
		// them to fill the recipe panel.
		initMiningBuildings();

		reInitUI();
		// Boost state is restored from the saved active booster id, so it survives a reload.
		checkBoost();
		// A repair not yet done when the game was closed is waiting again.
		if (mineAreaUserData.isInRepair()) setRepairMode();
		// The base tag is always "mining"; the mine area's own tags from game data are added after
		// it.
		tags.add("mining");
		tags.addAll(GameApp.getServices().getGameData().getMineAreasMap().get(id).tags);
	}

	/**
	 * Rebuilds the boostersMap entry after a load. The deadline counts the booster's full duration
	 * from now, not the time the timer has left; for example, a 600 s booster gives now + 600000
	 * ms. With no active booster, only the panel's boost mode is switched off.
	 */
	private void checkBoost () {
		if (hasActiveBooster()) {
			((MineBuildingPanel)ui).setBoostMode(true);
			((AnimatedBuildingActor)renderer).setRobotWorking(true);

			BuildingBoosterData booster = GameApp.getServices().getGameData().
					getAllBuildingsBoosterById(mineAreaUserData.getActiveBoosterID());
			long deadline = System.currentTimeMillis() + (booster.getDuration() * 1000L);

			BoosterTempData boosterData = new BoosterTempData(booster.getMultiplier(), deadline);

			boostersMap.put(booster.getId(), boosterData);
		} else {
			((MineBuildingPanel)ui).setBoostMode(false);
		}
	}

	/**
	 * Loading must come first, because getBuildings returns what loadMine registered for this mine
	 * id.
	 */
	private void initMiningBuildings () {
		GameApp.getServices().getMiningBuildingManager().loadMine(mineConfigData.getId());

		for (MiningBuildingController building: GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			((AnimatedBuildingActor)renderer).setMiningBuilding(building);
		}
	}

	/**
	 * Builds a per-material rate as probability times building speed, summed over all buildings.
	 * For example, two buildings that give iron with probability 0.5 at speeds 2 and 4 yield 0.5*2
	 * + 0.5*4 = 3. OrderedMap keeps materials in the order they are first seen.
	 */
	private void reInitUI () {
		OrderedMap<String, Float> materials = new OrderedMap<>();
		for (MiningBuildingController controller : GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			for (ObjectMap.Entry<String, Float> entry : controller.getMaterialProbability()) {
				materials.put(entry.key, materials.get(entry.key, 0f) + entry.value * controller.getSpeed());
			}
		}
		((MineBuildingPanel)ui).populateRecipes(materials);
	}

	/**
	 * The Measurable reads the timer manager and the current segment each time it is asked, so the
	 * HUD follows the running deploy timer without being pushed updates.
	 */
	private void setMiningBuildingDeployView (boolean inProgress) {
		GameApp.getServices().getHud().setBuildingMiningStationDeployView(getCurrentSegment(), new Measurable() {
			@Override
			public float getFraction () {
				return GameApp.getServices().getTimerManager().getTimeLeft(getDeployKey());
			}

			@Override
			public long getTimeMillis () {
				return getBuildDeployDuration(getCurrentSegment());
			}
		}, getDeployKey(), inProgress);
	}

	/**
	 * Called after every render by the renderer subclasses, so both panels track the area as the
	 * camera moves. The bottom panel hangs centred below the renderer's base; the top panel is
	 * centred on the renderer's middle and raised by its own height.
	 */
	private void updateUIPosition () {
		if (ui != null) {
			uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());
			ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
		}

		if (topUi != null) {
			uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY() + getRenderer().getHeight2() / 2);
			topUi.setPosition(uITmpPos.x - topUi.getWidth() / 2, uITmpPos.y + topUi.getHeight());
		}
	}

	/**
	 * The HUD shows the deploy view only while this mine's deploy timer exists; otherwise it shows
	 * the build view.
	 */
	public void checkMiningBuildingDeploy () {
		if (isDeploying()) {
			setMiningBuildingDeployView(true);
		} else {
			setMiningBuildingBuildView();
		}
	}

	@Override
	public void clicked () {
		super.clicked();
		// A locked area still gets the base class click handling, but nothing more.
		if (locked) return;

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			// Move to Mine Location
			GameApp.getServices().setActiveMineAreaController(this);
			GameApp.getServices().getNavigationManager().enterMineLocation();
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
			GameApp.getServices().getNavigationManager().exitMineLocation();

			if (!GameApp.getServices().getPlayerData().isRated() && GameApp.getServices().getDialogManager().getRateUsTrigger().isHooked()) {
				Timer.Task task = new Timer.Task() {
					@Override
					public void run () {
						GameApp.getServices().getDialogManager().showRateUsDialog();
					}
				};
				Timer.instance().scheduleTask(task, 1f);
			}
		}
	}

	/**
	 * Creates the building for the given segment, attaches it to the renderer and rebuilds the
	 * recipe rates. The building's panel is shown and the camera scrolled to it only while the
	 * player is underground.
	 */
	public void createNewMiningBuilding (int segmentNumber) {
		MiningBuildingController building = GameApp.getServices().getMiningBuildingManager().createBuilding(mineConfigData.getId(), segmentNumber);
		((AnimatedBuildingActor)renderer).setMiningBuilding(building);

		reInitUI();

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getServices().getGameUI().showMiningBuildingUI((MiningBuildingPanel)building.ui);
			GameApp.getServices().getNavigationManager().moveToSegment(segmentNumber);
			GameApp.getServices().getAudio().postGlobalEvent(1449274035L);
		}
	}

	/**
	 * The map entry is removed before the active id is cleared, because the map key is that id.
	 * Every building then drops the boost and the rates are rebuilt without it, after which
	 * progress is saved and a save is forced.
	 */
	public void endBoost () {
		boostersMap.remove(mineAreaUserData.getActiveBoosterID());
		mineAreaUserData.setActiveBoosterID(null);
		((MineBuildingPanel)ui).setBoostMode(false);
		((AnimatedBuildingActor)renderer).showRobotOff();

		for (MiningBuildingController building : GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			building.endBoosterOnParentMineArea();
		}
		reInitUI();

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	/**
	 * Does nothing when no deploy timer runs. The crystal price comes from the time left; crystals
	 * are spent before the timer is removed. When the player can't afford it, the
	 * not-enough-crystals dialog shows the price and the timer keeps running.
	 */
	public void finishNowDeploying () {
		if (GameApp.getServices().getTimerManager().contains(getDeployKey())) {
			int crystalPrice = RangeMath.toBonusPercent(GameApp.getServices().getTimerManager().getTimeLeft(getDeployKey()));
			if (GameApp.getServices().getPlayerData().canAffordCrystals(crystalPrice)) {
				GameApp.getServices().getPlayerData().spendCrystals(crystalPrice, OriginType.finish_now, Origin.mining_building);
				GameApp.getServices().getTimerManager().removeTimer(getDeployKey());

				/* Cancel notification */
				GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);

				final FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(mineConfigData.getId());
				finishNowEvent.setPrice(crystalPrice);
				EventManager.getInstance().fireEvent(finishNowEvent);
			} else {
				GameApp.getServices().getDialogManager().showNotEnoughCrystals(crystalPrice);
			}
		}
	}

	/**
	 * Same flow as finishNowDeploying, but nothing is checked or spent, and the event reports a
	 * price of 0.
	 */
	public void finishNowForFree () {
		GameApp.getServices().getTimerManager().removeTimer(getDeployKey());

		/* Cancel notification */
		GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION);

		final FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		finishNowEvent.setId(mineConfigData.getId());
		finishNowEvent.setPrice(0);
		EventManager.getInstance().fireEvent(finishNowEvent);
	}

	/**
	 * The argument is used as 1-based: segment 3 reads config entry 2. Any value above the segment
	 * count throws.
	 */
	public int getBuildDeployDuration (int segStartFrom0) {
		if (segStartFrom0 > mineConfigData.getSegmentsCount() ) {
			throw new GdxRuntimeException("trying to get building deploy time that does not exists. segment number: " + segStartFrom0);
		}
		return mineConfigData.getSegment(segStartFrom0 - 1).deployDuration;
	}

	/**
	 * Holds the next segment to build. With no user data it falls back to 1, and a value above the
	 * segment count means the mine is finished.
	 */
	public int getCurrentSegment () {
		if (mineAreaUserData == null) {
			return 1;
		}
		return mineAreaUserData.getSegment();
	}

	/**
	 * Same 1-based lookup and bound as getBuildDeployDuration, but returns the coin price for
	 * building that segment.
	 */
	public long getUnlockNewSegmentCoinPrice (int segStartFrom0) {
		if (segStartFrom0 > mineConfigData.getSegmentsCount()) {
			throw new GdxRuntimeException("trying to get segment unlock price that does not exists. segment number: " + segStartFrom0);
		}
		return mineConfigData.getSegment(segStartFrom0 - 1).buildPrice;
	}

	@Override
	protected void initRenderer () {
		// The actor class is picked by mine id, and any unlisted id gets the carousel actor. Every
		// variant repositions the panels after drawing itself.
		if (getMineConfigData().getId().equals("wood_mine_area")) {
			renderer = new WoodcuttingArea(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else if (getMineConfigData().getId().equals("chemical_mine_area")) {
			renderer = new OilAreaActor(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else if (getMineConfigData().getId().equals("food_mine_area")) {
			renderer = new FoodArea(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else if (getMineConfigData().getId().equals("energy_mine_area")) {
			renderer = new WaterDamBuildingView(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else if (getMineConfigData().getId().equals("fabric_mine_area")) {
			renderer = new TextileBuilding(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else if (getMineConfigData().getId().equals("nuclear_mine_area")) {
			renderer = new NuclearStationActor(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		} else {
			renderer = new MineCarouselActor(this) {
				@Override
				public void render (Batch canvas) {
					super.render(canvas);
					updateUIPosition();
				}
			};
		}

		// The config's rendering position is set as the offset, whichever actor was chosen.
		renderer.setOffsetX(mineConfigData.getRenderingPosition().x);
		renderer.setOffsetY(mineConfigData.getRenderingPosition().y);
	}

	@Override
	protected void initUI () {

		// The local variable shadows the field so that the sizing below uses the MineBuildingPanel
		// type; the field gets the same object.
		final MineBuildingPanel ui = new MineBuildingPanel(this);
		this.ui = ui;
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		topUi = new MineProgressPanel(this);
		topUi.setWidth(topUi.getPrefWidth());
		topUi.setHeight(topUi.getPrefHeight());

		// Both panels join the above-ground controller UI layers of the game UI.
		GameApp.getServices().getGameUI().addUpgroundControllerUI(this.ui);
		GameApp.getServices().getGameUI().addUpgroundControllerTopUI(topUi);

		if (mineConfigData.getId().equals(GameApp.getServices().getPlayerData().getCurrentMineID())) {
			topUi.clearContent();
		} else {
			topUi.clearContent();
		}
	}

	@EventHandler
	public void onEnterFrameEvent (EnterFrameEvent e) {
		// Advances this controller's effects by the frame time.
		GameApp.getServices().effects.update(this, e.delta);

		// Each material's cooldown grows by the frame delta here and only drops back to 0 when
		// reportProductionComplete launches a fly effect; only the value of each existing key
		// changes inside the loop.
		for (ObjectFloatMap.Entry<MaterialData> entry : materialFlyCooldown) {
			materialFlyCooldown.getAndIncrement(entry.key, 0, e.delta);
		}
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent e) {
	}

	@EventHandler
	public void onMineBuildingUpgradeEvent (MiningBuildingUpgradeEvent e) {
		// Upgrades to other mines are ignored; an upgrade here changes building speeds, so the
		// rates are rebuilt.
		if (e.getMineId().equals(mineConfigData.getId())) {
			reInitUI();
		}
	}

	@EventHandler
	public void onNewMineUnlockedEvent (NewMineUnlockedEvent e) {
		// Only this mine's user data is reloaded, but the HUD is switched to the build view for
		// any unlocked mine.
		if (e.getMineID().equals(mineConfigData.getId())) {
			mineAreaUserData = GameApp.getServices().getPlayerData().getMineAreaUserData(e.getMineID());
		}
		GameApp.getServices().getHud().setBuildingMiningStationBuildView();
	}

	@EventHandler
	public void onSkillMultipliersUpdated (SkillMultipliersUpdated e) {
		// Recalculate all mining buildings on that mine
		for (MiningBuildingController building : GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			// Speeds are recomputed first so that reInitUI reads the new values.
			building.initSpeeds();
		}
		reInitUI();
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent e) {
		// The timer key is built from the active booster id, so a timer finishing for another
		// booster or another mine does not end the boost.
		if (hasActiveBooster() && e.getTimerKey().equals(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()))) {
			endBoost();
		}

		// Checked on its own, so a single event can end a boost and also finish a deploy if the
		// keys match.
		if (e.getTimerKey().equals(getDeployKey())) {
			unlockAndBuildNewSegment();
		}
	}

	/**
	 * Units produced per material since the last fly effect.
	 */
	private ObjectIntMap<MaterialData> materialFlyAccumulator = new ObjectIntMap<>();
	/**
	 * Seconds since the last fly effect per material, advanced by onEnterFrameEvent.
	 */
	private ObjectFloatMap<MaterialData> materialFlyCooldown = new ObjectFloatMap<>();

	/**
	 * Counts production only while the view is outside the mine. For example, with a cooldown of
	 * 1.2 s, 3 units already stored and amount 2, one effect shows 5 and both the cooldown and the
	 * count are reset to 0. The first report of a material only stores its amount and creates its
	 * cooldown at 0, so frame updates begin counting it.
	 */
	public void reportProductionComplete (String resource, int amount) {
		MaterialData product = GameApp.getServices().getGameData().getMaterialByID(resource);
		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			if (materialFlyCooldown.get(product, 0) > 1f && materialFlyAccumulator.get(product, 0) > 0) {
				materialFlyCooldown.put(product, 0f);
				// The item that triggers the flight is counted and shown too.
				materialFlyAccumulator.getAndIncrement(product, 0, amount);

				// The effect starts at 80% of the area's height, centred across it, and spawns up
				// to ±100 x and ±50 y from that point.
				float x = renderer.getX() + renderer.getWidth2() / 2f;
				float y = renderer.getY() + renderer.getHeight2() * .8f;

				final MaterialFlyEffect flyEffect = GameApp.getServices().effects.createEffect(this, MaterialFlyEffect.class);
				flyEffect.spawn(product, materialFlyAccumulator.get(product, 0), x + MathUtils.random(
										-100, 100), y + MathUtils.random(-50, 50)
				);

				materialFlyAccumulator.put(product, 0);
			} else {
				materialFlyAccumulator.getAndIncrement(product, 0, amount);
				if (!materialFlyCooldown.containsKey(product)) {
					materialFlyCooldown.put(product, 0f);
				}
			}
		}
	}

	/**
	 * Stores the value before the buildings recalculate, so they can read the new multiplier.
	 */
	public void setExternalSpeedMultiplier (float externalSpeedMultiplier) {
		this.externalSpeedMultiplier = externalSpeedMultiplier;
		for (MiningBuildingController building : GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			building.recalculateSpeed();
		}

	}

	/**
	 * Clears repair in both the field and the saved data, plays the upgrade animation and brings
	 * the recipes back.
	 */
	public void setNormalMode () {
		isInRepairMode = false;
		mineAreaUserData.setInRepair(false);
		((AnimatedBuildingActor)renderer).playUpgrade();
		((MineBuildingPanel)ui).showRecipes();
	}

	/**
	 * Saving the flag lets the constructor bring repair mode back after a reload.
	 */
	public void setRepairMode () {
		isInRepairMode = true;
		mineAreaUserData.setInRepair(true);
		((MineBuildingPanel)ui).showBuildButton();
	}

	/**
	 * Saves the active id, then starts with the booster's full configured duration; the overload
	 * saves the id again.
	 */
	public void startBoost (String boostId) {
		mineAreaUserData.setActiveBoosterID(boostId);
		startBoost(boostId, GameApp.getServices().getGameData().getAllBuildingsBoosterById(boostId).getDuration());
	}

	public void startDeployMiningBuilding () {
		// The price is for the current segment, which is the one being built.
		long unlockPrice = getUnlockNewSegmentCoinPrice(getCurrentSegment());
		if (GameApp.getServices().getPlayerData().canAffordCoins(unlockPrice)) {
			GameApp.getServices().getAudio().postGlobalEvent(4135638132L);
			final MiningDeployStartedEvent deployStartedEvent = EventManager.getInstance().obtainEvent(MiningDeployStartedEvent.class);
			deployStartedEvent.setMineId(mineConfigData.getId());
			// Reports the segment as current + 1.
			deployStartedEvent.setSegmentIndex(getCurrentSegment() + 1);
			EventManager.getInstance().fireEvent(deployStartedEvent);

			// A zero deploy time skips the timer and the notification and unlocks at once.
			if (getBuildDeployDuration(getCurrentSegment()) == 0) {
				GameApp.getServices().getHud().getBuildMiningBuildingWidget().finishBuilding(null);
				unlockAndBuildNewSegment();
			} else {
				// The timer, the deploy view and the push notification all use the same deploy
				// duration for the current segment.
				GameApp.getServices().getTimerManager().addTimer(getDeployKey(), getBuildDeployDuration(getCurrentSegment()));
				setMiningBuildingDeployView(false);


				/* Schedule push notification */
				String notificationTitle = TextFormatter.format(LocalizationKey.NOTIFICATION_MINE_TITLE);
				String notificationText = TextFormatter.format(LocalizationKey.NOTIFICATION_MINE_TEXT);

				GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.MINING_BUILDING_UNLOCK_NOTIFICATION,
						getBuildDeployDuration(getCurrentSegment()),
						notificationTitle,
						notificationText);
			}
			// Coins are deducted after either path, so the price must be read beforehand, while
			// the current segment still names the segment being built.
			GameApp.getServices().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, Origin.mining_building);
		} else {
			// Players below level 9 get the sell-resources helper instead of the not-enough-coins
			// dialog.
			if (GameApp.getServices().getPlayerData().getLevel() < 9) {
				GameApp.getServices().getGameHelperManager().helpWithSellResources();
			} else {
				GameApp.getServices().getDialogManager().showNotEnoughCoins(unlockPrice);
			}
		}
	}

	/**
	 * Starts a new boost when no timer exists for this booster and mine; otherwise it extends the
	 * running timer by durationSec, passing trySeconds through unchanged.
	 */
	public void startOrExtendBoost (String boostID, int durationSec, float trySeconds) {
		String boosterTimerKey = getBoosterTimerKey(boostID);
		if (!GameApp.getServices().getTimerManager().contains(boosterTimerKey)) {
			startBoost(boostID, durationSec);
		} else {
			GameApp.getServices().getTimerManager().extendTimer(boosterTimerKey, durationSec, trySeconds);
		}
	}

	/**
	 * The building goes into the current segment, then the next one is unlocked; for example, at
	 * segment 2 a building is made for 2 and the segment becomes 3. The save and forced save then
	 * store both changes.
	 */
	public void unlockAndBuildNewSegment () {
		createNewMiningBuilding(getCurrentSegment());
		unlockSegment(getCurrentSegment() + 1);

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	/**
	 * Values up to segment count + 1 are allowed; count + 1 means every segment is built. The
	 * event carries the 0-based index. For example, with 5 segments, unlocking 6 finishes the
	 * build widget and fires MineAreaClearedEvent.
	 */
	public void unlockSegment (int segmentNumber) {
		if (segmentNumber > mineConfigData.getSegmentsCount() + 1) {
			throw new GdxRuntimeException("trying to unlock segment that does not exists. segment number: " + segmentNumber);
		}

		mineAreaUserData.setSegment(segmentNumber);
		final SegmentUnlockedEvent segmentUnlockedEvent = EventManager.getInstance().obtainEvent(SegmentUnlockedEvent.class);
		segmentUnlockedEvent.setSegment(segmentNumber - 1);
		segmentUnlockedEvent.setMineOrdinal(mineConfigData.getOrdinal());
		EventManager.getInstance().fireEvent(segmentUnlockedEvent);

		GameApp.getServices().getHud().setBuildingMiningStationBuildView();

		if (segmentNumber > mineConfigData.getSegmentsCount()) {
			GameApp.getServices().getHud().getBuildMiningBuildingWidget().finishBuilding(null);
			final MineAreaClearedEvent mineAreaClearedEvent = EventManager.getInstance().obtainEvent(MineAreaClearedEvent.class);
			mineAreaClearedEvent.setMineId(mineConfigData.getId());
			EventManager.getInstance().fireEvent(mineAreaClearedEvent);

			if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
				// The four listed mine ids get the mine-cleared message; every other mine gets the
				// all-floors-built text. No dialog shows while the player is outside.
				if (!getMineConfigData().getId().equals("iron_energon_mine_area") && !getMineConfigData().getId().equals("copper_hyperion_mine_area") && !getMineConfigData().getId().equals("sand_glue_mine_area") && !getMineConfigData().getId().equals("silver_gold_mine_area")) {
					GameApp.getServices().getDialogManager().showMessage(LocalizationKey.ALL_FLOORS_ARE_BUILD);
				} else {
					GameApp.getServices().getDialogManager().showMineClearedMessage();
				}
			}
		}
		// The camera moves to the new segment only while underground, and also when the mine was
		// just cleared.
		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getServices().getNavigationManager().moveToSegment(segmentNumber);
		}
	}

	/**
	 * A timer is added only if none exists for this key, so an already running timer keeps its
	 * time. The deadline, however, counts the seconds passed in from now.
	 */
	public void startBoost (String boostId, int seconds) {
		mineAreaUserData.setActiveBoosterID(boostId);
		((MineBuildingPanel)ui).setBoostMode(true);
		((AnimatedBuildingActor)renderer).setRobotWorking(false);
		BuildingBoosterData booster = GameApp.getServices().getGameData().getAllBuildingsBoosterById(boostId);

		if (!GameApp.getServices().getTimerManager().contains(getBoosterTimerKey(boostId))) {
			GameApp.getServices().getTimerManager().addTimer(getBoosterTimerKey(boostId), seconds);
		}
		long deadline = System.currentTimeMillis() +  (seconds * 1000L);

		BoosterTempData boosterData = new BoosterTempData(booster.getMultiplier(), deadline);

		boostersMap.put(boostId, boosterData);

		// The analytics means is hc unless the booster is an ad reward (ad) or token-priced
		// (token); gem-priced boosters fire a crystal spend event with a negative amount and keep
		// hc.
		BuildingBoosterStartEvent.Means means = BuildingBoosterStartEvent.Means.hc;
		if (booster.isFreeWithVideoAd()) {
			means = BuildingBoosterStartEvent.Means.ad;
		} else if (booster.isGem()) {
			final CrystalSpendEvent crystalSpendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
			crystalSpendEvent.setAmount(-booster.getGemPrice());
			crystalSpendEvent.setTarget(Origin.mine_area);
			crystalSpendEvent.setOriginType(OriginType.boost);
			EventManager.getInstance().fireEvent(crystalSpendEvent);
		} else if (booster.isToken()) {
			final TokenSpendEvent tokenSpendEvent = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
			tokenSpendEvent.setOriginType(OriginType.boost);
			tokenSpendEvent.setTarget(Origin.mine_area);
			tokenSpendEvent.setAmount(-booster.getTokenPrice());
			EventManager.getInstance().fireEvent(tokenSpendEvent);
			means = BuildingBoosterStartEvent.Means.token;
		}

		// Every building of this mine takes up the boost before the rates are rebuilt, so the
		// panel shows the boosted speeds.
		for (MiningBuildingController building : GameApp.getServices().getMiningBuildingManager().getBuildings(mineConfigData.getId())) {
			building.startBoosterOnParentMineArea();
		}
		reInitUI();

		final BuildingBoosterStartEvent buildingBoosterStartEvent = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
		buildingBoosterStartEvent.setBoostId(boostId);
		buildingBoosterStartEvent.setBoostType("mining_building");
		buildingBoosterStartEvent.setMeans(means);
		EventManager.getInstance().fireEvent(buildingBoosterStartEvent);
	}

	private String getDeployKey () {
		return DEPLOY_MINING_BUILDING_TIMER_KEY_PREFIX + mineConfigData.getId();
	}

	/**
	 * True for any segment at or below the current one, for example segments 1 to 3 when the
	 * current segment is 3.
	 */
	private boolean isSegmentCleared (int segment) {
		return getCurrentSegment() >= segment;
	}

	private void setMiningBuildingBuildView () {
		GameApp.getServices().getHud().setBuildingMiningStationBuildView();
	}

	// GETTERS

	public int getActiveBoostDuration () {
		// This and the booster getters below look the booster up by the active id, so they rely on
		// hasActiveBooster() being true.
		return GameApp.getServices().getGameData().getAllBuildingsBoosterById(mineAreaUserData.getActiveBoosterID()).getDuration();
	}

	public float getActiveBoostMultiplier () {
		return GameApp.getServices().getGameData().getAllBuildingsBoosterById(mineAreaUserData.getActiveBoosterID()).getMultiplier();
	}

	public BuildingBoosterData getActiveBoosterData () {
		return GameApp.getServices().getGameData().getAllBuildingsBoosterById(mineAreaUserData.getActiveBoosterID());
	}

	public long getActiveBoosterRemainingTime () {
		return GameApp.getServices().getTimerManager().getTimeLeft(getBoosterTimerKey(mineAreaUserData.getActiveBoosterID()));
	}

	public String getActiveBoosterTimerKey () {
		return getBoosterTimerKey(mineAreaUserData.getActiveBoosterID());
	}

	public String getBoosterTimerKey (String booster) {
		// No separator is used, so the same booster in two mines yields two different keys.
		return "timer_" + booster + mineConfigData.getId();
	}

	public ObjectMap<String, BoosterTempData> getBoostersMap () {
		return boostersMap;
	}

	public float getExternalSpeedMultiplier () {
		return externalSpeedMultiplier;
	}

	@Override
	public String getID () {
		// Prefixed with the mine id, so each mine area has a unique controller id.
		return "mine_area_building_" + mineConfigData.getId();
	}

	public MineConfigData getMineConfigData () {
		return mineConfigData;
	}

	public int getMineDepth () {
		// Counts the configured segments; the last one to build is this number, and the current
		// segment goes one past it when the mine is done.
		return mineConfigData.getSegmentsCount();
	}

	public MineProgressPanel getTopUi () {
		return topUi;
	}

	public boolean hasActiveBooster () {
		// The saved active id alone decides boost state, and checkBoost relies on it after a
		// reload.
		return mineAreaUserData.getActiveBoosterID() != null;
	}

	public boolean isDeploying () {
		// The timer's presence is the only deploy state; nothing else is stored.
		return GameApp.getServices().getTimerManager().contains(getDeployKey());
	}

	public boolean isInRepairMode () {
		return isInRepairMode;
	}

	public boolean isMineFinished () {
		// With 5 segments, this turns true once the current segment reaches 6, after
		// unlockSegment(6).
		return getCurrentSegment() > mineConfigData.getSegmentsCount();
	}
}
