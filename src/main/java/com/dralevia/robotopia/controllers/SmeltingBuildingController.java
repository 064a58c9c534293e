/*
 * Controls the smelting building, a recipe building whose renderer, panel, simulator production
 * type, boosters, prices and slot limits come from smelting-specific game data. On construction it
 * makes sure the iron-rod recipe is unlocked, binds the smelting menu page and registers itself
 * with the services. A click fires a repair event while in repair mode and opens the smelting page
 * otherwise. Upgrade, slot and speed values are looked up in BuildingsData by level or by slot
 * count.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.controllers.SmeltingBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.utils.ItemTags;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.production.RecipeSlot;
import simulation.Producer;
import app.city.view.SmeltingBuildingView;

public class SmeltingBuildingController extends RecipeBuildingController<RecipeBuildingUserData> {

	public static final int RENDERING_X = 500;
	public static final int UNLOCK_LEVEL = 1;

	private boolean isInRepairMode;

	/**
	 * data is used right after super(), so the parent constructor must already have set it.
	 */
	public SmeltingBuildingController () {
		super();

		// With identity set to false, contains compares by equals, so the recipe is added at most
		// once.
		if (!data.getUnlockedRecipesArray().contains("iron-rod", false)) {
			data.unlockNewRecipe("iron-rod");
		}

		productionPage = GameApp.getServices().getMenu().getSmeltingPage();
		productionPage.init(this);
		maxLevel = GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingMaxLeveL();

		GameApp.getServices().setSmeltingBuildingController(this);

		tags.add("smelting");
		tags.add("production");
	}

	/**
	 * After the parent records the booster, isActive is passed on to the renderer's transaction
	 * animation; removeBoost plays that animation back.
	 */
	@Override
	public void addBooster (String boosterID, float multiplier, long duration, boolean showTimer, boolean isActive) {
		super.addBooster(boosterID, multiplier, duration, showTimer, isActive);
		((SmeltingBuildingView) renderer).setTransactionActive(isActive);
	}

	@Override
	public void clicked () {

		if (isInRepairMode) {
			RepairBuildingEvent repairBuildingEvent =  EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
			repairBuildingEvent.setBuildingId(getID());
			EventManager.getInstance().fireEvent(repairBuildingEvent);
			GameApp.getServices().getAudio().postGlobalEvent(1449274035l);
		} else {
			GameApp.getServices().getMenu().openSmeltingPage();
		}

	}

	@Override
	public float getMasterProductionSpeed (MasterData masterData) {
		// Uses the player's master level as the index into getLevels, and picks the primary or
		// secondary speed multiplier depending on whether the master's primary focus is smelting.
		int level = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel();
		if (masterData.getType().getPrimaryFocus().equals("smelting")) {
			return masterData.getLevels().get(level).getPrimarySpeedMul();
		} else {
			return masterData.getLevels().get(level).getSecondarySpeedMul();
		}
	}

	@Override
	protected void initRenderer () {
		renderer = new SmeltingBuildingView(this) {
			@Override
			public void render (Batch canvas) {
				super.render(canvas);
				updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI () {
		ui = new SmeltingBuildingPanel(this);
		super.initUI();
	}

	@Override
	public void removeBoost (String boosterID) {
		super.removeBoost(boosterID);
		((SmeltingBuildingView) renderer).playTransactionBack();
	}

	public void setNormalMode () {
		isInRepairMode = false;
		((SmeltingBuildingView) getRenderer()).playAssemble();
	}

	@Override
	public void unlockNewSlot () {

		// The last slot is the locked one. It becomes empty and is refreshed, and if the maximum
		// is not yet reached, a new locked slot is appended, added to the page, and the simulator
		// slots are rebuilt.
		getSlots().get(getSlots().size - 1).setState(RecipeSlot.SlotState.EMPTY);
		getSlots().get(getSlots().size - 1).refreshView();

		if (!GameApp.getServices().getMenu().getSmeltingPage().isOpened()) {
			GameApp.getServices().getMenu().openSmeltingPage();
		}

		if (getSlots().size < GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingMaxSlots()) {
			// The second argument is getSlots().size + 1, for example 4 when three slots exist.
			initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size + 1);
			GameApp.getServices().getMenu().getSmeltingPage().addSlot(getSlots().get(getSlots().size - 1));

			resetSimulatorSlots();
		}

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	@Override
	public void addSlotsToSimulator () {
		addSlotsToSimulator(Producer.ProductionType.SMELTING);
	}

	@Override
	public int getActiveBoostDuration () {
		return getBoosterData(data.getActiveBoosterID()).getDuration();
	}

	@Override
	public float getActiveBoostMultiplier () {
		return getBoosterData(data.getActiveBoosterID()).getMultiplier();
	}

	@Override
	public VideoAdViewEvent.Goal getAdGoal () {
		return VideoAdViewEvent.Goal.boost_factory_a;
	}

	@Override
	public BuildingBoosterDialog.BuildingType getBuildingType () {
		return BuildingBoosterDialog.BuildingType.SMELTING;
	}

	@Override
	public int getCurrentUpgradeCoinPrice () {
		// The next level is clamped to maxLevel - 1: at level 4 with maxLevel 5, the price for
		// level 4 is read rather than 5.
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public int getCurrentUpgradePlayerLevel () {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public int getCurrentUpgradePrice () {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingUpgradePriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public String getID () {
		return "smelting_building";
	}

	@Override
	public int getOrdinal () {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingOrdinal();
	}

	@Override
	public Origin getOrigin () {
		return Origin.factory_a_building;
	}

	@Override
	public float getProductionSpeedByLevel (int level) {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingMultiplierByLevel(level);
	}

	@Override
	public String getRecipeTag () {
		return ItemTags.smeltableTag;
	}

	@Override
	public int getSlotUnlockLevel () {
		// Slot lookups use slots.size - 1 as the index, so with four slots the values for index 3
		// are returned.
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingSlotUnlockLevel(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockPrice () {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingSlotPrice(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockTime () {
		return GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingSlotDuration(getSlots().size - 1);
	}

	@Override
	public int getSuggestBoostThreshold () {
		return 8;
	}

	public boolean isInRepairMode () {
		return isInRepairMode;
	}

	/**
	 * Only sets the flag; setNormalMode clears it and also plays the assemble animation.
	 */
	public void setRepairMode () {
		isInRepairMode = true;
	}
}
