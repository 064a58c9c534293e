package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.managers.GameHelperManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;

/** Masters, skills, boosters and the time bender, run through the headless game as a player taps them. */
public class MastersFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;

	@BeforeClass
	public static void startGame() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 7;
			GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** Taps every actor of the given type under root (root included). */
	static <T extends Actor> int tap(Actor root, Class<T> type) {
		Array<Actor> actors = new Array<>(new Actor[] {root});
		int tapped = 0;
		for (int i = 0; i < actors.size; i++) {
			Actor a = actors.get(i);
			if (a instanceof Group) actors.addAll(((Group) a).getChildren());
			if (type.isInstance(a)) { tap(a); tapped++; }
		}
		return tapped;
	}

	static <T extends Actor> Array<T> find(Actor root, Class<T> type) {
		Array<Actor> actors = new Array<>(new Actor[] {root});
		Array<T> out = new Array<>();
		for (int i = 0; i < actors.size; i++) {
			Actor a = actors.get(i);
			if (a instanceof Group) actors.addAll(((Group) a).getChildren());
			if (type.isInstance(a)) out.add(type.cast(a));
		}
		return out;
	}

	static void tap(Actor a) {
		for (EventListener l : a.getListeners().toArray(EventListener.class))
			if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
	}

	static com.dralevia.robotopia.events.analytics.OriginType T = com.dralevia.robotopia.events.analytics.OriginType.shop;

	@Test
	public void cardPackGivesMasterCards() throws Exception {
		int cards = onGame(() -> {
			GameApp.getServices().getPlayerData().addCrystals(1000, T, "test");
			GameApp.getServices().getDialogManager().showCardPack(GameApp.getServices().getGameData().getShopCardPacksDataList().first());
			for (Actor d : find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), com.dralevia.robotopia.ui.dialogs.CardPackDialog.class))
				tap(d, com.dralevia.robotopia.ui.buttons.AnimatedButton.class);
			int n = 0;
			for (com.dralevia.robotopia.data.userdata.MasterUserData m : GameApp.getServices().getPlayerData().getMasters().values()) n += m.getCards();
			return n;
		});
		assertTrue(cards > 0);
	}

	@Test
	public void masterUpgradeSkillAssignBoostTimeBender() throws Exception {
		// upgrade timmy from the managers page
		int level = onGame(() -> {
			GameApp.getServices().getPlayerData().addMasterCard("timmy", 12, T, "test");
			GameApp.getServices().getPlayerData().addCoins(100000, T, "test");
			GameApp.getServices().getPlayerData().addTokens(100, T, "test");
			GameApp.getServices().getMenu().selectManagers();
			tap(GameApp.getServices().getMenu().getManagersPage().getMasterWidgetByID("timmy"));
			tap(GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getUpgradeButton());
			return GameApp.getServices().getPlayerData().getMaster("timmy").getLevel();
		});
		assertEquals(1, level);
		System.out.println("UPGRADED");
		// choose a skill for the unlocked slot
		int skills = onGame(() -> {
			tap(GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getSkillWidgetBySlot(0).getParent());
			for (Actor d : find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), app.ui.skilldialogs.SkillRollDialog.class))
				tap(d, com.dralevia.robotopia.ui.buttons.TokenButton.class);
			return GameApp.getServices().getPlayerData().getMaster("timmy").getSkills().size;
		});
		System.out.println("SKILLS " + skills + " select shown " + onGame(() -> GameApp.getServices().getDialogManager().getMasterSkillSelector().isShown()));
		Thread.sleep(1500);
		skills = onGame(() -> {
			for (Actor c : find(GameApp.getServices().getDialogManager().getMasterSkillSelector(), Actor.class))
				if (c.getClass().getSimpleName().equals("SkillCard")) { tap(c); break; }
			return GameApp.getServices().getPlayerData().getMaster("timmy").getSkills().size;
		});
		System.out.println("SKILLS after choose " + skills);
		// smelting slot
		String info = onGame(() -> {
			com.dralevia.robotopia.controllers.SmeltingBuildingController c = GameApp.getServices().getSmeltingController();
			StringBuilder b = new StringBuilder("slots " + c.getSlots().size);
			for (app.production.RecipeSlot s : c.getSlots()) b.append(" ").append(s.getState()).append("/").append(s.getRecipe());
			return b.toString();
		});
		System.out.println("SMELTING " + info);
		// fill the empty slot with a recipe
		onGame(() -> {
			app.production.RecipeSlot slot = GameApp.getServices().getSmeltingController().getSlots().first();
			tap(slot.getView().getTextButton());
			for (com.dralevia.robotopia.ui.widgets.RecipeWidget w : find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), com.dralevia.robotopia.ui.widgets.RecipeWidget.class))
				if (w.getLockState() == com.dralevia.robotopia.ui.widgets.RecipeWidget.RecipeLockState.UNLOCKED) { tap(w.getUnlockButton()); break; }
			return null;
		});
		System.out.println("FILLED " + onGame(() -> GameApp.getServices().getSmeltingController().getSlots().first().getState()) + " speed " + speed());
		// assign timmy from the slot's master icon
		onGame(() -> {
			app.production.RecipeSlot slot = GameApp.getServices().getSmeltingController().getSlots().first();
			tap(slot.getView().getManagerButton());
			for (com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog d : find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog.class))
				tap(d.getAssignButton("timmy"));
			return null;
		});
		System.out.println("ASSIGNED " + onGame(() -> GameApp.getServices().getSmeltingController().getSlots().first().getMasterId()) + " speed " + speed());
		// booster: boost all buildings
		onGame(() -> {
			tap(GameApp.getServices().getHud().getBoostAllWidget());
			for (Actor d : find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), com.dralevia.robotopia.ui.dialogs.custom.BoostDialog.class))
				tap(d, com.dralevia.robotopia.ui.buttons.CountdownButton.class);
			return null;
		});
		String key = GameApp.getServices().getSmeltingController().getBoosterTimerKey("crafting_boost");
		System.out.println("BOOSTED speed " + speed() + " left " + onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(key)));
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(key, 0); return null; });
		Thread.sleep(1500);
		System.out.println("BOOST END speed " + speed() + " left " + onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(key)));
		// time bender
		long before = onGame(() -> (long) GameApp.getServices().getPlayerData().getCrystals());
		onGame(() -> {
			GameApp.getServices().getMenu().openShopGems();
			for (booster.TimeBenderCard c : find(GameApp.getServices().getMenu().getShopPage(), booster.TimeBenderCard.class)) { tap(c, app.ui.flex.FlexButton.class); break; }
			return null;
		});
		System.out.println("BENDER shown " + onGame(() -> GameApp.getServices().getDialogManager().timeBenderDialog().isShown()) + " crystals " + before + " -> " + onGame(() -> GameApp.getServices().getPlayerData().getCrystals()));
		Thread.sleep(5000);
		System.out.println("BENDER after " + onGame(() -> GameApp.getServices().getDialogManager().timeBenderDialog().isShown()));
	}

	static float speed() throws Exception {
		return onGame(() -> {
			try {
				java.lang.reflect.Field f = app.production.RecipeSlot.class.getDeclaredField("speed");
				f.setAccessible(true);
				return f.getFloat(GameApp.getServices().getSmeltingController().getSlots().first());
			} catch (Exception e) { throw new RuntimeException(e); }
		});
	}
}
