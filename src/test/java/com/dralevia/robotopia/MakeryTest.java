package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.ui.dialogs.SelectRecipeDialog;
import com.dralevia.robotopia.ui.menu.pages.MakeryProductionPage;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.utils.ScreenCoords;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;

/** A saved player at level 21 past the tutorial, with the smelting and crafting buildings. */
public class MakeryTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	/** Level 22 builds the makery, and the tap its helper asks for, made on the screen, opens the makery's page, where the tap on the first slot's "+" that it asks for next opens the recipe choice. */
	@Test
	public void makeryHelperTapOpensTheMakery() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			CityBuildingsTest.savedCity(21);
			GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
		});
		try {
			onGame(() -> {
				GameApp.getServices().getDialogManager().hideAllDialogs();
				GameApp.getServices().getPlayerData().levelUp();
				GameApp.getServices().getDialogManager().hideAllDialogs();
				// what closing the level-up dialog starts at level 22
				GameApp.getServices().getGameHelperManager().helpWithMakeryBuildingUnlock();
				return null;
			});
			// the camera's trip to the new building ends first, and the helper points at it
			await(() -> GameApp.getServices().getGameHelperManager().isGameHelperShown() && !GameApp.getServices().getCameraController().isAnimating());
			onGame(() -> {
				MakeryBuildingController makery = GameApp.getServices().getMakeryController();
				// a copy: the converter hands out one shared vector, which the touch itself converts again
				Vector2 p = new Vector2(ScreenCoords.worldToStage(makery.getRenderer().getX() + makery.getRenderer().getWidth2() / 2f, makery.getRenderer().getY() + makery.getRenderer().getHeight2() / 2f));
				GameApp.getServices().getGameScreen().getUiStage().stageToScreenCoordinates(p);
				Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
				Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
				return null;
			});
			await(() -> GameApp.getServices().getMenu().getCurrentPage() instanceof MakeryProductionPage);
			// there the helper lets the first slot's "+" through, and a tap on it opens the recipe choice
			ProductionWidget slot = onGame(() -> GameApp.getServices().getMakeryController().getProductionPage().getFirstSlot());
			await(() -> UiPlumbingTest.reachable(slot.getView()));
			onGame(() -> UiPlumbingTest.tap(slot.getView()));
			await(() -> GameApp.getServices().getDialogManager().currentDialog() instanceof SelectRecipeDialog);
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
