package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.managers.CameraPanner;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.NavigationManager.LocationMode;
import com.dralevia.robotopia.ui.dialogs.WarehouseWelcomeDialog;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import app.input.GameInputProcessor;
import app.platform.GameApp;
import stage.UiStage;

/**
 * The city's camera and the coin effect as the player drives them, headless (720x1280, so the
 * camera shows 810x1440 world units): drags and taps go through the game's input processor, the
 * claim through the UI stage. A player at level 5 past the tutorial, whose base building holds the
 * gym; the tutorial test comes last, as it takes the camera.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldCameraTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;
	final GameInputProcessor input = new GameInputProcessor();

	@BeforeClass
	public static void start() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
			GameApp.getServices().getSaveManager().getSaveData().level = 5;
			GameApp.getServices().getPlayerData().setCurrentMineID("iron_energon_mine_area");
			GameApp.getServices().getPlayerData().addBaseBuilding("iron_energon_mine_area");
		});
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
		frames(30);
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** Acts the UI stage (whose actor carries the camera) a frame each, so steps do not wait on the render loop. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) onGame(() -> { GameApp.getServices().getGameScreen().getUiStage().act(1 / 30f); return null; });
	}

	static CameraPanner camera() {
		return GameApp.getServices().getCameraController();
	}

	static float camX() throws Exception {
		return onGame(() -> camera().getCamera().position.x);
	}

	static float zoom() throws Exception {
		return onGame(() -> ((OrthographicCamera) camera().getCamera()).zoom);
	}

	static LocationMode mode() throws Exception {
		return onGame(() -> GameApp.getServices().getNavigationManager().getLocationMode());
	}

	/** One finger: down at fromX, moved to toX in steps (a frame each), then lifted there; returns the camera's x as the finger lifts. */
	float drag(int fromX, int toX, int y, int steps) throws Exception {
		onGame(() -> input.touchDown(fromX, y, 0, 0));
		for (int i = 1; i <= steps; i++) {
			int x = fromX + (toX - fromX) * i / steps;
			onGame(() -> input.touchDragged(x, y, 0));
			frames(1);
		}
		return onGame(() -> { float x = camera().getCamera().position.x; input.touchUp(toX, y, 0, 0); return x; });
	}

	static String labels(Actor actor) {
		if (actor instanceof Label) return ((Label) actor).getText() + "|";
		StringBuilder text = new StringBuilder();
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) text.append(labels(child));
		return text.toString();
	}

	/** A drag pans by its length (2 world units a pixel on the 1440-unit-high stage), stops at the left limit (-0.3 of the view), and a release past the city's edge brings the camera back to 0; a tap on the base building (with the few pixels a finger slides) zooms into it, a swipe out of it zooms back. */
	@Test
	public void cameraPansWithinTheCityAndZoomsIntoTheBaseBuilding() throws Exception {
		assertEquals(0f, camX(), 0.01f);
		onGame(() -> input.touchDown(360, 400, 0, 0));
		for (int x = 320; x >= 160; x -= 40) {
			int step = x;
			onGame(() -> input.touchDragged(step, 400, 0));
			frames(1);
		}
		assertEquals(400f, camX(), 0.01f);
		// read as the finger lifts: the release starts the camera's way back at once
		float lifted = drag(160, 1260, 400, 20);
		float limit = onGame(() -> -0.3f * camera().getCamera().viewportWidth);
		assertTrue(lifted < -150 && lifted >= limit - 0.01f);
		frames(20);
		assertEquals(0f, camX(), 0.01f);

		Vector3 onBuilding = onGame(() -> camera().getCamera().project(new Vector3(-300, 0, 0)));
		drag((int) onBuilding.x, (int) onBuilding.x + 3, 720 - (int) onBuilding.y, 1);
		frames(20);
		assertEquals(LocationMode.BASE_BUILDING, mode());
		assertEquals(0.5f, zoom(), 0.001f);
		assertTrue(camX() < -300);

		onGame(() -> input.touchDown(360, 300, 0, 0));
		onGame(() -> input.touchDragged(360, 700, 0));
		onGame(() -> input.touchUp(360, 700, 0, 0));
		frames(20);
		assertEquals(LocationMode.OUTSIDE, mode());
		assertEquals(1f, zoom(), 0.001f);
		assertEquals(0f, camX(), 0.01f);
	}

	/** The welcome back claim pays its coins, the currency bar shows them, the popup closes and ten coins fly from the button to the bar's coin icon and are gone. */
	@Test
	public void claimedCoinsFlyToTheCurrencyBar() throws Exception {
		WarehouseWelcomeDialog dialog = onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 4;
			WarehouseWelcomeDialog shown = GameApp.getServices().getDialogManager().warehouseWelcomeDialog();
			shown.populate(3600, 3600, new ObjectIntMap<>());
			return shown;
		});
		frames(15);
		Field widget = WarehouseWelcomeDialog.class.getDeclaredField("warehouseWidget");
		widget.setAccessible(true);
		Field button = widget.getType().getDeclaredField("claimButton");
		button.setAccessible(true);
		Actor claim = (Actor) button.get(widget.get(dialog));
		UiStage ui = onGame(() -> GameApp.getServices().getGameScreen().getUiStage());
		Group effects = onGame(() -> (Group) ui.getRootGroup().getChildren().get(3));
		long coins = onGame(() -> GameApp.getServices().getPlayerData().getCoins());
		assertTrue(dialog.isShown());
		assertEquals(0, effects.getChildren().size);
		Vector2 target = onGame(() -> GameApp.getServices().getHud().getCurrencyWidget().getCoinTarget().cpy());

		// the coins are counted in the tap's frame: they fly on as frames pass
		Array<Actor> flying = onGame(() -> {
			Vector2 p = ui.stageToScreenCoordinates(claim.localToStageCoordinates(new Vector2(claim.getWidth() / 2, claim.getHeight() / 2)));
			ui.touchDown((int) p.x, (int) p.y, 0, 0);
			ui.touchUp((int) p.x, (int) p.y, 0, 0);
			return new Array<>(effects.getChildren());
		});
		long paid = onGame(() -> GameApp.getServices().getPlayerData().getCoins()) - coins;
		assertTrue(paid > 10);
		assertTrue(onGame(() -> labels(GameApp.getServices().getHud().getCurrencyWidget())).contains(String.format("%,d", coins + paid)));
		// ten coins, each added after its glow
		assertEquals(20, flying.size);
		Actor coin = flying.get(1);
		for (int i = 0; i < 40 && coin.getParent() != null; i++) frames(1);
		assertNull(coin.getParent());
		assertEquals(target, new Vector2(coin.getX(), coin.getY()));
		frames(30);
		assertEquals(0, effects.getChildren().size);
		assertFalse(dialog.isShown());
	}

	/** Once the gym is claimed, a second tap on it while the first one's speed boost runs leaves the world drawn; the boost then ends and a tap may leave the building again. */
	@Test
	public void gymTappedTwiceKeepsTheWorldDrawn() throws Exception {
		onGame(() -> { GameApp.getServices().getBaseBuildingController().clicked(); return null; });
		await(() -> GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.BASE_BUILDING && !camera().isAnimating() && !GameApp.getServices().getInteractionManager().isLocked());
		assertFalse(onGame(() -> {
			GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building").collect();
			var gym = GameApp.getServices().getBaseBuildingController().getTelroNorByID("gym_building").getRenderer();
			Vector3 p = camera().getCamera().project(new Vector3(gym.getX() + gym.getWidth2() / 2, gym.getY() + gym.getHeight2() / 2, 0));
			for (int i = 0; i < 2; i++) { input.touchDown((int) p.x, 720 - (int) p.y, 0, 0); input.touchUp((int) p.x, 720 - (int) p.y, 0, 0); }
			assertTrue(GameApp.getServices().getBaseBuildingController().isExitByTapDisabled());
			return (Boolean) CityBuildingsTest.field(GameApp.getServices().getGameScreen().getGameRenderer(), "paused");
		}));
		await(() -> !GameApp.getServices().getBaseBuildingController().isExitByTapDisabled());
		onGame(() -> { GameApp.getServices().getBaseBuildingController().clicked(); return null; });
		await(() -> GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.OUTSIDE && !camera().isAnimating());
	}

	/** The first tutorial step locks the camera and slides it to the smelting building, then points there. */
	@Test
	public void tutorialPansToTheSmeltingBuilding() throws Exception {
		onGame(() -> {
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep());
			GameApp.getServices().getGameHelperManager().checkTutorial();
			return null;
		});
		await(() -> GameApp.getServices().getGameHelperManager().isGameHelperShown());
		frames(20);
		float building = onGame(() -> GameApp.getServices().getSmeltingController().getRenderer().getX());
		assertTrue(building > 0);
		assertEquals(building, camX(), 0.01f);
		assertTrue(onGame(() -> GameApp.getServices().getGameHelperManager().isGameHelperShown()));
		drag(600, 200, 800, 4);
		assertEquals(building, camX(), 0.01f);
	}
}
