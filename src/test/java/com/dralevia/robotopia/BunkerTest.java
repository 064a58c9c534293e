/*
 * Runs the whole game headless for a level 11 player who also owns the docks and the human bunker.
 * Both tests then drive the bunker through onGame and await, which run on the game's thread. One
 * game is shared by the class: it is started once before the tests and stopped after them. State
 * carries over between tests, so each test first waits for, or leaves, the outside view.
 */
package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ads.WrappingLabel;
import app.platform.GameApp;

/** The human bunker of a saved player at level 11: its panel stays on screen once the camera reaches it, and its first floor turns iron rods into a placed item that pays tokens. */
public class BunkerTest {
	/**
	 * As a class rule the folder exists before start() runs and is deleted after stop(), giving
	 * each class its own preferences.
	 */
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	private static HeadlessApplication app;

	@BeforeClass
	public static void start() throws Exception {
		// The setup runs after the game's create but before the game screen exists, so the added
		// buildings are in the save when the screen builds their controllers.
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			CityBuildingsTest.savedCity(11);
			GameApp.getServices().getPlayerData().addBaseBuilding("docks_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("human_secret_building");
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	@Test
	public void humanBunkerPlacesAnItem() throws Exception {
		onGame(() -> {
			GameApp.getServices().getDialogManager().hideAllDialogs();
			GameApp.getServices().getCameraController().moveTo(GameApp.getServices().getHumanSecretController().getRenderer().getX(), 0.1f, () -> { });
			return null;
		});
		// The panel becomes visible only once the camera has arrived, so the floor is used only
		// after that.
		await(() -> GameApp.getServices().getHumanSecretController().getUi().isVisible());
		int rods = onGame(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod"));
		onGame(() -> { GameApp.getServices().getHumanSecretController().getFloors().get(0).startItem(); return null; });
		// Starting the first floor's item takes 5 iron rods from the warehouse.
		assertEquals(rods - 5, (int) onGame(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod")));
		// Reads the tokens and completes the item in one game-thread step, so no frame passes
		// between the two reads; the item pays 15 tokens.
		assertEquals(15, (int) onGame(() -> {
			BunkerFloorController floor = GameApp.getServices().getHumanSecretController().getFloors().get(0);
			int tokens = GameApp.getServices().getPlayerData().getTokens();
			floor.completeItem();
			return GameApp.getServices().getPlayerData().getTokens() - tokens;
		}));
	}

	/** The panel's button takes the player inside the bunker, where the game draws on and the first floor names its item. */
	@Test
	public void humanBunkerOpensWithItemNames() throws Exception {
		// The other test may have left the camera moving, and JUnit fixes no test order.
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.OUTSIDE));
		onGame(() -> {
			GameApp.getServices().getDialogManager().hideAllDialogs();
			CityBuildingsTest.press(MastersFlowTest.find(GameApp.getServices().getHumanSecretController().getUi(), LabeledButton.class).first());
			return null;
		});
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.HUMAN_SECRET));
		assertNotNull(onGame(() -> LanguageTest.find(GameApp.getServices().getHumanSecretController().getFloors().get(0).getUi(), WrappingLabel.class,
				l -> l.getTextSource().name().startsWith("MATERIAL_BUNKER_RADIATION_DISINFECTION_"))));
		// Leaves the bunker and waits outside, so the shared game is back outside for whichever
		// test runs next.
		onGame(() -> { GameApp.getServices().getNavigationManager().exitHumanSecretBuilding(); return null; });
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.OUTSIDE));
	}
}
