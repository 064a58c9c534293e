package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.gameHelpers.TimedGiftHelper;
import com.dralevia.robotopia.managers.GameHelperManager.TutorialStep;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.ui.controllers.MineBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.custom.LevelUpDialog;
import com.dralevia.robotopia.utils.SpineActor;

import java.util.function.Supplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import app.platform.GameContext2;

/** A new player is led past the consent dialog and the intro movie and through the first tutorial by taps on what each step points at. */
public class TutorialFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	private static GameContext2 game() {
		return GameApp.getServices();
	}

	/** Taps the actor's centre as {@link #touch} does, once no dialog is still coming in and a tap reaches the actor. */
	private static void tap(Supplier<Actor> actor) throws Exception {
		Actor a = await(() -> game().getDialogManager().currentDialog() != null && game().getDialogManager().currentDialog().hasActions() ? null : UiPlumbingTest.reachable(actor.get()));
		onGame(() -> touch(a));
	}

	/** Touches the actor's centre through the game's input processor (UI stage, then world), as a finger would. */
	private static boolean touch(Actor a) {
		Vector2 p = a.localToScreenCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
		return true;
	}

	private static int step() throws Exception {
		return onGame(() -> game().getPlayerData().getTutorialStep());
	}

	private static void run(Runnable r) throws Exception {
		onGame(() -> { r.run(); return null; });
	}

	/** Whether the tutorial's helper points at its next target, the camera at rest. */
	private static boolean pointing() {
		return game().getGameHelperManager().isGameHelperShown() && !game().getCameraController().isAnimating();
	}

	/** The level-up dialog closes, as its claim does in the game. */
	private static void closeLevelUp() {
		game().getDialogManager().hideAllDialogs();
		LevelUpDialogCloseEvent close = EventManager.getInstance().obtainEvent(LevelUpDialogCloseEvent.class);
		close.setContext(GameContext.GAME);
		EventManager.getInstance().fireEvent(close);
	}

	@Test
	public void firstTutorialRunsToItsEnd() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> { });
		try {
			// the consent dialog comes in
			await(UiPlumbingTest::dialogCameIn);
			// a hint pointer turned to point left is drawn turned, at full size
			assertEquals("135.0 1.0", onGame(() -> {
				SpineActor pointer = new SpineActor("pointer");
				pointer.setRotation(135);
				Batch batch = game().getGameScreen().getUiStage().getBatch();
				batch.begin();
				pointer.draw(batch, 1);
				batch.end();
				return pointer.getSkeleton().getRootBone().getRotation() + " " + pointer.getSkeleton().getRootBone().getScaleX();
			}));
			// the consent dialog's accept button (its last row) starts the intro movie, whose lines go on with taps
			tap(() -> ((Table) game().getDialogManager().currentDialog()).getCells().peek().getActor());
			await(() -> touch(game().getGameScreen().getUiStage().getRoot()) && game().getPlayerData().getTutorialStep() != TutorialStep.INTRO.getStep());
			assertEquals(TutorialStep.SMELTING_BUILDING.getStep(), step());
			await(TutorialFlowTest::pointing);
			// smelting: repair, open, fill the first slot with iron rods, close once a rod is made
			run(() -> game().getSmeltingController().clicked());
			run(() -> game().getSmeltingController().clicked());
			tap(() -> game().getSmeltingController().getProductionPage().getFirstSlot().getView());
			tap(() -> game().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton());
			assertEquals(TutorialStep.CRAFTING_BUILDING.getStep(), step());
			run(() -> game().getPlayerData().getWarehouse().addMaterial("iron-rod", 1));
			tap(() -> game().getMenu().getCurrentPage().getCloseButton());
			await(TutorialFlowTest::pointing);
			// crafting: the same with screws
			run(() -> game().getCraftingController().clicked());
			run(() -> game().getCraftingController().clicked());
			tap(() -> game().getCraftingController().getProductionPage().getFirstSlot().getView());
			tap(() -> game().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton());
			assertEquals(TutorialStep.SELL_RESOURCES.getStep(), step());
			run(() -> game().getPlayerData().getWarehouse().addMaterial("screw", 1));
			tap(() -> game().getMenu().getCurrentPage().getCloseButton());
			// sell the screw in the warehouse, which completes the level's quests
			tap(() -> game().getMenu().getWarehouseButton());
			tap(() -> game().getMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton());
			assertEquals(TutorialStep.LEVEL_UP.getStep(), step());
			// the level-up button pulses once it has dropped in
			await(() -> game().getHud().getQuestTopPanelGroup().getLevelUpButton().hasActions());
			long coins = onGame(() -> game().getPlayerData().getCoins());
			tap(() -> game().getHud().getQuestTopPanelGroup().getLevelUpButton());
			await(() -> game().getPlayerData().getLevel() >= 2);
			assertEquals(2, (int) onGame(() -> game().getPlayerData().getLevel()));
			assertTrue(onGame(() -> game().getPlayerData().getCoins()) > coins);
			tap(() -> {
				try {
					java.lang.reflect.Field claim = LevelUpDialog.class.getDeclaredField("claimButton");
					claim.setAccessible(true);
					return (Actor) claim.get(game().getDialogManager().getLevelUpDialog(com.dralevia.robotopia.ui.dialogs.custom.GameLevelUpDialog.class));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			await(TutorialFlowTest::pointing);
			// the first mine area is built, the camera takes the player into it, where the first mining building is deployed
			assertEquals(TutorialStep.BUILD_AREA.getStep(), step());
			tap(() -> ((MineBuildingPanel) game().getMineController().getUi()).getBuildButton());
			await(TutorialFlowTest::pointing);
			assertEquals(TutorialStep.BUILD_MINING_BUILING.getStep(), step());
			tap(() -> game().getHud().getBuildMiningBuildingWidget().getContentActor());
			await(() -> game().getPlayerData().getTutorialStep() == TutorialStep.FINISHED.getStep());
		} finally {
			HeadlessGame.stop(app);
		}
	}

	/** Closing the level-up dialog at level 6 starts the manager tutorial: the smelting tab, the first slot's manager button and timmy's assign button, each tapped where the hint points, put timmy on the slot and give the UI back. */
	@Test
	public void managerTutorialAssignsTimmyAtLevelSix() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.newFolder().getPath(), () -> {
			CityBuildingsTest.savedCity(5);
			game().getPlayerData().addBaseBuilding("crafting_building");
		});
		try {
			run(() -> game().getDialogManager().hideAllDialogs());
			MastersFlowTest.fillSmeltingSlot();
			run(() -> {
				game().getPlayerData().levelUp();
				game().getPlayerData().addMasterCard("timmy", 2, OriginType.level_up, "test");
				closeLevelUp();
			});
			tap(() -> game().getMenu().getSmeltingButton());
			// on the page the hint stands over the first slot's manager button, whose tap opens the manager choice
			await(() -> game().getMenu().getCurrentPage() instanceof com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage && !game().getMenu().getCurrentPage().hasActions());
			assertTrue(onGame(() -> {
				Actor button = game().getSmeltingController().getProductionPage().getFirstSlot().getManagerButton();
				Actor hint = MastersFlowTest.find(game().getGameScreen().getUiStage().getRoot(), com.dralevia.robotopia.ui.widgets.PointerHintWidget.class).first().getChildren().first();
				float x = hint.localToActorCoordinates(button, new Vector2()).x;
				return x >= 0 && x <= button.getWidth();
			}));
			tap(() -> game().getSmeltingController().getProductionPage().getFirstSlot().getManagerButton());
			tap(() -> game().getDialogManager().getManagerAssignDialog().getAssignButton("timmy"));
			assertEquals("timmy", onGame(() -> game().getSmeltingController().getSlots().first().getMasterId()));
			await(() -> UiPlumbingTest.reachable(game().getMenu().getWarehouseButton()));
		} finally {
			HeadlessGame.stop(app);
		}
	}

	/** Closing the level-up dialog at level 7, where the copper mine unlocks, leads into that mine, through building its first floor and putting lillypi on it, and back in the city to the timed gift, whose claim pays. */
	@Test
	public void copperTutorialAtLevelSeven() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.newFolder().getPath(), () -> {
			CityBuildingsTest.savedCity(6);
			game().getPlayerData().addBaseBuilding("crafting_building");
		});
		try {
			run(() -> {
				game().getDialogManager().hideAllDialogs();
				// saved while playing a moment ago, so the gift's cooldown is still running when it unlocks
				game().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis();
				game().getPlayerData().levelUp();
				game().getPlayerData().addMasterCard("lillypi", 3, OriginType.level_up, "test");
				closeLevelUp();
			});
			await(TutorialFlowTest::pointing);
			run(() -> game().getGameScreen().getMineAreasControllerByID("copper_hyperion_mine_area").clicked());
			await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.UNDERGROUND) && pointing());
			assertEquals("copper_hyperion_mine_area", onGame(() -> game().getMineController().getMineConfigData().getId()));
			tap(() -> game().getHud().getBuildMiningBuildingWidget().getContentActor());
			MiningBuildingController floor = await(() -> game().getMiningBuildingManager().getBuildings("copper_hyperion_mine_area").isEmpty() ? null
					: game().getMiningBuildingManager().getBuildings("copper_hyperion_mine_area").first());
			tap(() -> pointing() ? ((MiningBuildingPanel) floor.getUi()).getMasterCard() : null);
			tap(() -> game().getDialogManager().getManagerAssignDialog().getAssignButton("lillypi"));
			await(() -> "lillypi".equals(floor.getMasterID()) && !game().getGameHelperManager().hasOngoingHelper() && CityBuildingsTest.arrived(NavigationManager.LocationMode.UNDERGROUND));
			run(() -> game().getDialogManager().onBackPressed());
			await(() -> game().getGameHelperManager().getOngoingHelper() instanceof TimedGiftHelper && pointing());
			// the gift the helper brought out pays once claimed, and the helper ends
			assertTrue(CityBuildingsTest.claimTimedGift() > 0);
			await(() -> !game().getGameHelperManager().hasOngoingHelper());
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
