package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static com.dralevia.robotopia.KansasEventTest.find;
import static com.dralevia.robotopia.KansasEventTest.tap;
import static com.dralevia.robotopia.KansasEventTest.ui;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.lte.LTEScheduler;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;
import app.text.LocalizationKey;
import com.dralevia.robotopia.lte.kansas.data.userdata.KansasRecipeBuildingUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.widgets.EventOpenWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import app.platform.GameApp;
import app.production.RecipeSlot;
import gstat.LocalGstatServer;
import java.util.function.Consumer;

/**
 * The limited-time event before it starts and loaded from a save: a level-6 player whose airship
 * arrived an hour ago sees the event announced; the same save, restarted a day later with the
 * event at level 12 and its first mine built, opens the event world from the save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KansasEventReloadTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	private static HeadlessApplication app;
	private static final LocalGstatServer server = new LocalGstatServer(0, null);

	@BeforeClass
	public static void start() throws Exception {
		server.start();
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> KansasEventTest.eventSave(server, 1));
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
		server.stop();
	}

	/** Restarts the game on its save a day later: the event runs, at the given level, with its first mine built; more edits the event's data before the screen. */
	private static void restartInTheEvent(int level, Consumer<LTEUserData> more) throws Exception {
		HeadlessGame.stop(app);
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			KansasEventTest.serverAndScreen(server);
			GameApp.getServices().getSaveManager().getSaveData().eventAirshipArriveTime = System.currentTimeMillis() - 25 * 3600 * 1000L;
			LTEUserData event = GameApp.getServices().getPlayerData().getLTEData();
			event.startTime = 0;
			event.level = level;
			event.addMineAreaData("tin_platinum_mine_area");
			event.getMineAreaUserData("tin_platinum_mine_area").setBuild(true);
			more.accept(event);
		});
	}

	/** While the event is only announced, its enter button counts down and leaves the player in the city. */
	@Test
	public void a_announcedEnterButtonStaysInTheCity() throws Exception {
		assertEquals(LTEScheduler.LTEEventState.ANNOUNCED, onGame(() -> GameApp.getLteState().getLteManager().getEventState()));
		assertTrue(tap(onGame(() -> find(ui(), EventOpenWidget.class))));
		Thread.sleep(2000);
		assertEquals(GameMode.GAME, onGame(() -> GameApp.getServices().getNavigationManager().getGameMode()));
	}

	/** A mine loaded as built turns to its idle: the tornado's loop does not add it to the world again and again; the factory's panel shows the slot loaded in production. */
	@Test
	public void b_loadedBuiltMineIsDrawnOnce() throws Exception {
		// the save a day later: the event runs, at level 12, with its factory repaired and making tin plate and its first mine built
		restartInTheEvent(12, event -> {
			KansasRecipeBuildingUserData factory = (KansasRecipeBuildingUserData) event.getRecipeBuildingUserData("kansas_recipe_building");
			factory.repair();
			factory.getSlots().clear();
			factory.addSlot(RecipeSlot.SlotState.FILLED).setRecipeId("tin-plate");
			factory.addSlot(RecipeSlot.SlotState.LOCKED);
		});
		assertTrue(tap(onGame(() -> find(ui(), EventOpenWidget.class))));
		Thread.sleep(6000);
		await(() -> GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE);
		Object mine = onGame(() -> GameApp.getLteState().getLteWorld().getMineAreaControllerByID("tin_platinum_mine_area").getRenderer());
		int drawn = onGame(() -> {
			int n = 0;
			for (Object actor : GameApp.getServices().getGameScreen().getGameRenderer().getActors()) if (actor == mine) n++;
			return n;
		});
		assertEquals(1, drawn);
		// the factory's panel shows its slot making tin plate
		await(() -> find(GameApp.getLteState().getLteWorld().getKansasRecipeBuildingController().getUi(), com.dralevia.robotopia.ui.widgets.MaterialSlot.class));
	}

	/** The robot hangar of a loaded level-12 event lies within the pan limit. */
	@Test
	public void c_loadedHangarCanBePannedTo() throws Exception {
		KansasRobotBuildingController hangar = onGame(() -> GameApp.getLteState().getLteWorld().getRobotBuildingController());
		float farthest = onGame(() -> GameApp.getServices().getNavigationManager().getLteRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2);
		assertTrue(onGame(() -> hangar.getRenderer().getX() + hangar.getRenderer().getWidth2() / 2 <= farthest));
	}

	/** A floor's deploy loaded running ends on the mine's last floor; on the next day, in the same session, the new first area's floors build with no timer of the day before read. */
	@Test
	public void d_loadedDeployEndsAndTheNextDayBuilds() throws Exception {
		// the save: the event at level 7, its first mine on its third and last floor, whose deploy runs
		restartInTheEvent(7, event -> {
			event.getMineAreaUserData("tin_platinum_mine_area").setSegment(3);
			GameApp.getServices().getPlayerData().addTimer("deploy_lte_mining_building_keytin_platinum_mine_area", System.currentTimeMillis() / 1000 + 600);
		});
		assertTrue(tap(onGame(() -> find(ui(), EventOpenWidget.class))));
		await(() -> GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE);
		KansasManager kansas = onGame(() -> GameApp.getLteState().getLteWorld());
		LTEMineAreaController tin = await(KansasEventTest::firstArea);
		onGame(() -> { tin.finishNowForFree(); return null; });
		await(() -> tin.getCurrentSegment() == 4);
		// day 3
		await(() -> !GameApp.getServices().getCameraController().isAnimating());
		onGame(() -> { kansas.checkLevelUp(); return null; });
		KansasEventTest.press(await(() -> UiPlumbingTest.dialogButton(LocalizationKey.LTE_START_DAY)));
		await(() -> kansas.getLevel() == 8 && GameApp.getServices().getGameScreen().getOngoingMovieScript() == null);
		assertTrue(tap(await(() -> GameApp.getServices().getGameHelperManager().hasOngoingHelper()
				? UiPlumbingTest.reachable(((RepairBuildingGroup) kansas.getKansasRecipeBuildingController().getUi()).getRepairButton()) : null)));
		await(() -> KansasEventTest.firstArea() != null && KansasEventTest.world().contains(KansasEventTest.firstArea().getRenderer(), true));
		KansasEventTest.enterFirstArea();
		// floor 1 builds at once, and the deploy panel turns to floor 2's timer
		KansasEventTest.press(await(() -> GameApp.getServices().getHud().getBuildLTEMiningBuildingWidget().getContentActor()));
		await(() -> KansasEventTest.firstArea().getCurrentSegment() == 2);
		// frames later the game still runs
		onGame(() -> null);
		assertEquals(2, (int) onGame(() -> KansasEventTest.firstArea().getCurrentSegment()));
	}

	/** A factory saved as [empty, stopped robot brain] with its parts in store: entering the event ten minutes later runs the offline production, which restarts and backdates the second slot, not the empty first one. */
	@Test
	public void e_offlineRunRestartsTheFilledSlotBehindAnEmptyOne() throws Exception {
		int[] savedBrains = new int[1];
		restartInTheEvent(12, event -> {
			KansasRecipeBuildingUserData factory = (KansasRecipeBuildingUserData) event.getRecipeBuildingUserData("kansas_recipe_building");
			factory.repair();
			factory.getSlots().clear();
			factory.addSlot(RecipeSlot.SlotState.EMPTY);
			// robot brains are made of parts no mine brings in, so only the offline run can restart the slot
			SlotUserData brain = factory.addSlot(RecipeSlot.SlotState.FILLED);
			brain.setRecipeId("robot-brain");
			brain.setStopped(true);
			event.warehouseUserData.setMaterial("rhodium-wire", 100);
			event.warehouseUserData.setMaterial("tin-plate", 100);
			savedBrains[0] = event.warehouseUserData.getMaterialAmount("robot-brain");
			event.lastInLTETime = System.currentTimeMillis() - 600 * 1000L;
		});
		long entered = System.currentTimeMillis();
		assertTrue(tap(onGame(() -> find(ui(), EventOpenWidget.class))));
		// entering the event world runs the offline production: brains are credited, then the slots get its results
		await(() -> GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE
				&& GameApp.getLteState().getLteWorld().getWarehouseProvider().getMaterialAmount("robot-brain") > savedBrains[0]);
		SlotUserData[] slots = onGame(() -> GameApp.getLteState().getLteWorld().getLteUserData().getRecipeBuildingUserData("kansas_recipe_building").getSlots().toArray(SlotUserData.class));
		assertEquals(RecipeSlot.SlotState.EMPTY, slots[0].getState());
		assertFalse("the robot-brain slot (slot 2) is still stopped after the offline run", slots[1].isStopped());
		// backdated by the progress of its current brain, under one 60 s cycle
		assertTrue(slots[1].getStartTime() + " started before " + entered, slots[1].getStartTime() > entered - 60_000);
	}
}
