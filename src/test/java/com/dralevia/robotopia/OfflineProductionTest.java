package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;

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
}
