package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.controllers.TimedGiftBuildingController;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.SaveData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.managers.citysim.CitySimulation;
import com.dralevia.robotopia.managers.citysim.Pedestrian;
import com.dralevia.robotopia.ui.buttons.TimerButton;
import com.dralevia.robotopia.ui.dialogs.TimedGiftDialog;
import com.dralevia.robotopia.ui.widgets.BuyPaperRow;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ads.AbstractVideoAdWidget;
import app.ads.AdRewardDialog;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import app.ui.buttons.CoinIconButton;
import app.production.RecipeSlot;

/**
 * The city's buildings at work in the whole game run headless, for a saved player at level 8 past
 * the tutorial who owns the first mine, the smelting building, the permit office and the station.
 */
public class CityBuildingsTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	private static HeadlessApplication app;

	@BeforeClass
	public static void start() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> savedCity(8));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** The save of a player past the tutorial, with the buildings in the order they unlock. */
	static void savedCity(int level) {
		PlayerData p = GameApp.getServices().getPlayerData();
		p.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
		GameApp.getServices().getSaveManager().getSaveData().level = level;
		p.addBaseBuilding("smelting_building");
		if (level >= 2) {
			p.setCurrentMineID("iron_energon_mine_area");
			p.addBaseBuilding("iron_energon_mine_area");
		}
		if (level >= 3) p.addBaseBuilding("office_building");
		if (level >= 4) p.addBaseBuilding("station_building");
		for (String m : new String[] {"iron", "energon", "aluminum", "hyperion", "iron-rod"}) p.getWarehouse().addMaterial(m, 2000);
		GameApp.getServices().getSaveManager().getSaveData().setCoins(1000);
	}

	/** A tap as scene2d delivers it: touch down and up on the actor, wherever it sits. */
	static void press(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent e = new InputEvent();
			e.setStage(a.getStage());
			e.setStageX(p.x);
			e.setStageY(p.y);
			e.setType(type);
			a.fire(e);
		}
	}

	/** Whether the player is at the location, the camera's trip there over and the input free again. */
	static boolean arrived(NavigationManager.LocationMode location) {
		return GameApp.getServices().getNavigationManager().getLocationMode() == location && !GameApp.getServices().getCameraController().isAnimating()
				&& !GameApp.getServices().getInteractionManager().isLocked();
	}

	static int amount(String material) throws Exception {
		return onGame(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material));
	}

	/** Building the first floor of the mine starts a mining building that fills the warehouse with iron as frames pass. */
	@Test
	public void miningBuildingProducesOre() throws Exception {
		int built = onGame(() -> {
			GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area").startDeployMiningBuilding();
			return GameApp.getServices().getMiningBuildingManager().getBuildings("iron_energon_mine_area").size;
		});
		assertEquals(1, built);
		int iron = amount("iron");
		await(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron") > iron);
	}

	/** Tapping the smelting building, its empty slot and the iron-rod recipe turns iron into iron rods. */
	@Test
	public void smeltingSlotTurnsOreIntoBars() throws Exception {
		onGame(() -> { GameApp.getServices().getSmeltingController().clicked(); return null; });
		await(() -> GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView().getStage() != null);
		onGame(() -> { press(GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView()); return null; });
		await(() -> GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown() && !GameApp.getServices().getDialogManager().getRecipeChooseDialog().hasActions());
		RecipeSlot.SlotState state = onGame(() -> {
			RecipeWidget rod = GameApp.getServices().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget();
			press(rod.getUnlockButton());
			return GameApp.getServices().getSmeltingController().getSlots().get(0).getState();
		});
		assertEquals(RecipeSlot.SlotState.FILLED, state);
		// the slot counts the iron in stock over the 3 one rod takes; the next slot's button shows its price
		assertArrayEquals(new String[] {"/3", "" + GameApp.getServices().getGameData().getBuildingsData().getSmeltingBuildingSlotPrice(1)}, onGame(() -> new String[] {
			label(GameApp.getServices().getSmeltingController().getSlots().get(0).getView(), "ingredientLabels").replaceAll(".*/", "/"),
			label(GameApp.getServices().getSmeltingController().getSlots().get(1).getView(), "costLabel")}));
		int rods = amount("iron-rod");
		await(() -> GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod") > rods);
		// its X cancels the rods and shows the slot empty again
		assertEquals(RecipeSlot.SlotState.EMPTY, onGame(() -> {
			ProductionWidget view = GameApp.getServices().getSmeltingController().getSlots().get(0).getView();
			press(field(view, "cancelButton"));
			return view.getState();
		}));
		onGame(() -> { GameApp.getServices().getGameScreen().closeMenu(); return null; });
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of a widget's label field, or of the one label of a map of them. */
	static String label(Object owner, String name) {
		Object l = field(owner, name);
		return ((Label) (l instanceof ObjectMap ? ((ObjectMap<?, ?>) l).values().next() : l)).getText().toString();
	}

	/** In the station, a line's send button takes its cargo; once its timer runs out the claim pays the reward, the reward dialog's ad adds that reward times the multiplier less one, and a new contract is offered. */
	@Test
	public void stationLineDelivers() throws Exception {
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
		onGame(() -> { GameApp.getServices().getStationBuildingController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.STATION_BUILDING));
		long reward = onGame(() -> {
			StationLineController line = GameApp.getServices().getStationBuildingController().getStationLines().get(0);
			for (ObjectIntMap.Entry<String> m : new ObjectIntMap<>(line.getLineData().contractData.materials)) GameApp.getServices().getPlayerData().getWarehouse().addMaterial(m.key, m.value);
			assertEquals("tapped", UiPlumbingTest.tap(OfferRewardsTest.find(line.getUi(), TimerButton.class)));
			assertEquals(TransportLineUserData.State.PROGRESS, line.getLineData().state);
			GameApp.getServices().getTimerManager().getTimerEventsMap().get(line.getTimerKey()).finishTime = 0;
			return line.getReward();
		});
		await(() -> GameApp.getServices().getStationBuildingController().getStationLines().get(0).getLineData().state == TransportLineUserData.State.CLAIM);
		assertEquals(reward, (long) onGame(() -> {
			StationLineController line = GameApp.getServices().getStationBuildingController().getStationLines().get(0);
			assertEquals(TransportLineUserData.State.CLAIM, line.getLineData().state);
			long coins = GameApp.getServices().getPlayerData().getCoins();
			line.claimReward(() -> { });
			assertEquals(TransportLineUserData.State.START, line.getLineData().state);
			assertTrue(line.getLineData().contractData.materials.size > 0);
			return GameApp.getServices().getPlayerData().getCoins() - coins;
		}));
		// the reward dialog draws
		await(() -> GameApp.getServices().getDialogManager().currentDialog() instanceof AdRewardDialog && UiPlumbingTest.dialogCameIn());
		float multiplier = onGame(() -> GameApp.getServices().getStationBuildingController().getStationLines().get(0).getAdMultiplier());
		long coins = onGame(() -> {
			for (Actor a : OfferRewardsTest.tree(GameApp.getServices().getDialogManager().getFullscreen(AdRewardDialog.class))) if (a instanceof AbstractVideoAdWidget) OfferRewardsTest.tap(a);
			return GameApp.getServices().getPlayerData().getCoins();
		});
		// the ad stand-in reports the ad watched on a later frame
		await(() -> GameApp.getServices().getPlayerData().getCoins() != coins);
		assertEquals((long) (reward * (multiplier - 1f)), onGame(() -> GameApp.getServices().getPlayerData().getCoins()) - coins);
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); GameApp.getServices().getStationBuildingController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
	}

	/** Level 9 builds the docks with their first line open; in the docks its send button takes the cargo, and a delivered docks contract pays imported materials. */
	@Test
	public void docksLineDeliversFromLevel9() throws Exception {
		onGame(() -> { GameApp.getServices().getPlayerData().levelUp(); return null; });
		assertTrue(onGame(() -> GameApp.getServices().getDocksBuildingController().getDocksLines().get(0).getDocksLineUserData().isUnlocked));
		// the camera's trip to the new docks ends first
		await(() -> GameApp.getServices().getCameraController().getCamera().position.x == GameApp.getServices().getDocksBuildingController().getRenderer().getX() && arrived(NavigationManager.LocationMode.OUTSIDE));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); GameApp.getServices().getDocksBuildingController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.DOCKS_BUILDING));
		onGame(() -> {
			DocksLineBuildingController line = GameApp.getServices().getDocksBuildingController().getDocksLines().get(0);
			for (ObjectIntMap.Entry<String> m : new ObjectIntMap<>(line.getDocksLineUserData().contractData.materials)) GameApp.getServices().getPlayerData().getWarehouse().addMaterial(m.key, m.value);
			assertEquals("tapped", UiPlumbingTest.tap(OfferRewardsTest.find(line.getUi(), TimerButton.class)));
			assertEquals(TransportLineUserData.State.PROGRESS, line.getDocksLineUserData().state);
			GameApp.getServices().getTimerManager().getTimerEventsMap().get(line.getTimerKey()).finishTime = 0;
			return null;
		});
		await(() -> GameApp.getServices().getDocksBuildingController().getDocksLines().get(0).getDocksLineUserData().state == TransportLineUserData.State.CLAIM);
		int cardboard = amount("cardboard");
		onGame(() -> { GameApp.getServices().getDocksBuildingController().getDocksLines().get(0).claimReward(); return null; });
		assertTrue(amount("cardboard") > cardboard);
		// the income dialog comes in
		await(UiPlumbingTest::dialogCameIn);
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); GameApp.getServices().getDocksBuildingController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
	}

	/** The permit office is entered with a tap; its first lab's start button makes an office paper, and its claim button claims it. */
	@Test
	public void officeLabMakesPaper() throws Exception {
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
		onGame(() -> { GameApp.getServices().getOfficeController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.OFFICE_BUILDING));
		onGame(() -> {
			OfficeLabBuildingController lab = GameApp.getServices().getOfficeController().getOfficeLabs().get(0);
			assertEquals("tapped", UiPlumbingTest.tap(OfferRewardsTest.find(lab.getUi(), CoinIconButton.class)));
			lab.finishNowForFree();
			return null;
		});
		String paper = await(() -> GameApp.getServices().getOfficeController().getOfficeLabs().get(0).getClaimItemId());
		assertNotNull(paper);
		await(() -> UiPlumbingTest.reachable(UiPlumbingTest.button(GameApp.getServices().getOfficeController().getOfficeLabs().get(0).getUi(), LocalizationKey.COMMON_CLAIM)));
		int owned = onGame(() -> GameApp.getServices().getPlayerData().getOwnedOfficePaper(paper));
		assertEquals("tapped", onGame(() -> UiPlumbingTest.tap(UiPlumbingTest.button(GameApp.getServices().getOfficeController().getOfficeLabs().get(0).getUi(), LocalizationKey.COMMON_CLAIM))));
		assertEquals(owned + 1, (int) onGame(() -> GameApp.getServices().getPlayerData().getOwnedOfficePaper(paper)));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); GameApp.getServices().getOfficeController().clicked(); return null; });
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
	}

	/** The permit office's paper trade lists each paper under its own title. */
	@Test
	public void paperTradeRowsCarryTheirTitles() throws Exception {
		String rows = onGame(() -> {
			GameApp.getServices().getDialogManager().showOfficePaperTrade();
			StringBuilder shown = new StringBuilder();
			for (Actor row : OfferRewardsTest.tree(GameApp.getServices().getDialogManager().currentDialog()))
				if (row instanceof BuyPaperRow) shown.append(OfferRewardsTest.find(row, WrappingLabel.class).getText()).append('|');
			GameApp.getServices().getDialogManager().currentDialog().hide();
			return shown.toString();
		});
		for (int paper = 1; paper <= 9; paper++) assertTrue(rows, rows.contains(TextFormatter.format(LocalizationKey.valueOf("OFFICE_PAPER_" + paper + "_TITLE"))));
	}

	/** From level 9 pedestrians carry a tax icon, but a just-spawned one has shown none yet: touching it at level 11 pays nothing. */
	@Test
	public void freshPedestrianPaysNoTaxBeforeItsIconShows() throws Exception {
		await(() -> arrived(NavigationManager.LocationMode.OUTSIDE));
		long[] coins = onGame(() -> {
			SaveData save = GameApp.getServices().getSaveManager().getSaveData();
			int level = save.level;
			save.level = 11;
			try {
				// an empty pool makes the simulation's spawn build a new pedestrian
				Pools.get(Pedestrian.class).clear();
				java.lang.reflect.Method spawn = CitySimulation.class.getDeclaredMethod("spawnPedestrian");
				spawn.setAccessible(true);
				Pedestrian fresh = (Pedestrian) spawn.invoke(GameApp.getServices().getCitySimulationManager());
				long before = GameApp.getServices().getPlayerData().getCoins();
				fresh.onTouch(0, 0, true);
				return new long[] {before, GameApp.getServices().getPlayerData().getCoins()};
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			} finally {
				save.level = level;
			}
		});
		assertEquals("coins after touching a pedestrian whose tax icon never showed", coins[0], coins[1]);
	}

	/** From level 7 the gift is out at the start; a tap opens its dialog, the claim pays coins and the gift leaves for its cooldown. */
	@Test
	public void timedGiftOpensAndGrants() throws Exception {
		assertTrue(onGame(() -> GameApp.getServices().getTimedGiftController().isGiftActive()));
		assertTrue(claimTimedGift() > 0);
		TimedGiftBuildingController gift = GameApp.getServices().getTimedGiftController();
		assertFalse(onGame(gift::isGiftActive));
	}

	/** Taps the gift, then the claim of its dialog once it has come in; returns the coins paid. */
	static long claimTimedGift() throws Exception {
		onGame(() -> { GameApp.getServices().getTimedGiftController().clicked(); return null; });
		await(() -> GameApp.getServices().getDialogManager().timedGiftDialog().isShown() && !GameApp.getServices().getDialogManager().timedGiftDialog().hasActions());
		return onGame(() -> {
			TimedGiftDialog dialog = GameApp.getServices().getDialogManager().timedGiftDialog();
			long coins = GameApp.getServices().getPlayerData().getCoins();
			try {
				java.lang.reflect.Field claim = TimedGiftDialog.class.getDeclaredField("claimButton");
				claim.setAccessible(true);
				press((Actor) claim.get(dialog));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			return GameApp.getServices().getPlayerData().getCoins() - coins;
		});
	}
}
