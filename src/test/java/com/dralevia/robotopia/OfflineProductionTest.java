package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import app.production.RecipeSlot;

/** Closing the game and opening it again an hour later credits what the mine and the smelting slot made meanwhile. */
public class OfflineProductionTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	@Test
	public void reopeningGrantsOfflineProduction() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> CityBuildingsTest.savedCity(1));
		try {
			// level 2 opens the first mine, level 3 the permit office; at level 3 the smelting page opens with its one-time help on ironium
			onGame(() -> {
				GameApp.getServices().getDialogManager().hideAllDialogs();
				GameApp.getServices().getPlayerData().levelUp();
				GameApp.getServices().getPlayerData().levelUp();
				assertSame(GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area"), GameApp.getServices().getMineController());
				assertNotNull(GameApp.getServices().getOfficeController());
				GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area").startDeployMiningBuilding();
				GameApp.getServices().getSmeltingController().clicked();
				return null;
			});
			await(() -> GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView().getStage() != null);
			onGame(() -> { CityBuildingsTest.press(GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView()); return null; });
			await(() -> GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown() && !GameApp.getServices().getDialogManager().getRecipeChooseDialog().hasActions());
			onGame(() -> {
				RecipeWidget rod = GameApp.getServices().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget();
				CityBuildingsTest.press(rod.getUnlockButton());
				return null;
			});
		} finally {
			HeadlessGame.stop(app);
		}

		int[] saved = new int[2];
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			GameApp.getServices().getSaveManager().getSaveData().lastIngame -= 3600 * 1000L;
			saved[0] = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("energon");
			saved[1] = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod");
		});
		try {
			// an hour at 0.3 energon a second, and a rod every 10 s
			int energon = onGame(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("energon"));
			int rods = onGame(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod"));
			assertTrue(energon - saved[0] + " energon", energon - saved[0] > 900 && energon - saved[0] < 1300);
			assertTrue(rods - saved[1] + " rods", rods - saved[1] > 300 && rods - saved[1] < 400);
		} finally {
			HeadlessGame.stop(app);
		}
	}

	/** A smelting slot saved stopped behind an empty first slot is the one the offline run restarts; the empty slot stays empty. */
	@Test
	public void offlineRunRestartsTheStoppedSlotBehindAnEmptyOne() throws Exception {
		int[] savedRods = new int[1];
		HeadlessApplication app = HeadlessGame.start(prefs.newFolder().getPath(), () -> {
			CityBuildingsTest.savedCity(3);
			GameApp.getServices().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - 600 * 1000L;
			savedRods[0] = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod");
			RecipeBuildingUserData smelting = new RecipeBuildingUserData("smelting_building");
			smelting.addSlot(RecipeSlot.SlotState.EMPTY);
			SlotUserData stopped = smelting.addSlot(RecipeSlot.SlotState.FILLED);
			stopped.setRecipeId("iron-rod");
			stopped.setStopped(true);
			GameApp.getServices().getPlayerData().addRecipeBuilding(smelting);
		});
		try {
			// the offline run credits rods (it resumes the slot with the saved iron), then hands its results to the slots
			await(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod") > savedRods[0]);
			SlotUserData[] slots = onGame(() -> GameApp.getServices().getPlayerData().getRecipeBuildingData("smelting_building").getSlots().toArray(SlotUserData.class));
			assertEquals(RecipeSlot.SlotState.EMPTY, slots[0].getState());
			assertFalse("the stopped iron-rod slot (slot 2) is still stopped after the offline run", slots[1].isStopped());
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
