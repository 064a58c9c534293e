/*
 * Configures the makery as a recipe building: the constructor makes sure the "stainless-ironium"
 * recipe is unlocked, binds and initialises the menu's makery page, reads the maximum level,
 * registers itself with the services and adds its tags. The overrides link boosters to the
 * renderer's robot animation and choose master speed multipliers by the master's primary focus.
 * Prices, slot unlock data, identifiers and analytics values come from the buildings data or
 * constants. Unlocking a slot opens the last locked slot and, below the configured maximum,
 * appends a new locked one, then saves.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.ui.controllers.MakeryBuildingPanel;
import com.dralevia.robotopia.utils.ItemTags;

import com.badlogic.gdx.graphics.g2d.Batch;
import app.platform.GameApp;
import app.production.RecipeSlot;
import simulation.Producer;
import app.city.view.MakeryRenderer;

public class MakeryBuildingController extends RecipeBuildingController<RecipeBuildingUserData> {

	public static final int RENDERING_X = 10400;

	public static final int UNLOCK_LEVEL = 22;


	public MakeryBuildingController() {
		// libGDX Array.contains with false compares by equals, so the recipe is added only when no
		// equal id is already unlocked, which keeps the list free of duplicates.
		if(!data.getUnlockedRecipesArray().contains("stainless-ironium", false)) {
			data.unlockNewRecipe("stainless-ironium");
		}
		// The page is initialised with this controller before maxLevel is read and before the
		// controller registers itself with the services.
		productionPage = GameApp.getServices().getMenu().getMakeryPage();
		productionPage.init(this);
		maxLevel = (GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingMaxLeveL());
		GameApp.getServices().setMakeryController(this);
		tags.add("makery");
		tags.add("production");
	}

	@Override
	public void addBooster(String id, float duration, long currentTime, boolean isNew, boolean startProduction) {
		super.addBooster(id, duration, currentTime, isNew, startProduction);
		((MakeryRenderer)renderer).setRobotWorking(startProduction);
	}

	@Override
	public float getMasterProductionSpeed(MasterData masterData) {
		// The master's current level is used directly as an index into the master's level table,
		// so the player must own this master and the table must reach that level.
		int level = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel();

		// Masters whose primary focus is "makery" get the primary speed multiplier, and every
		// other master gets the secondary one.
		if(masterData.getType().getPrimaryFocus().equals("makery")) {
			return ((MasterData.MasterLevelData) masterData.getLevels().get(level)).getPrimarySpeedMul();
		} else {
			return ((MasterData.MasterLevelData) masterData.getLevels().get(level)).getSecondarySpeedMul();
		}
	}

	@Override
	protected void initRenderer() {
		// The anonymous subclass repositions the UI after each render, so the panel follows the
		// building as it is drawn.
		renderer = new MakeryRenderer(this) {
			@Override
			public void render(Batch canvas) {
				super.render(canvas);
				MakeryBuildingController.this.updateUIPosition();
			}
		};
		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}

	@Override
	protected void initUI() {
		ui = new MakeryBuildingPanel(this);
		super.initUI();
	}

	@Override
	public void removeBoost(String boosterId) {
		super.removeBoost(boosterId);
		((MakeryRenderer)renderer).endTransaction();
	}

	@Override
	public void unlockNewSlot() {
		((RecipeSlot) getSlots().get(getSlots().size - 1)).setState(RecipeSlot.SlotState.EMPTY);
		((RecipeSlot) getSlots().get(getSlots().size - 1)).refreshView();

		// The last slot is the locked one being opened. A notification is added only while the
		// makery page is closed, so the player is told about the new slot later.
		if(!GameApp.getServices().getMenu().getMakeryPage().isOpened()) {
			GameApp.getServices().getMenu().addMakeryNotifications(1);
		}

		// A new locked slot is appended only while the count is below the configured maximum. For
		// example, with a maximum of 4 and 3 slots, one more locked slot is added, and at 4 none
		// is added.
		if(getSlots().size < GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingMaxSlots()) {
			initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size + 1);
			GameApp.getServices().getMenu().getMakeryPage().addSlot((RecipeSlot) getSlots().get(getSlots().size - 1));
			// The simulator slots are reset so the offline simulation includes the newly added
			// slot.
			resetSimulatorSlots();
		}

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	@Override
	public void addSlotsToSimulator() {
		addSlotsToSimulator(Producer.ProductionType.MAKERY);
	}

	@Override
	public void clicked() {
		GameApp.getServices().getMenu().openMakeryPage();
	}

	@Override
	public int getActiveBoostDuration() {
		return getBoosterData(data.getActiveBoosterID()).getDuration();
	}

	@Override
	public float getActiveBoostMultiplier() {
		return getBoosterData(data.getActiveBoosterID()).getMultiplier();
	}

	@Override
	public VideoAdViewEvent.Goal getAdGoal() {
		return VideoAdViewEvent.Goal.boost_factory_c;
	}

	@Override
	public BuildingBoosterDialog.BuildingType getBuildingType() {
		return BuildingBoosterDialog.BuildingType.MAKERY;
	}

	@Override
	public int getCurrentUpgradeCoinPrice() {
		// The next level's price is looked up, clamped to the last level index. For example, with
		// maxLevel 10 and level 9, min(9, 10) gives 9, so the price does not go past the table.
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public int getCurrentUpgradePlayerLevel() {
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}
	@Override
	public int getCurrentUpgradePrice() {
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingUpgradePriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
	}

	@Override
	public String getID() {
		return "makery_building";
	}

	@Override
	public int getOrdinal() {
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingOrdinal();
	}

	@Override
	public Origin getOrigin() {
		return Origin.factory_c_building;
	}

	@Override
	public float getProductionSpeedByLevel(int level) {
		return  GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingMultiplierByLevel(level);
	}

	@Override
	public String getRecipeTag() {
		return ItemTags.makeryTag;
	}

	@Override
	public int getSlotUnlockLevel() {
		// The index size - 1 points at the last slot, which is the locked one. With 3 slots, entry
		// 2 is read, and the same index is used for the price and the duration below.
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingSlotUnlockLevel(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockPrice() {
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingSlotPrice(getSlots().size - 1);
	}

	@Override
	public int getSlotUnlockTime() {
		return GameApp.getServices().getGameData().getBuildingsData().getMakeryBuildingSlotDuration(getSlots().size - 1);
	}

	@Override
	public int getSuggestBoostThreshold() {
		return 45;
	}
}
