package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.TokenButton;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.ui.dialogs.CardPackDialog;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;
import com.dralevia.robotopia.ui.dialogs.custom.BoostDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.CardPackRewardDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.TimeBenderDialog;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;

import app.manager.ui.ManagerSlotCard;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.ui.flex.FlexButton;
import app.ui.skilldialogs.SkillRollDialog;
import booster.TimeBenderCard;
import ui.booster.BoosterCard;

/**
 * The whole game runs headless up to its game screen for a level 8 player past the tutorial with a
 * smelting, a crafting and an office building; masters, skills, the boost-all booster and the time bender are
 * run by tapping the widgets a player taps.
 */
public class MastersFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;
	static final OriginType SHOP = OriginType.shop;

	@BeforeClass
	public static void startGame() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 8;
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
			GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("office_building");
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	static <T extends Actor> Array<T> find(Actor root, Class<T> type) {
		Array<Actor> actors = new Array<>(new Actor[] {root});
		Array<T> found = new Array<>();
		for (int i = 0; i < actors.size; i++) {
			if (actors.get(i) instanceof Group) actors.addAll(((Group) actors.get(i)).getChildren());
			if (type.isInstance(actors.get(i))) found.add(type.cast(actors.get(i)));
		}
		return found;
	}

	static <T extends Actor> Array<T> onUi(Class<T> type) {
		return find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), type);
	}

	static void tap(Actor actor) {
		for (EventListener l : actor.getListeners().toArray(EventListener.class))
			if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
	}

	static PlayerData player() {
		return GameApp.getServices().getPlayerData();
	}

	static RecipeSlot firstSmeltingSlot() {
		return GameApp.getServices().getSmeltingController().getSlots().first();
	}

	/** The speed the first smelting slot produces at (level, boosters and master together). */
	static float slotSpeed() throws Exception {
		return onGame(() -> {
			try {
				Field speed = RecipeSlot.class.getDeclaredField("speed");
				speed.setAccessible(true);
				return speed.getFloat(firstSmeltingSlot());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Fills the first smelting slot through its recipe choice, once. */
	static void fillSmeltingSlot() throws Exception {
		onGame(() -> {
			if (firstSmeltingSlot().getState() != RecipeSlot.SlotState.FILLED) {
				tap(firstSmeltingSlot().getView().getTextButton());
				for (RecipeWidget w : onUi(RecipeWidget.class))
					if (w.getLockState() == RecipeWidget.RecipeLockState.UNLOCKED) { tap(w.getUnlockButton()); break; }
			}
			return null;
		});
		assertEquals(RecipeSlot.SlotState.FILLED, onGame(() -> firstSmeltingSlot().getState()));
	}

	@Test
	public void cardPackGivesMasterCards() throws Exception {
		int[] cards = onGame(() -> {
			int before = 0, after = 0;
			for (MasterUserData m : player().getMasters().values()) before += m.getCards();
			player().addCrystals(200, SHOP, "test");
			GameApp.getServices().getDialogManager().showCardPack(GameApp.getServices().getGameData().getShopCardPacksDataList().first());
			for (CardPackDialog d : onUi(CardPackDialog.class)) for (AnimatedButton<?> b : find(d, AnimatedButton.class)) tap(b);
			for (MasterUserData m : player().getMasters().values()) after += m.getCards();
			return new int[] {before, after};
		});
		// card_pack_1 holds 3 common and 1 rare card
		assertEquals(cards[0] + 4, cards[1]);
		// the pack flies open, each tap after a card faded in reveals the next, then the list's OK closes it
		assertFalse(onGame(() -> {
			CardPackRewardDialog reveal = GameApp.getServices().getDialogManager().cardPackRewardDialog();
			for (int frame = 0; frame < 30; frame++) {
				GameApp.getServices().getGameScreen().getUiStage().act(0.4f);
				tap(reveal);
			}
			for (LabeledButton ok : find(reveal, LabeledButton.class)) tap(ok);
			return reveal.isShown() || GameApp.getServices().getGameScreen().getUiStage().isInputBlocked();
		}));
	}

	@Test
	public void masterUpgradesWithCardsAndCoins() throws Exception {
		long[] spent = onGame(() -> {
			player().addMasterCard("hammerhands", 12, SHOP, "test");
			player().addCoins(1000, SHOP, "test");
			long coins = player().getCoins(), cards = player().getMaster("hammerhands").getCards();
			GameApp.getServices().getMenu().selectManagers();
			tap(GameApp.getServices().getMenu().getManagersPage().getMasterWidgetByID("hammerhands"));
			tap(GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getUpgradeButton());
			return new long[] {player().getMaster("hammerhands").getLevel(), cards - player().getMaster("hammerhands").getCards(), coins - player().getCoins()};
		});
		// level 1 costs the level 1 card price (10) and the level 0 coin price (100)
		assertArrayEquals(new long[] {1, 10, 100}, spent);
	}

	/** A skill slot the upgrade unlocked: the paid roll opens the skill choice and the chosen skill fills the slot. */
	@Test
	public void skillIsChosenForUnlockedSlot() throws Exception {
		onGame(() -> {
			player().addMasterCard("lillypi", 10, SHOP, "test");
			player().addCoins(1000, SHOP, "test");
			player().addTokens(15, SHOP, "test");
			player().upgradeMasterLevel("lillypi");
			GameApp.getServices().getDialogManager().showMasterUpgrade(GameApp.getServices().getGameData().getMasterByID("lillypi"), null);
			tap(GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getSkillWidgetBySlot(0).getParent());
			for (SkillRollDialog d : onUi(SkillRollDialog.class)) for (TokenButton b : find(d, TokenButton.class)) tap(b);
			return null;
		});
		assertTrue(onGame(() -> GameApp.getServices().getDialogManager().getMasterSkillSelector().isShown()));
		assertFalse(onGame(() -> player().getMaster("lillypi").getSkills().containsKey(0)));
		onGame(() -> {
			for (Actor card : find(GameApp.getServices().getDialogManager().getMasterSkillSelector(), Actor.class))
				if (card.getClass().getSimpleName().equals("SkillCard")) { tap(card); break; }
			return null;
		});
		assertTrue(onGame(() -> player().getMaster("lillypi").getSkills().containsKey(0)));
		assertFalse(onGame(() -> GameApp.getServices().getDialogManager().getMasterSkillSelector().isShown()));
	}

	@Test
	public void masterAssignedToSlotSpeedsProduction() throws Exception {
		fillSmeltingSlot();
		onGame(() -> { player().addMasterCard("timmy", 1, SHOP, "test"); return null; });
		float before = slotSpeed();
		onGame(() -> {
			tap(firstSmeltingSlot().getView().getManagerButton());
			for (ManagerAssignDialog d : onUi(ManagerAssignDialog.class)) tap(d.getAssignButton("timmy"));
			return null;
		});
		assertEquals("timmy", onGame(() -> firstSmeltingSlot().getMasterId()));
		// timmy's basic skills: +10% on his smelting slot and +5% on every smelting slot
		assertEquals(before + 0.15f, slotSpeed(), 0.001f);
		// his next level, bought on his upgrade dialog, raises both skills and so the slot's speed
		onGame(() -> {
			player().addMasterCard("timmy", 10, SHOP, "test");
			player().addCoins(1000, SHOP, "test");
			GameApp.getServices().getMenu().selectManagers();
			tap(GameApp.getServices().getMenu().getManagersPage().getMasterWidgetByID("timmy"));
			tap(GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getUpgradeButton());
			return null;
		});
		assertTrue(slotSpeed() > before + 0.15f);
	}

	/** A master tapped into the first office lab sits there, and the lab's panel in the office keeps its texts inside; the makery, absent before level 22, is left alone. */
	@Test
	public void masterAssignedToOfficeLab() throws Exception {
		String master = onGame(() -> {
			player().addMasterCard("cuffs", 1, SHOP, "test");
			OfficeLabBuildingController lab = GameApp.getServices().getOfficeController().getOfficeLabs().first();
			tap(find(lab.getUi(), ManagerSlotCard.class).first());
			for (ManagerAssignDialog d : onUi(ManagerAssignDialog.class)) tap(d.getAssignButton("cuffs"));
			GameApp.getServices().getDialogManager().hideAllDialogs();
			return lab.getMasterID();
		});
		assertEquals("cuffs", master);
		// in the office each text of the lab's panel, the master's bonus among them, fits its place inside the panel;
		// the click waits for the camera to stand still, as a trip still running (the boost's scroll) drops the one it starts
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.OUTSIDE));
		onGame(() -> { GameApp.getServices().getOfficeController().clicked(); return null; });
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.OFFICE_BUILDING));
		assertEquals("", onGame(() -> {
			ControllerPanel<?> panel = GameApp.getServices().getOfficeController().getOfficeLabs().first().getUi();
			panel.validate();
			StringBuilder out = new StringBuilder();
			for (Label label : find(panel, Label.class)) {
				label.validate();
				Vector2 low = label.localToActorCoordinates(panel, new Vector2());
				float middle = low.y + label.getHeight() / 2, text = label.getGlyphLayout().height;
				if (middle - text / 2 < 0 || middle + text / 2 > panel.getHeight() || low.x < 0 || low.x + label.getWidth() > panel.getWidth())
					out.append(label.getText()).append("; ");
			}
			return out.toString();
		}));
		onGame(() -> { GameApp.getServices().getOfficeController().clicked(); return null; });
		await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.OUTSIDE));
	}

	@Test
	public void boosterDoublesProductionForItsTime() throws Exception {
		fillSmeltingSlot();
		float before = slotSpeed();
		String timer = onGame(() -> {
			tap(GameApp.getServices().getHud().getBoostAllWidget());
			for (BoostDialog d : onUi(BoostDialog.class)) for (CountdownButton b : find(d, CountdownButton.class)) tap(b);
			return GameApp.getServices().getSmeltingController().getBoosterTimerKey("crafting_boost");
		});
		// the first boost lasts 5 minutes and adds 100% speed
		long left = onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(timer));
		assertTrue(left > 290 && left <= 300);
		assertEquals(before + 1f, slotSpeed(), 0.001f);
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(timer, 0); return null; });
		await(() -> !GameApp.getServices().getTimerManager().contains(timer));
		assertEquals(before, slotSpeed(), 0.001f);
	}

	@Test
	public void timeBenderFastForwardsProductionAndCloses() throws Exception {
		fillSmeltingSlot();
		long[] before = onGame(() -> {
			player().addCrystals(100, SHOP, "test");
			player().getWarehouse().addMaterial("iron", 60);
			GameApp.getServices().getMenu().openShopGems();
			long[] state = {player().getCrystals(), player().getWarehouse().getMaterialAmount("iron-rod")};
			// the first time bender: one hour for 20 crystals
			tap(find(find(GameApp.getServices().getMenu().getShopPage(), TimeBenderCard.class).first(), FlexButton.class).first());
			return state;
		});
		TimeBenderDialog dialog = GameApp.getServices().getDialogManager().timeBenderDialog();
		assertTrue(onGame(dialog::isShown));
		await(() -> player().getWarehouse().getMaterialAmount("iron-rod") > before[1] + 10);
		assertEquals(before[0] - 20, (long) onGame(() -> player().getCrystals()));
		assertTrue(onGame(() -> player().getWarehouse().getMaterialAmount("iron-rod")) > before[1] + 10);
		// the count-up runs about 3.3 s of frames after the skip, then the dialog closes
		onGame(() -> { for (int i = 0; i < 4; i++) dialog.act(1f); return null; });
		assertFalse(onGame(dialog::isShown));
	}

	/** The shop's office booster (30 crystals) halves the labs' paper time for the 2 hours it states, then ends. */
	@Test
	public void officeBoosterSpeedsLabsForItsTime() throws Exception {
		OfficeLabBuildingController lab = onGame(() -> GameApp.getServices().getOfficeController().getOfficeLabs().first());
		long duration = onGame(lab::getDuration);
		long crystals = onGame(() -> {
			player().addCrystals(100, SHOP, "test");
			GameApp.getServices().getMenu().openShopGems();
			long before = player().getCrystals();
			// the booster cards: idle time, warehouse, office
			BoosterCard office = find(GameApp.getServices().getMenu().getShopPage(), BoosterCard.class).get(2);
			tap(find(office, FlexButton.class).first());
			// the card's activation plays for 0.2 s before the purchase
			for (int i = 0; i < 5; i++) for (Actor a : find(office, Actor.class)) a.act(0.1f);
			return before - player().getCrystals();
		});
		assertEquals(30, crystals);
		long left = onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft("office_booster_timer"));
		assertTrue(left > 7190 && left <= 7200);
		assertEquals(duration / 2, (long) onGame(lab::getDuration));
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer("office_booster_timer", 0); return null; });
		await(() -> lab.getDuration() == duration);
	}
}
