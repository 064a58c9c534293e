package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.lte.LTEScheduler;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.ui.MineAreaPanelGroup;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;
import com.dralevia.robotopia.lte.kansas.ui.menu.LTEMenuPanel;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.EventOpenWidget;
import com.dralevia.robotopia.ui.widgets.MineDeployWidget;
import com.dralevia.robotopia.ui.dialogs.MasterCardWidget;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import app.ui.buttons.CoinIconButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;
import app.ui.RecipeWidget;
import app.ui.dialogs.LteEventStartDialog;
import app.manager.ui.MasterWidget;
import com.dralevia.robotopia.managers.GstatClient;
import gstat.LocalGstatServer;

/**
 * The limited-time event Kansas as a player runs it, headless: a level-6 player whose airship
 * arrived 25 hours ago is inside the event's window (it starts 24 h after the arrival). The steps
 * run in order on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KansasEventTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	private static HeadlessApplication app;
	private static final LocalGstatServer server = new LocalGstatServer(0, null);

	@BeforeClass
	public static void start() throws Exception {
		server.start();
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> eventSave(server, 25));
	}

	/** The client asks the given server, on a portrait screen where UI actions and camera moves advance by a fixed frame time. */
	static void serverAndScreen(LocalGstatServer server) {
		GstatClient.setBaseUrl(server.getBaseUrl());
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 720; }
			public int getHeight() { return 1280; }
			public float getDeltaTime() { return 1 / 60f; }
		};
	}

	/** A level-6 player past the tutorial with the first mine and smelting, whose event airship arrived the given hours ago. */
	static void eventSave(LocalGstatServer server, int hoursSinceArrival) {
		serverAndScreen(server);
		GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
		GameApp.getServices().getSaveManager().signGDPR();
		GameApp.getServices().getSaveManager().getSaveData().level = 6;
		GameApp.getServices().getPlayerData().setCurrentMineID("iron_energon_mine_area");
		GameApp.getServices().getPlayerData().addBaseBuilding("iron_energon_mine_area");
		GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");
		GameApp.getServices().getSaveManager().getSaveData().eventAirshipArriveTime = System.currentTimeMillis() - hoursSinceArrival * 3600 * 1000L;
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
		server.stop();
	}

	/** The HUD's enter-event button tells how long the event stays open. */
	@Test
	public void a_enterButtonShowsTheTimeLeft() throws Exception {
		await(() -> {
			EventOpenWidget button = find(ui(), EventOpenWidget.class);
			if (button != null) for (WrappingLabel label : findAll(button, WrappingLabel.class))
				if (label.getTextSource() == LocalizationKey.LTE_OPEN_FOR && label.getText().toString().matches("Lte open for .*\\d.*")) return true;
			return false;
		});
	}

	/** The HUD's enter-event button is on screen while the event runs. */
	@Test
	public void a_enterButtonShowsWhileTheEventRuns() throws Exception {
		assertEquals(LTEScheduler.LTEEventState.ONGOING, onGame(() -> GameApp.getLteState().getLteManager().getEventState()));
		assertNotNull(onGame(() -> find(ui(), EventOpenWidget.class)));
		// the airship's dialog: its start button asks the game's server, and the answer closes it
		LteEventStartDialog zeppelin = onGame(() -> { GameApp.getServices().getDialogManager().showZeppelinDialog(); return GameApp.getServices().getDialogManager().getLteEventDialog(); });
		LabeledButton start = await(() -> zeppelin.isShown() && !zeppelin.hasActions() ? find(zeppelin, LabeledButton.class) : null);
		assertTrue(onGame(() -> zeppelin.isShown() && start.toString().contains("Lte event started")));
		press(start);
		await(() -> !zeppelin.isShown() && zeppelin.getStage() == null);
	}

	/** The button opens the event world: its base building and factory, and the first mine area once the factory is repaired. */
	@Test
	public void b_enterOpensTheEventWorld() throws Exception {
		assertTrue(tap(onGame(() -> find(ui(), EventOpenWidget.class))));
		await(() -> GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE && world().contains(kansas().getLteBaseBuildingController().getRenderer(), true)
				&& world().contains(kansas().getKansasRecipeBuildingController().getRenderer(), true));
		// the tutorial points at the factory's repair button
		assertTrue(tap(await(() -> GameApp.getServices().getGameHelperManager().hasOngoingHelper()
				? UiPlumbingTest.reachable(((RepairBuildingGroup) kansas().getKansasRecipeBuildingController().getUi()).getRepairButton()) : null)));
		await(() -> !kansas().getKansasRecipeBuildingController().isInRepairMode()
				&& world().contains(firstArea().getRenderer(), true));
	}

	/** Building the first mine area and mining its tin complete quests. */
	@Test
	public void c_questsAdvance() throws Exception {
		enterFirstArea();
		assertEquals("++-", onGame(KansasEventTest::quests));
		// the first mining building, then its tin
		assertTrue(tap(await(() -> find(ui(), MineDeployWidget.class) == null ? null : find(find(ui(), MineDeployWidget.class), CoinIconButton.class))));
		await(() -> quests().equals("+++"));
	}

	/** A UI effect spawned into a group stands at the point asked, in the group's own coordinates (as a tap in the mine spawns one). */
	@Test
	public void c_uiEffectStandsWhereAskedInItsGroup() throws Exception {
		assertEquals(new Vector2(10, 20), onGame(() -> {
			Group panel = new Group();
			panel.setPosition(100, 50);
			ui().addActor(panel);
			Actor effect = GameApp.getServices().getEffectsManager().spawnUiParticle("vfx-ui-tap", panel, 10, 20);
			Vector2 at = new Vector2(effect.getX(), effect.getY());
			panel.remove();
			return at;
		}));
	}

	/** With fewer event coins than the next floor's deploy costs, the deploy panel refuses it and keeps its price button. */
	@Test
	public void cb_deployNeedsTheEventCoins() throws Exception {
		onGame(() -> { kansas().spendCoins(kansas().getCoins() - 30); return null; });
		CoinIconButton deploy = onGame(() -> GameApp.getServices().getHud().getBuildLTEMiningBuildingWidget().getContentActor());
		// the panel is wider than the portrait screen; its price button lies outside it
		assertNotNull(onGame(() -> deploy.getStage()));
		press(deploy);
		// the refusal points at the warehouse's sale; that help is put away for the next step
		await(() -> GameApp.getServices().getGameHelperManager().hasOngoingHelper());
		assertTrue(onGame(() -> deploy.getStage() != null && kansas().getCoins() == 30));
		onGame(() -> { GameApp.getServices().getGameHelperManager().getOngoingHelper().dispose(); return null; });
	}

	/** The level-up pays the level's reward. */
	@Test
	public void cc_levelUpPaysTheReward() throws Exception {
		long crystals = onGame(() -> GameApp.getServices().getPlayerData().getCrystals());
		long coins = onGame(() -> kansas().getCoins());
		// the done quests turn the panel to its level-up button, which pulses once it has dropped in
		Actor levelUp = await(() -> GameApp.getServices().getHud().getLteQuestTopPanelGroup().getLevelUpButton().hasActions() ? GameApp.getServices().getHud().getLteQuestTopPanelGroup().getLevelUpButton() : null);
		// the currency bar lies over the button's top half
		assertTrue(tap(levelUp, 0.15f));
		// the level's reward dialog comes in
		await(() -> GameApp.getServices().getDialogManager().isLevelUpShowing() && UiPlumbingTest.dialogCameIn());
		assertEquals(2, (int) onGame(() -> kansas().getLevel()));
		assertEquals(10, onGame(() -> GameApp.getServices().getPlayerData().getCrystals()) - crystals);
		assertEquals(500, onGame(() -> kansas().getCoins()) - coins);
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
	}

	/** In the event's factory the next slot's unlock shows its price, white once the event's coins cover it, and the first slot takes tin plate, whose ingredient is the event's tin. */
	@Test
	public void cd_factoryMakesTinPlate() throws Exception {
		// the player swipes up out of the mine, a floor a swipe
		app.input.GameInputProcessor input = new app.input.GameInputProcessor();
		for (int floor = onGame(() -> GameApp.getServices().getNavigationManager().getCurrentFloor()); floor > 0; floor--) {
			await(() -> !GameApp.getServices().getCameraController().isAnimating());
			onGame(() -> input.touchDown(360, 400, 0, 0) | input.touchDragged(360, 800, 0) | input.touchUp(360, 800, 0, 0));
		}
		LTEMenuPanel menu = onGame(() -> GameApp.getLteState().getLteUi());
		assertTrue(tap(await(() -> GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE
				? UiPlumbingTest.reachable(findAll(menu, MenuPageButton.class).get(1)) : null)));
		await(() -> menu.getCurrentPage() != null && menu.getCurrentPage().getStage() != null);
		// the next slot's unlock button shows the price its unlock takes
		WrappingLabel price = onGame(() -> find(kansas().getKansasRecipeBuildingController().getSlots().get(1).getView().getIconActor(), WrappingLabel.class));
		assertEquals(onGame(() -> com.dralevia.robotopia.utils.NumberFormatter.formatAuto(kansas().getKansasRecipeBuildingController().getSlotUnlockPrice())),
				onGame(() -> price.getText().toString()));
		// and in white once the event's coins cover it, with no city coins
		long city = onGame(() -> GameApp.getServices().getPlayerData().getCoins());
		onGame(() -> { GameApp.getServices().getPlayerData().spendCoins(city); kansas().addCoins(kansas().getKansasRecipeBuildingController().getSlotUnlockPrice()); return null; });
		assertEquals(com.dralevia.robotopia.utils.UiColors.white, onGame(price::getColor));
		onGame(() -> { GameApp.getServices().getPlayerData().addCoins(city, com.dralevia.robotopia.events.analytics.OriginType.support, "test"); return null; });
		RecipeSlot slot = onGame(() -> kansas().getKansasRecipeBuildingController().getSlots().get(0));
		press(onGame(() -> slot.getView().getView()));
		await(UiPlumbingTest::dialogCameIn);
		// the recipe choice: tin plate is the one recipe unlocked
		for (com.dralevia.robotopia.ui.widgets.RecipeWidget recipe : onGame(() -> findAll(GameApp.getServices().getDialogManager().currentDialog(), com.dralevia.robotopia.ui.widgets.RecipeWidget.class))) {
			if (onGame(recipe::getLockState) == com.dralevia.robotopia.ui.widgets.RecipeWidget.RecipeLockState.UNLOCKED) press(recipe.getUnlockButton());
		}
		// the choice closes once the recipe is taken
		await(() -> !GameApp.getServices().getDialogManager().hasDialogsOpen());
		onGame(() -> { menu.closePage(); return null; });
		assertEquals("tin-plate FILLED", onGame(() -> slot.getRecipe().getId() + " " + slot.getState()));
	}

	/** Each page of the event's menu opens from its button (the shop's from level 3). */
	@Test
	public void d_menuPagesOpen() throws Exception {
		onGame(() -> { kansas().levelUP(); return null; });
		// level 3 brings the shop's button
		await(() -> findAll(GameApp.getLteState().getLteUi(), MenuPageButton.class).size == 4);
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
		LTEMenuPanel menu = onGame(() -> GameApp.getLteState().getLteUi());
		StringBuilder opened = new StringBuilder();
		for (MenuPageButton button : onGame(() -> findAll(menu, MenuPageButton.class))) {
			await(() -> UiPlumbingTest.reachable(button));
			assertTrue(tap(button));
			await(() -> menu.getCurrentPage().getStage() != null);
			opened.append(onGame(() -> menu.getCurrentPage().getStage() != null ? menu.getCurrentPage().getClass().getSimpleName() + " " : "none "));
			// a page covers the menu; it is closed before the next button
			onGame(() -> { menu.closePage(); return null; });
		}
		assertEquals("LTEWarehousePage LTEProductionPage LTEManagersPage LTEShopPage ", opened.toString());
		onGame(() -> { menu.closePage(); return null; });
	}

	/** A master joining the event shows on the open managers page, and a tap on its card shows the master with its picture; a city master's first card leaves the page as it is. */
	@Test
	public void d_managersPageShowsNewMasters() throws Exception {
		LTEMenuPanel menu = onGame(() -> GameApp.getLteState().getLteUi());
		MenuPageButton managers = onGame(() -> findAll(menu, MenuPageButton.class).get(2));
		assertTrue(tap(await(() -> UiPlumbingTest.reachable(managers))));
		Group page = await(() -> menu.getCurrentPage() != null && menu.getCurrentPage().getStage() != null ? menu.getCurrentPage() : null);
		int cards = onGame(() -> {
			for (String id : new String[] {"master-grumpy", "master-shelly"}) GameApp.getLteState().getLteManager().addMaster(id);
			return findAll(page, MasterWidget.class).size;
		});
		assertEquals(2, cards);
		onGame(() -> {
			for (String id : new String[] {"timmy", "hammerhands", "lillypi", "sunny-bunny", "cuffs", "ovenbot"})
				if (GameApp.getServices().getPlayerData().getMaster(id) == null) { GameApp.getServices().getPlayerData().addMasterCard(id, 1, com.dralevia.robotopia.events.analytics.OriginType.shop, "test"); break; }
			return null;
		});
		assertEquals(2, (int) onGame(() -> findAll(page, MasterWidget.class).size));
		press(onGame(() -> find(page, MasterWidget.class)));
		MasterCardWidget card = await(() -> GameApp.getServices().getDialogManager().currentDialog() instanceof MasterCardWidget ? (MasterCardWidget) GameApp.getServices().getDialogManager().currentDialog() : null);
		java.lang.reflect.Field icon = MasterCardWidget.class.getDeclaredField("iconImage");
		icon.setAccessible(true);
		assertNotNull(onGame(() -> { try { return ((com.badlogic.gdx.scenes.scene2d.ui.Image) icon.get(card)).getDrawable(); } catch (IllegalAccessException e) { throw new AssertionError(e); } }));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); menu.closePage(); return null; });
	}

	/** In the event the warehouse dialog lists the event's materials, and a claim adds 100 to the event's warehouse. */
	@Test
	public void d_warehouseDialogClaimsEventMaterials() throws Exception {
		onGame(() -> { GameApp.getServices().getDialogManager().showWarehouse(); return null; });
		LabeledButton claim = await(() -> UiPlumbingTest.dialogCameIn() ? UiPlumbingTest.button(GameApp.getServices().getDialogManager().currentDialog(), LocalizationKey.COMMON_CLAIM) : null);
		int before = onGame(KansasEventTest::eventMaterials);
		press(claim);
		assertEquals(before + 100, (int) onGame(KansasEventTest::eventMaterials));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
	}

	private static int eventMaterials() {
		int total = 0;
		for (com.badlogic.gdx.utils.ObjectIntMap.Entry<String> entry : GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterials()) total += entry.value;
		return total;
	}

	/** The level-up to level 4 starts day 2: the day movie ends on the new day's world and HUD, at the normal zoom. */
	@Test
	public void da_dayMovieEndsOnTheNewDay() throws Exception {
		onGame(() -> { kansas().checkLevelUp(); return null; });
		press(await(() -> UiPlumbingTest.dialogButton(LocalizationKey.LTE_START_DAY)));
		// the start button's callback starts the movie and levels up in one go
		await(() -> kansas().getLevel() == 4 && GameApp.getServices().getGameScreen().getOngoingMovieScript() == null);
		assertTrue(onGame(() -> GameApp.getServices().getHud().getLteQuestTopPanelGroup().getStage() != null && GameApp.getServices().getHud().getLteQuestTopPanelGroup().ascendantsVisible()
				&& world().contains(kansas().getKansasRecipeBuildingController().getRenderer(), true)));
		assertTrue(onGame(KansasEventTest::noAreaDrawn));
		assertEquals(1f, onGame(() -> ((OrthographicCamera) GameApp.getServices().getCameraController().getCamera()).zoom), 0f);
	}

	/** The new day's repaired factory panel reads "no production", as on the first day: the day before's production is gone. */
	@Test
	public void db_newDayFactoryHasNoProduction() throws Exception {
		// the tutorial's repair brings the day's first area
		assertTrue(tap(await(() -> GameApp.getServices().getGameHelperManager().hasOngoingHelper()
				? UiPlumbingTest.reachable(((RepairBuildingGroup) kansas().getKansasRecipeBuildingController().getUi()).getRepairButton()) : null)));
		assertTrue(onGame(() -> {
			for (WrappingLabel label : findAll((Group) kansas().getKansasRecipeBuildingController().getUi(), WrappingLabel.class))
				if (label.getTextSource() == LocalizationKey.RECIPE_NO_PRODUCTION) return true;
			return false;
		}));
	}

	/** At level 12 the robot hangar stands; its three parts are crafted from the event's warehouse and the assembled robot's cutscene completes the event. */
	@Test
	public void e_robotAssembles() throws Exception {
		onGame(() -> { kansas().getLteUserData().level = 11; kansas().levelUP(); return null; });
		await(() -> kansas().getLevel() == 12 && kansas().getRobotBuildingController() != null && world().contains(kansas().getRobotBuildingController().getRenderer(), true));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
		KansasRobotBuildingController hangar = onGame(() -> kansas().getRobotBuildingController());
		assertTrue(onGame(() -> kansas().getLevel() == 12 && world().contains(hangar.getRenderer(), true)));
		await(() -> !GameApp.getServices().getCameraController().isAnimating());
		onGame(() -> { GameApp.getServices().getCameraController().setPosition(hangar.getRenderer().getX() + hangar.getRenderer().getWidth2() / 2, 0); return null; });
		assertTrue(tap(await(() -> UiPlumbingTest.reachable(find((Group) hangar.getUi(), IconButton.class)))));
		// the parts' dialog
		await(UiPlumbingTest::dialogCameIn);
		onGame(() -> {
			kansas().getWarehouseProvider().addMaterial("tin-plate", 6);
			kansas().getWarehouseProvider().addMaterial("rhodium-wire", 6);
			return null;
		});
		for (RecipeWidget part : onGame(() -> findAll(GameApp.getServices().getDialogManager().currentDialog(), RecipeWidget.class))) {
			int crafted = onGame(hangar::getCraftedCount);
			press(part.getSelectButton());
			await(() -> hangar.getCraftedCount() > crafted);
		}
		assertTrue(onGame(() -> hangar.isAllCrafted()));
		assertEquals("+++", onGame(KansasEventTest::quests));
		// the closed dialog leaves the hangar's assemble button
		LabeledButton assemble = await(() -> UiPlumbingTest.reachable(find((Group) hangar.getUi(), LabeledButton.class)));
		cardsBefore = onGame(() -> cards(GameApp.getLteState().getGameData().getMainRewardMasterID()));
		assertTrue(tap(assemble));
		// installation, then the cutscene; its end completes the event and returns to the city
		await(() -> GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME);
		assertEquals(GameMode.GAME, onGame(() -> GameApp.getServices().getNavigationManager().getGameMode()));
	}

	private static int cardsBefore;

	/** The end dialog comes with the event's reward paid (its master's card), the event over and the enter button gone. */
	@Test
	public void f_endDialogPaysTheRewards() throws Exception {
		await(() -> GameApp.getServices().getDialogManager().getEndDialog().isShown() && !GameApp.getServices().getDialogManager().getEndDialog().hasActions());
		assertEquals(cardsBefore + 1, (int) onGame(() -> cards(GameApp.getLteState().getGameData().getMainRewardMasterID())));
		assertEquals(LTEScheduler.LTEEventState.PASSIVE, onGame(() -> GameApp.getLteState().getLteManager().getEventState()));
		assertNull(onGame(() -> find(ui(), EventOpenWidget.class)));
		press(onGame(() -> find(GameApp.getServices().getDialogManager().getEndDialog(), LabeledButton.class)));
		await(() -> !GameApp.getServices().getDialogManager().getEndDialog().isShown());
		// once the event is over, a return to the city does not bring the button back
		onGame(() -> { GameApp.getServices().getNavigationManager().setGameMode(GameMode.GAME); return null; });
		assertNull(onGame(() -> find(ui(), EventOpenWidget.class)));
	}

	/** The fade that ends the cutscene leaves an overlay already running (the return to the city) to reach its peak. */
	@Test
	public void g_fadeLeavesARunningOverlay() throws Exception {
		boolean[] peaks = new boolean[2];
		onGame(() -> {
			GameApp.getServices().getEffectsManager().showOverlay(0.4f, 0.5f, 0.15f, new EffectsManager.FadeCallback() {
				public void onShow() { }
				public void onPeak() { peaks[0] = true; }
				public void onHoldComplete() { }
				public void onComplete() { }
			});
			GameApp.getServices().getGameScreen().getUiStage().runFade(() -> peaks[1] = true, false);
			return null;
		});
		await(() -> peaks[0] && peaks[1]);
	}

	private static int cards(String master) {
		return GameApp.getServices().getPlayerData().getMaster(master) == null ? 0 : GameApp.getServices().getPlayerData().getMaster(master).getCards();
	}

	/** Into the first area's mine, by its build button, once the camera has stopped over it. */
	static void enterFirstArea() throws Exception {
		// the camera's pan to the new area ends first: the build button's trip into the mine is dropped while another runs
		await(() -> !GameApp.getServices().getCameraController().isAnimating());
		onGame(() -> { GameApp.getServices().getCameraController().setPosition(firstArea().getRenderer().getX() + firstArea().getRenderer().getWidth2() / 2, 0); return null; });
		assertTrue(tap(await(() -> UiPlumbingTest.reachable(((MineAreaPanelGroup) firstArea().getUi()).getBuildButton()))));
		await(() -> GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND);
	}

	/** The tornado took every mine area of the day before from the world; the new day's come with the factory's repair. */
	private static boolean noAreaDrawn() {
		for (Object actor : world()) if (actor instanceof kansas.scene.LteMineAreaActor) return false;
		return true;
	}

	static String quests() {
		StringBuilder b = new StringBuilder();
		for (AbstractQuest q : GameApp.getLteState().getLteManager().getQuestManager().getActiveQuests()) b.append(q.isCompleted() ? '+' : '-');
		return b.toString();
	}

	// ---- helpers

	private static KansasManager kansas() {
		return GameApp.getLteState().getLteWorld();
	}

	static LTEMineAreaController firstArea() {
		return kansas().getMineAreaControllerByID(GameApp.getLteState().getGameData().getFirstMineAreaData().getId());
	}

	static Group ui() {
		return GameApp.getServices().getGameScreen().getUiStage().getRoot();
	}

	/** What the event world draws. */
	static Array world() {
		return GameApp.getServices().getGameScreen().getGameRenderer().getActors();
	}

	static <T> T find(Group root, Class<T> type) {
		for (Actor child : root.getChildren()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Group) {
				T found = find((Group) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static <T> Array<T> findAll(Group root, Class<T> type) {
		Array<T> all = new Array<>();
		for (Actor child : root.getChildren()) {
			if (type.isInstance(child)) all.add(type.cast(child));
			else if (child instanceof Group) all.addAll(findAll((Group) child, type));
		}
		return all;
	}

	/**
	 * A press on a button of a dialog, through its own listeners: the event's dialogs are wider
	 * than the portrait screen, so their side buttons lie outside it.
	 */
	static void press(Actor actor) throws Exception {
		onGame(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(actor.getStage());
				event.setStageX(p.x);
				event.setStageY(p.y);
				event.setPointer(0);
				event.setButton(0);
				event.setTarget(actor);
				actor.fire(event);
			}
			return null;
		});
	}

	/** A tap at the middle of a UI actor through the UI stage, as a finger would; false when the actor is not on screen. */
	static boolean tap(Actor actor) throws Exception {
		return tap(actor, 0.5f);
	}

	/** A tap at the actor's middle width, at height fraction fy. */
	private static boolean tap(Actor actor, float fy) throws Exception {
		return onGame(() -> {
			if (actor.getStage() == null) return false;
			Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() * fy));
			stage.UiStage stage = GameApp.getServices().getGameScreen().getUiStage();
			boolean down = stage.touchDown((int) p.x, (int) p.y, 0, 0);
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
			return down;
		});
	}
}
