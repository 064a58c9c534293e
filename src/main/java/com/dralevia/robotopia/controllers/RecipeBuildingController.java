/*
 * Runs one production building made of recipe slots. It loads or creates the player's saved
 * building record, builds one RecipeSlot per saved slot, and sets each slot's speed from the
 * building level, the active boosters and the master skill of that slot. The constructor's steps
 * run in a fixed order because the later ones read the data and slots the earlier ones create.
 * Boosters are kept in boostersMap and passed to the Producers in throughputList, which the
 * offline simulator runs. onSimulatorFinishEvent maps the results back to slots by their index.
 * Named timers, built from the building's getID(), end slot unlocks and boosters through
 * onTimerFinishEvent.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.temporary.BoosterTempData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.TokenSpendEvent;
import com.dralevia.robotopia.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.RecipeBuildingUpgradeEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.controllers.RecipeBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.ui.menu.pages.ProductionPage;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;
import effects.ItemFlyEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import app.production.RecipeSlot;
import simulation.Producer;

/**
 * T is the saved-data type of the building. Subclasses supply prices, unlock rules, booster values
 * and the speed for each level.
 */
public abstract class RecipeBuildingController<T extends RecipeBuildingUserData> extends BaseController implements IObserver, Updatable {
	protected T data;
	protected ProductionPage productionPage;
	protected int maxLevel;
	/**
	 * Slots are in the same order as data.getSlots() because initSlots adds them in that order.
	 * The list index is the slot index used for master skill keys and for Producer.workerCount.
	 */
	private Array<RecipeSlot> slots = new Array<>();
	/**
	 * Level speed multiplier from getProductionSpeedByLevel. It stays 1 until setProductionSpeed
	 * first runs.
	 */
	protected float productionSpeed = 1;
	/**
	 * Maps each booster id to its multiplier and end time. The product of all multipliers is the
	 * booster speed used for slots and for simulator results.
	 */
	protected ObjectMap<String, BoosterTempData> boostersMap = new ObjectMap<>();

	/**
	 * Producers most recently handed to the offline simulator by addSlotsToSimulator. addBooster
	 * also pushes new boosters into each of them.
	 */
	protected Array<Producer> throughputList = new Array<>();

	/**
	 * Per material, the number of produced items not yet shown by a fly effect.
	 */
	private ObjectIntMap<MaterialData> materialFlyAccumulator = new ObjectIntMap<>();
	/**
	 * Per material, the seconds since its last fly effect. process advances it each frame.
	 */
	private ObjectFloatMap<MaterialData> materialFlyCooldown = new ObjectFloatMap<>();
	private Vector2 uITmpPos;

	private boolean showFreeBooster;

	/**
	 * initData must run before initSlots and checkBoost, because both read data.
	 */
	public RecipeBuildingController () {
		EventManager.getInstance().registerObserver(this);

		initData();

		init();

		initSlots();

		// An unlock timer that is still running from an earlier session shows its countdown on the
		// last slot, which is the one being unlocked.
		if (GameApp.getServices().getTimerManager().contains(getSlotUnlockTimerKey())) {
			getSlots().get(getSlots().size - 1).setShowLockTimer(true);
		}

		// Passes false so the first speed setup does not animate.
		setProductionSpeed(false);

		// Restores a booster whose id was saved as active.
		checkBoost();
	}

	/**
	 * Raises the saved level and updates the panel to show the new level.
	 */
	private void upgradeLevel () {
		data.upgradeLevel();
		((RecipeBuildingPanel)ui).onIndexChanged(getLevel());
	}

	public abstract int getCurrentUpgradePlayerLevel ();

	public abstract VideoAdViewEvent.Goal getAdGoal ();

	public abstract int getSuggestBoostThreshold ();

	public abstract void unlockNewSlot ();

	public Array<RecipeSlot> getSlots () {
		return slots;
	}

	public int getOrdinal() {
		return -1;
	}

	public abstract int getSlotUnlockPrice ();

	public abstract int getSlotUnlockLevel ();
	public abstract int getSlotUnlockTime ();


	public abstract int getCurrentUpgradePrice ();

	public abstract int getCurrentUpgradeCoinPrice ();


	public abstract BuildingBoosterDialog.BuildingType getBuildingType ();

	public abstract Origin getOrigin ();

	public abstract String getRecipeTag ();

	/**
	 * Returns null when no booster is active, so callers can check for an active booster with this
	 * alone.
	 */
	public String getActiveBoosterTimerKey() {
		if(data.getActiveBoosterID() == null) {
			return null;
		} else {
			return getBoosterTimerKey (data.getActiveBoosterID());
		}
	}

	/**
	 * The building ID is appended so each building has its own unlock timer.
	 */
	private String getSlotUnlockTimerKey () {
		return "slot_unlock_timer_key" + getID();
	}

	/**
	 * Needs an active booster id. checkBoost multiplies the result by 1000, so it is treated as
	 * seconds.
	 */
	public long getActiveBoosterRemainingTime () {
		return GameApp.getServices().getTimerManager().getTimeLeft(getBoosterTimerKey(data.getActiveBoosterID()));
	}

	/**
	 * For example, booster "gold" on a building whose getID() is "smelt" gives "timer_goldsmelt".
	 */
	public String getBoosterTimerKey (String id) {
		return "timer_" + id + getID();
	}

	protected BuildingBoosterData getBoosterData (String boosterId) {
		return GameApp.getServices().getGameData().getAllBuildingsBoosterById(boosterId);
	}

	public abstract int getActiveBoostDuration ();

	public abstract float getActiveBoostMultiplier ();

	/**
	 * showProgress is passed to the slots as their animation flag.
	 */
	public void setProductionSpeed (boolean showProgress) {
		productionSpeed = getProductionSpeedByLevel(getLevel());
		updateSlotsSpeedMultipliers(showProgress);
	}

	/**
	 * Affordability is checked first. At max level nothing happens and no coins are spent. The
	 * level is raised before spending, so the upgrade event carries the new level.
	 */
	public void upgradeWithCoins () {
		long coinPrice = getCurrentUpgradeCoinPrice();
		if (GameApp.getServices().getPlayerData().canAffordCoins(coinPrice)) {
			if (hasNextLevel()) {
				upgradeLevel();
				productionPage.updateCurrentLevel();

				Origin origin = Origin.standard;
				// The subclass decides which analytics origin the spend is booked under.
				if (this instanceof SmeltingBuildingController) {
					origin = Origin.factory_a_slot;
				} else if (this instanceof CraftingBuildingController) {
					origin = Origin.factory_b_slot;
				} else if (this instanceof MakeryBuildingController) {
					origin = Origin.factory_c_slot;
				}

				GameApp.getServices().getPlayerData().spendCoins(coinPrice, OriginType.upgrade, origin);
				RecipeBuildingUpgradeEvent upgradeEvent = EventManager.getInstance().obtainEvent(RecipeBuildingUpgradeEvent.class);
				upgradeEvent.setBuildingId(getID());
				upgradeEvent.setLevel(getLevel());
				EventManager.getInstance().fireEvent(upgradeEvent);

				// Recomputes slot speeds for the new level, with animation.
				setProductionSpeed(true);
				GameApp.getServices().getAudio().postGlobalEvent(4135638132L);
			}
		} else {
			GameApp.getServices().getDialogManager().showNotEnoughCoins();
		}
	}

	/**
	 * Same flow as upgradeWithCoins but paid in crystals. When the player can't afford it, the
	 * dialog receives the price.
	 */
	public void upgradeWithCrystals () {
		int price = getCurrentUpgradePrice();
		if (GameApp.getServices().getPlayerData().canAffordCrystals(price)) {
			if (hasNextLevel()) {
				upgradeLevel();
				productionPage.updateCurrentLevel();

				Origin origin = Origin.standard;
				if (this instanceof SmeltingBuildingController) {
					origin = Origin.factory_a_slot;
				} else if (this instanceof CraftingBuildingController) {
					origin = Origin.factory_b_slot;
				} else if (this instanceof MakeryBuildingController) {
					origin = Origin.factory_c_slot;
				}

				GameApp.getServices().getPlayerData().spendCrystals(price, OriginType.upgrade, origin);
				RecipeBuildingUpgradeEvent upgradeEvent = EventManager.getInstance().obtainEvent(RecipeBuildingUpgradeEvent.class);
				upgradeEvent.setBuildingId(getID());
				upgradeEvent.setLevel(getLevel());
				EventManager.getInstance().fireEvent(upgradeEvent);

				setProductionSpeed(true);
				GameApp.getServices().getAudio().postGlobalEvent(4135638132L);
			}
		} else {
			GameApp.getServices().getDialogManager().showNotEnoughCrystals(price);
		}
	}

	/**
	 * Crystal price × crystal-to-coin rate × level coin amount, truncated to long. For example, 10
	 * × 2 × 50 gives 1000.
	 */
	public long getUpgradeCoinPrice() {
		return (long) (getCurrentUpgradePrice() * GameApp.getServices().getGameData().getGameConfigData().getCrystalToCoin()
				* GameApp.getServices().getPlayerData().getLevelCoinsAmount());
	}

	public abstract float getMasterProductionSpeed (MasterData masterData);

	/**
	 * Levels run from 0 to maxLevel−1. With maxLevel 10, level 8 can still upgrade and level 9
	 * cannot.
	 */
	public boolean hasNextLevel () {
		return getLevel() + 1 < maxLevel;
	}

	protected void initData () {
		// Reads the saved record for this building id. It is null the first time the building
		// exists.
		data = (T) GameApp.getServices().getPlayerData().getRecipeBuildingData(getID());
		if (data == null) {
			// first launch: one empty slot and one locked slot
			data = (T) new RecipeBuildingUserData(getID());
			data.addSlot(RecipeSlot.SlotState.EMPTY);
			data.addSlot(RecipeSlot.SlotState.LOCKED);
			// Registers the new record with the player data so the save includes it.
			GameApp.getServices().getPlayerData().addRecipeBuilding(data);
		}
	}

	/**
	 * num is 1-based and is passed to each slot as its number.
	 */
	protected void initSlots () {
		Array<SlotUserData> slotsData = data.getSlots();

		int num = 0;
		for (SlotUserData slotsDatum : slotsData) {
			num++;
			initProductionSlot(slotsDatum, num);
		}
	}

	public void startOrExtendBoost (String boosterId, int durationSeconds, float multiplier) {
		// An existing timer for this booster means it is already running, so its timer is extended
		// instead of started again.
		boolean hasTimer = GameApp.getServices().getTimerManager().contains(getBoosterTimerKey(boosterId));

		BuildingBoosterData boosterData = getBoosterData(data.getActiveBoosterID());
		if (!hasTimer) {
			startBoost(boosterId, durationSeconds);
		} else {
			// In this branch only the timer changes; boostersMap and the active booster id are
			// left as they are.
			GameApp.getServices().getTimerManager().extendTimer(getBoosterTimerKey(boosterId), durationSeconds, multiplier);
		}
	}

	public void startBoost (String boosterId) {
		data.setActiveBoosterID(boosterId);
		// Uses the duration from the booster's game data.
		startBoost(boosterId, getBoosterData(data.getActiveBoosterID()).getDuration());
	}

	public void startBoost (String boosterId, int durationSeconds) {
		// Records the booster as active before anything reads data.getActiveBoosterID().
		data.setActiveBoosterID(boosterId);
		((RecipeBuildingPanel)ui).setBoosted(true);

		BuildingBoosterData boosterData = getBoosterData(data.getActiveBoosterID());

		// A timer that is already running under this key is kept, so its remaining time is not
		// reset.
		if (!GameApp.getServices().getTimerManager().contains(getBoosterTimerKey(boosterId))) {
			GameApp.getServices().getTimerManager().addTimer(getBoosterTimerKey(boosterId), durationSeconds);
		}

		// Means defaults to hc. Video-ad boosters report ad and token boosters report token. Gem
		// boosters keep hc and also fire a crystal spend event.
		BuildingBoosterStartEvent.Means means = BuildingBoosterStartEvent.Means.hc;

		if (boosterData.isFreeWithVideoAd()) {
			means = BuildingBoosterStartEvent.Means.ad;
		} else if (boosterData.isGem()) {
			CrystalSpendEvent spendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
			// The amount is negative because the event records a spend.
			spendEvent.setAmount(-boosterData.getGemPrice());
			spendEvent.setTarget(getOrigin());
			spendEvent.setOriginType(OriginType.boost);
			EventManager.getInstance().fireEvent(spendEvent);
		} else if(boosterData.isToken()) {
			TokenSpendEvent event = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
			event.setOriginType(OriginType.boost);
			event.setTarget(getOrigin());
			event.setAmount(-boosterData.getTokenPrice());
			EventManager.getInstance().fireEvent(event);
			
			means = BuildingBoosterStartEvent.Means.token;
		}

		// End time in epoch milliseconds. For example, a 600 s boost started at time t ends at t +
		// 600000.
		long timestamp = System.currentTimeMillis() + durationSeconds * 1000L;
		// The multiplier comes from the subclass's getActiveBoostMultiplier, not from the booster
		// data.
		addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), timestamp, false, false);

		BuildingBoosterStartEvent bbse = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
		bbse.setBoostId(boosterId);
		bbse.setMeans(means);
		bbse.setBoostType(this.getOrigin().name());
		EventManager.getInstance().fireEvent(bbse);

		productionPage.updateCurrentLevel();
	}

	/**
	 * Rebuilds the booster after loading. Its end time is now plus the remaining timer seconds ×
	 * 1000, and onLoad is passed as true.
	 */
	protected void checkBoost () {
		if (hasActiveBooster()) {
			((RecipeBuildingPanel)ui).setBoosted(true);
			long timestamp = getActiveBoosterRemainingTime() * 1000 + System.currentTimeMillis();
			addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), timestamp, false, true);
		} else {
			((RecipeBuildingPanel)ui).setBoosted(false);
		}
	}

	/**
	 * Drops the booster's multiplier and clears the active id, then saves at once so a reload does
	 * not restore the ended boost.
	 */
	public void endBoost () {
		removeBoost(data.getActiveBoosterID());
		data.setActiveBoosterID(null);
		((RecipeBuildingPanel)ui).setBoosted(false);
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	public String getActiveBoosterID() {
		return data.getActiveBoosterID();
	}

	public boolean hasActiveBooster () {
		return data.getActiveBoosterID() != null;
	}


	public int getLevel () {
		return data.getLevel();
	}

	public boolean isShowFreeBooster () {
		return showFreeBooster;
	}

	public void setShowFreeBooster (boolean showFreeBooster) {
		this.showFreeBooster = showFreeBooster;
	}

	/**
	 * Only FILLED slots with a recipe count, so a slot that is empty, locked or has no recipe
	 * never matches.
	 */
	public boolean hasRecipeOnSlot (String recipeId) {
		for (RecipeSlot slot : slots) {
			if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe() != null) {
				if (slot.getRecipe().id().equals(recipeId)) return true;
			}
		}
		return false;
	}

	public Array<String> getUnlockedRecipesArray () {
		return data.getUnlockedRecipesArray();
	}

	/**
	 * Removes the multiplier and recomputes slot speeds with animation.
	 */
	public void removeBoost (String booster) {
		boostersMap.remove(booster);
		updateSlotsSpeedMultipliers(true);
	}

	/**
	 * Builds a RecipeSlot for the saved slot and attaches a SlotActionListener. Its callbacks
	 * switch the panel's active state when the slot starts running or halts.
	 */
	protected void initProductionSlot (final SlotUserData slotData, int num) {

		final RecipeSlot slot = new RecipeSlot(this, slotData, getSlotUnlockTimerKey(), num);

		slot.bind(new SlotActionListener(this, slot, slotData), new RecipeSlot.Callbacks() {
			@Override
			public void onRunning () {
				((RecipeBuildingPanel)ui).setSlotActive(slot, true);
			}

			@Override
			public void onHalted () {
				((RecipeBuildingPanel)ui).setSlotActive(slot, false);
			}
		});

		slots.add(slot);
		((RecipeBuildingPanel)ui).updateSlots(slots);
		slot.getView().setCoinsAmount(getSlotUnlockPrice());
		// A locked slot checks the required level now, so it shows as unlockable or not from the
		// start.
		if (slot.getState() == RecipeSlot.SlotState.LOCKED) {
			slot.updateUnlockState(getSlotUnlockLevel());
		}

		slot.setLockDuration(getSlotUnlockTime());
		// A slot with a saved recipe is placed on the panel, marked active unless it was saved as
		// stopped.
		if (slotData.getRecipeId() != null) {
			((RecipeBuildingPanel)ui).addSlot(slot);
			((RecipeBuildingPanel)ui).setSlotActive(slot, !slotData.isStopped());
		}
		// The subclass decides the production type shown by the slot view.
		if (this instanceof SmeltingBuildingController) {
			slot.getView().setType(Producer.ProductionType.SMELTING);
		} else if (this instanceof CraftingBuildingController) {
			slot.getView().setType(Producer.ProductionType.CRAFTING);
		} else if (this instanceof MakeryBuildingController) {
			slot.getView().setType(Producer.ProductionType.MAKERY);
		}
	}

	/**
	 * Clears only the local producer list, then rebuilds it from the saved slots.
	 */
	public void resetSimulatorSlots () {
		throughputList.clear();
		addSlotsToSimulator();
	}

	public abstract void addSlotsToSimulator ();

	/**
	 * Creates one simulator Producer per FILLED slot. It takes the recipe's ingredients as inputs
	 * and one unit of the recipe id as output.
	 */
	protected void addSlotsToSimulator (Producer.ProductionType type) {
		// slotIndex counts every slot, filled or not. It is stored in workerCount, which
		// onSimulatorFinishEvent uses to look the slot up, and it also keys the master multiplier.
		int slotIndex = 0;
		for (SlotUserData slotData : data.getSlots()) {
			if (slotData.getState() != RecipeSlot.SlotState.FILLED) {
				slotIndex++;
				continue;
			}
			RecipeData recipe = GameApp.getServices().getGameData().getRecipeByID(slotData.getRecipeId());
			Producer producer = new Producer(type);
			producer.workerCount = slotIndex;
			producer.outputs.put(recipe.getId(), 1f);
			for (ObjectIntMap.Entry<String> ingredient : recipe.getIngredientsMap()) {
				producer.inputs.put(ingredient.key, ingredient.value);
			}
			float masterMultiplier = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.slotProduction.forSlot(getID(), slotIndex));
			// Seconds per item after level speed and the slot's master multiplier. For example, 60
			// s / 2 / 1.5 gives 20 s.
			producer.cycleLength = recipe.getProduceTime() / productionSpeed / masterMultiplier;
			producer.setBoosters(boostersMap);
			if (!slotData.isStopped()) {
				// seconds already spent on the current item
				producer.progress = (GameApp.getServices().getPlayerData().getLastInGameTime() - slotData.getStartTime()) / 1000L;
				// The value is clamped so a start time later than the last in-game time never
				// gives negative progress.
				if (producer.progress < 0) {
					producer.progress = 0;
				}
			}
			producer.paused = slotData.isStopped();
			GameApp.getServices().getOfflineSimulator().addProducer(producer);
			throughputList.add(producer);
			slotIndex++;
		}
	}

	/**
	 * Compares each FILLED slot's recipe id with the material id, so the recipe id serves as the
	 * produced material's id.
	 */
	public boolean hasSlotFilledByMaterial(String materialId) {
		for (RecipeSlot slot : getSlots()) {
			if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().getId().equals(materialId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes a warehouse change on to every slot, each of which checks its own ingredients.
	 */
	public void warehouseChange (String materialId, int changeAmount, int currentAmount) {
		for(RecipeSlot slot : slots) {
			slot.onMaterialChanged(materialId, changeAmount, currentAmount);
		}
	}

	@Override
	protected void init () {
		super.init();
	}

	@Override
	protected void initUI () {
		((RecipeBuildingPanel)ui).onIndexChanged(getLevel());
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());
		GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
	}

	/**
	 * Batches produced items into fly effects, and only while outside. The first item of a
	 * material sets its cooldown to 0 and counts 1. After the cooldown passes 1 s, the next item
	 * also counts and one effect spawns with the whole batch. For example, 3 items followed by a
	 * fourth at 1.2 s spawn one effect for 4.
	 */
	public void reportItemProduced (MaterialData material) {

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			if ((materialFlyCooldown.get(material, 0f) > 1) && (materialFlyAccumulator.get(material, 0) > 0)) {
				materialFlyCooldown.put(material, 0f);
				materialFlyAccumulator.getAndIncrement(material, 0, 1);
				// The effect spawns around the building's horizontal center at 80% of its height,
				// offset at random by up to ±100 x and ±50 y.
				float xPos = renderer.getX() + renderer.getWidth2() / 2;
				float yPos = renderer.getY() + (renderer.getHeight2() * 0.8f);
				xPos += MathUtils.random(-100, 100);
				yPos += MathUtils.random(-50, 50);
				GameApp.getServices().updater.createEffect(this, ItemFlyEffect.class).spawnItem(material, materialFlyAccumulator.get(material, 0), xPos, yPos);
				// Resets the batch after the effect is spawned.
				materialFlyAccumulator.put(material, 0);
			} else {

				materialFlyAccumulator.getAndIncrement(material, 0, 1);

				if (!materialFlyCooldown.containsKey(material)) materialFlyCooldown.put(material, 0f);
			}
		}
	}

	@Override
	public void process (float delta) {

		// Slots are checked for finished items before effects update and cooldowns advance.
		progressSlots();

		GameApp.getServices().updater.update(this, delta);

		for (ObjectFloatMap.Entry<MaterialData> cooldownEntry : materialFlyCooldown) {
			// advance the fly cooldown of every material
			MaterialData material = cooldownEntry.key;
			materialFlyCooldown.getAndIncrement(material, 0, delta);
		}
	}

	protected void progressSlots () {
		for (int i = 0; i < getSlots().size; i++) {
			getSlots().get(i).checkCompletion();
		}
	}

	/**
	 * Centers the panel horizontally on the building. Its top edge sits at the building's base,
	 * converted from world to stage coordinates.
	 */
	protected void updateUIPosition () {
		if (ui != null) {
			uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());
			ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getPrefHeight());
		}
	}

	public boolean isMasterAssignedToBuilding (String masterId) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).hasMaster()) {
				String slotMasterId = slots.get(i).getMasterId();
				if (slotMasterId.equals(masterId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the 0-based slot index holding the master, or −1 if no slot holds it.
	 */
	public int getAssignedMasterSlot (String masterId) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).hasMaster()) {
				String slotMasterId = slots.get(i).getMasterId();
				if (slotMasterId.equals(masterId)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Removes the master from every slot of this building that holds it.
	 */
	public void findAndRemoveMaterFromSlot (String master) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).hasMaster()) {
				String slotMasterId = slots.get(i).getMasterId();
				if (slotMasterId.equals(master)) {
					removeMasterFromSlot(master, i);
				}
			}
		}
	}

	/**
	 * slotId is a 0-based index into slots. Speeds are recomputed because the master skill
	 * multiplier of that slot changes.
	 */
	public void removeMasterFromSlot (String master, int slotId) {
		slots.get(slotId).removeMaster(master);

		MasterUserData masterByType = GameApp.getServices().getPlayerData().getMaster(master);

		updateSlotsSpeedMultipliers(true);

		GameApp.getServices().getSaveManager().save();
	}

	/**
	 * Detaches the master from mining, smelting, crafting and, when they exist, makery and office,
	 * so it is not left assigned there. It is then assigned to this slot.
	 */
	public void addMasterToSlot (String master, int slotId) {
		GameApp.getServices().getMiningBuildingManager().removeBuilding(master);
		GameApp.getServices().getSmeltingController().findAndRemoveMaterFromSlot(master);
		GameApp.getServices().getCraftingController().findAndRemoveMaterFromSlot(master);
		if (GameApp.getServices().getMakeryController() != null) {
			GameApp.getServices().getMakeryController().findAndRemoveMaterFromSlot(master);
		}
		if (GameApp.getServices().getOfficeController() != null) {
			GameApp.getServices().getOfficeController().findAndRemoveMaterFromLab(master);
		}

		slots.get(slotId).assignMaster(master);

		updateSlotsSpeedMultipliers(true);

		GameApp.getServices().getSaveManager().save();
	}

	public void unlockNewRecipe (String recipeId) {
		data.unlockNewRecipe(recipeId);
	}

	public ProductionPage getProductionPage() {
		return productionPage;
	}

	/**
	 * Adding an id that already exists replaces its entry. onLoad is accepted but not read here.
	 */
	public void addBooster (String boosterId, float multiplier, long timestamp, boolean animateT5Flips, boolean onLoad) {
		BoosterTempData data = new BoosterTempData(multiplier, timestamp);
		boostersMap.put(boosterId, data);
		for (Producer throughput : throughputList) {
			throughput.addBooster(boosterId, data);
		}

		updateSlotsSpeedMultipliers(animateT5Flips);
	}

	/**
	 * Sums the three factors in percent form through IdleTimeUtils and converts the sum back to
	 * one speed per slot, rather than multiplying them. i must match the slot index used by
	 * addSlotsToSimulator, because both build the same skill key.
	 */
	public void updateSlotsSpeedMultipliers (boolean animateT5Flips) {
		float boosterMultiplier = 1f;
		for (BoosterTempData booster : boostersMap.values()) {
			boosterMultiplier *= booster.multiplier;
		}

		int i = 0;
		for (RecipeSlot slot : slots) {
			float masterMultiplier = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.slotProduction.forSlot(getID(), i));
			float totalMultiplier = IdleTimeUtils.toPercent(productionSpeed) + IdleTimeUtils.toPercent(boosterMultiplier) + IdleTimeUtils.toPercent(masterMultiplier);
			float totalSpeed = IdleTimeUtils.toMultiplier(totalMultiplier);
			slot.setSpeed(totalSpeed, animateT5Flips);
			slot.updateViewSpeed(productionSpeed);
			slot.setViewProgress(boosterMultiplier);
			i++;
		}
	}

	/**
	 * Applies offline simulation results to this building's slots. Only Producers whose owner type
	 * matches this subclass are used, and workerCount serves as the slot index.
	 */
	@EventHandler(context = GameContext.GAME)
	public void onSimulatorFinishEvent (SimulatorFinishEvent event) {

		float boosterSpeed = 1;
		for (BoosterTempData booster : boostersMap.values()) {
			boosterSpeed *= booster.multiplier;
		}

		for (Producer throughput : event.getThroughputs()) {
			if (throughput.getOwner() == Producer.ProductionType.SMELTING && this instanceof SmeltingBuildingController ||
					throughput.getOwner() == Producer.ProductionType.CRAFTING && this instanceof CraftingBuildingController ||
                    throughput.getOwner() == Producer.ProductionType.MAKERY && this instanceof MakeryBuildingController) {

				// A paused producer restarts only if the warehouse holds enough of every
				// ingredient. Otherwise it stays stopped.
				if (throughput.paused) {
					boolean haveEnoughResources = true;
					for (ObjectIntMap.Entry<String> ingredient : throughput.inputs) {
						if (GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(ingredient.key) < ingredient.value) {
							haveEnoughResources = false;
						}
					}

					if (haveEnoughResources) {
						slots.get(throughput.workerCount).startProduction();
					} else {
						slots.get(throughput.workerCount).stopProduction();
					}
				} else {
					// Stops the slot first so that the production timer is rebound from the new
					// start time.
					slots.get(throughput.workerCount).stopProduction();
					// simulation should be running
					long startTime = System.currentTimeMillis() - (long)((throughput.progress / boosterSpeed) * 1000f);
					slots.get(throughput.workerCount).setStartTime(startTime);
					slots.get(throughput.workerCount).setStopped(false);
					slots.get(throughput.workerCount).bindProductionTimer();
					GameApp.getServices().getSaveManager().save();
				}
			}
		}

	}

	/**
	 * Skill changes alter master multipliers, so speeds are recomputed and slot views refreshed.
	 */
	@EventHandler
	public void onSkillMultipliersUpdated (SkillMultipliersUpdated event) {
		updateSlotsSpeedMultipliers(true);
		for (RecipeSlot slot : slots) {
			slot.getView().refreshMultipliers();
		}
	}

	@EventHandler (context = GameContext.GAME)
	public void onWarehouseChange (WarehouseChangeEvent event) {
		warehouseChange(event.getMaterial(), event.getChangeAmount(), event.getFinalAmount());
	}

	/**
	 * After a player level change, locked slots recheck the required unlock level and every slot
	 * reapplies its style.
	 */
	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		for (int i = 0; i < slots.size; i++) {
			if(slots.get(i).getState() == RecipeSlot.SlotState.LOCKED) {
				slots.get(i).updateUnlockState(getSlotUnlockLevel());
			}
			slots.get(i).getView().applyTypeStyle();
		}
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		// The end of the unlock timer lets the subclass add the new slot.
		if (event.getTimerKey().equals(getSlotUnlockTimerKey())) {
			unlockNewSlot();
		}

		// If the active booster finished
		if (hasActiveBooster() && event.getTimerKey().equals(getBoosterTimerKey(data.getActiveBoosterID()))) {
			endBoost();
		}
	}

	/**
	 * Gives the level speed multiplier that setProductionSpeed stores in productionSpeed.
	 */
	public abstract float getProductionSpeedByLevel (int level);
}
