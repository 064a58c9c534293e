package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.DialogManager;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.citysim.DeliveryTruckActor;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.FreeVideoButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.custom.GameLevelUpDialog;
import com.dralevia.robotopia.ui.menu.BuildingMenuBar;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.utils.NumberFormatter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import rewards.CoinRewardItem;

/** The whole game runs headless to its game screen; the player taps the HUD, the building menu and the dialogs as on a screen. */
public class UiPlumbingTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;

	@BeforeClass
	public static void startGame() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			// a player past the tutorial at level 23, with the buildings the tutorial and level 22 give
			GameApp.getServices().getSaveManager().getSaveData().level = 23;
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
			GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
			GameApp.getServices().getPlayerData().addBaseBuilding("makery_building");
		});
		// the player accepts the terms at the first start
		LabeledButton accept = await(() -> dialogButton(LocalizationKey.GDPR_ACCEPT));
		onGame(() -> { tap(accept); return null; });
		await(() -> accept.getStage() == null);
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** A tap in the middle of the actor, through the UI stage as the screen's input reaches it. */
	static String tap(Actor actor) {
		// laid out as the last frame drew it, as the player sees it
		Actor top = actor;
		for (Actor a = actor; a != null; a = a.getParent()) if (a instanceof Layout) top = a;
		if (top instanceof Layout) ((Layout) top).validate();
		Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Vector2 at = GameApp.getServices().getGameScreen().getUiStage().screenToStageCoordinates(p.cpy());
		Actor hit = GameApp.getServices().getGameScreen().getUiStage().hit(at.x, at.y, true);
		GameApp.getServices().getGameScreen().getUiStage().touchDown((int) p.x, (int) p.y, 0, 0);
		GameApp.getServices().getGameScreen().getUiStage().touchUp((int) p.x, (int) p.y, 0, 0);
		return hit == null || hit.isDescendantOf(actor) ? "tapped" : "hit " + hit.getClass().getSimpleName() + " in " + hit.getParent().getClass().getSimpleName();
	}

	/** The actor once it is on the stage and a tap in its middle reaches it (nothing lies over it), else null. */
	static <T extends Actor> T reachable(T actor) {
		if (actor == null || actor.getStage() == null) return null;
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Actor hit = actor.getStage().hit(p.x, p.y, true);
		return hit != null && hit.isDescendantOf(actor) ? actor : null;
	}

	/** Whether a dialog is on top and has come in (its entry actions are over). */
	static boolean dialogCameIn() {
		Group dialog = GameApp.getServices().getDialogManager().currentDialog();
		return dialog != null && !dialog.hasActions();
	}

	/** The button with the given text of the dialog on top, once the dialog has come in and a tap reaches the button, else null. */
	static LabeledButton dialogButton(LocalizationKey key) {
		return dialogCameIn() ? reachable(button(GameApp.getServices().getDialogManager().currentDialog(), key)) : null;
	}

	static LabeledButton button(Group group, LocalizationKey key) {
		for (Actor child : group.getChildren()) {
			if (child instanceof LabeledButton && ((LabeledButton) child).getLabel().getTextSource() == key) return (LabeledButton) child;
			LabeledButton found = child instanceof Group ? button((Group) child, key) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Each of the seven menu buttons opens its page beside the button column over the dimmed world; the page's close button closes it, and one tap opens it again. */
	@Test
	public void menuPagesOpenAndClose() throws Exception {
		BuildingMenuBar menu = onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 23;
			GameApp.getServices().getMenu().refreshLayout(23);
			return GameApp.getServices().getMenu();
		});
		MenuPageButton[] buttons = {menu.getWarehouseButton(), menu.getSmeltingButton(), menu.getCraftingButton(), menu.getMakeryButton(),
				menu.getManagersButton(), menu.getBusinessPermitsButton(), menu.getShopButton()};
		await(() -> { for (MenuPageButton button : buttons) if (reachable(button) == null) return false; return true; });
		for (MenuPageButton button : buttons) {
			MenuPage page = onGame(() -> { tap(button); return menu.getCurrentPage(); });
			assertNotNull(page);
			assertTrue(onGame(() -> page.isOpened() && page.getParent() == menu.getToolbarContainer() && menu.isOverlayVisible()));
			Thread.sleep(500);
			// an offer the shop starts may pop up over the page meanwhile; the player closes it first
			await(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return reachable(page.getCloseButton()); });
			assertEquals("closed", onGame(() -> {
				String seen = page.getTitle() + " " + tap(page.getCloseButton());
				return !page.isOpened() && page.getParent() == null && !menu.isOverlayVisible() ? "closed" : seen;
			}));
			assertSame(page, onGame(() -> { tap(button); return menu.getCurrentPage(); }));
			if (button == menu.getShopButton()) {
				// the offer popups the shop starts hold the HUD's taps while they run
				onGame(() -> { menu.closePage(); return null; });
				continue;
			}
			assertEquals("closed", onGame(() -> {
				String seen = page.getTitle() + " " + tap(button);
				return !page.isOpened() && !menu.isOverlayVisible() ? "closed" : seen;
			}));
		}
	}

	/** The HUD's level-up button at level 1 opens the full-screen level-up dialog (drawn each frame), its claim closes it at level 2. */
	@Test
	public void levelUpDialogOpensAndCloses() throws Exception {
		DialogManager dialogs = GameApp.getServices().getDialogManager();
		onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 1;
			GameApp.getServices().getHud().setLevelUpView();
			return null;
		});
		// the level-up button pulses once it has dropped in
		Actor levelUp = await(() -> GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton().hasActions() ? reachable(GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton()) : null);
		onGame(() -> { tap(levelUp); return null; });
		await(dialogs::isLevelUpShowing);
		LabeledButton claim = await(() -> dialogButton(LocalizationKey.COMMON_CLAIM));
		onGame(() -> { tap(claim); return null; });
		await(() -> !dialogs.isLevelUpShowing());
		assertEquals(2, (int) onGame(() -> GameApp.getServices().getPlayerData().getLevel()));
		assertFalse(onGame(dialogs::hasDialogsOpen));
		// level 2 opens the first mine, and its helper holds the HUD until the player enters the mine
		await(() -> GameApp.getServices().getGameHelperManager().isGameHelperShown());
		onGame(() -> {
			com.dralevia.robotopia.events.EnterBuildingEvent enter = com.dralevia.robotopia.events.EventManager.getInstance().obtainEvent(com.dralevia.robotopia.events.EnterBuildingEvent.class);
			enter.setBuildingId(GameApp.getServices().getMineController().getMineConfigData().getId());
			com.dralevia.robotopia.events.EventManager.getInstance().fireEvent(enter);
			return null;
		});
		assertEquals(com.badlogic.gdx.scenes.scene2d.Touchable.enabled, onGame(() -> GameApp.getServices().getMenu().getWarehouseButton().getTouchable()));
	}

	/** Quests go on past level 15: at 16 the level's three quests come up, and once they are done the level-up (as the HUD's button makes it) pays level 16's reward and brings level 17's quests. */
	@Test
	public void questsGoOnPastLevelFifteen() throws Exception {
		PlayerData player = GameApp.getServices().getPlayerData();
		assertEquals(3, (int) onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 15;
			player.levelUp();
			player.addCoins(1_000_000, OriginType.warehouse, "iron-rod");
			player.getWarehouse().addMaterial("iron-rod", 300);
			player.getWarehouse().addMaterial("screw", 150);
			int done = 0;
			for (AbstractQuest quest : GameApp.getServices().getQuestManager().getActiveQuests()) if (quest.isCompleted()) done++;
			return done;
		}));
		long paid = onGame(() -> {
			assertTrue(GameApp.getServices().getQuestManager().checkIfAllQuestsAreCompleted());
			long coins = player.getCoins();
			player.addCurrentLevelReward(GameLevelUpDialog.class);
			player.levelUp();
			return player.getCoins() - coins;
		});
		assertEquals(GameApp.getServices().getGameData().getRewardByLevel(16).getCoins(), paid);
		assertEquals(17, (int) onGame(player::getLevel));
		assertEquals(3, (int) onGame(() -> GameApp.getServices().getQuestManager().getActiveQuests().size));
	}

	/** The level-up dialog's triple-coins video: the coin card then reads the tripled amount the player got. */
	@Test
	public void tripledLevelUpCoinsShowOnTheCard() throws Exception {
		DialogManager dialogs = GameApp.getServices().getDialogManager();
		onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 17;
			GameApp.getServices().getHud().setLevelUpView();
			return null;
		});
		// the level-up button pulses once it has dropped in
		Actor levelUp = await(() -> GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton().hasActions() ? reachable(GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton()) : null);
		onGame(() -> { tap(levelUp); return null; });
		long base = GameApp.getServices().getGameData().getRewardByLevel(17).getCoins();
		// the triple button comes in once the rewards have played in
		Actor triple = await(() -> {
			for (Actor a : OfferRewardsTest.tree(dialogs.currentDialog())) if ((a instanceof FreeVideoButton || a instanceof CountdownButton) && reachable(a) != null) return a;
			return null;
		});
		onGame(() -> { tap(triple); return null; });
		await(() -> {
			WrappingLabel card = OfferRewardsTest.find(OfferRewardsTest.find(dialogs.currentDialog(), CoinRewardItem.class), WrappingLabel.class);
			return card != null && card.getText().toString().endsWith("+" + NumberFormatter.formatAuto(3 * base));
		});
		LabeledButton claim = await(() -> dialogButton(LocalizationKey.COMMON_CLAIM));
		onGame(() -> { tap(claim); return null; });
		await(() -> !dialogs.isLevelUpShowing());
	}

	/** The HUD's settings button slides the settings panel in, a tap beside it closes it; not-enough-coins and the welcome back popup close from their own buttons. */
	@Test
	public void dialogsOpenAndClose() throws Exception {
		DialogManager dialogs = GameApp.getServices().getDialogManager();

		assertTrue(onGame(() -> { tap(GameApp.getServices().getHud().getShowSettingsButton()); return dialogs.hasSettingsOpen(); }));
		await(() -> !dialogs.settingsPanel().hasActions());
		onGame(() -> {
			GameApp.getServices().getGameScreen().getUiStage().touchDown(20, 360, 0, 0);
			GameApp.getServices().getGameScreen().getUiStage().touchUp(20, 360, 0, 0);
			return null;
		});
		await(() -> !dialogs.hasSettingsOpen() && dialogs.settingsPanel().getStage() == null);

		onGame(() -> { dialogs.showNotEnoughCoins(5000L); return null; });
		Actor close = await(() -> dialogCameIn() ? reachable(dialogs.currentDialog().getCloseButton()) : null);
		onGame(() -> { tap(close); return null; });
		await(() -> !dialogs.hasDialogsOpen() && close.getStage() == null);

		// a player at level 10 or below claims the coins earned while away, which closes the popup
		long coins = onGame(() -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 3;
			dialogs.showWarehouseWelcome(1800, 3600, new ObjectIntMap<>());
			return GameApp.getServices().getPlayerData().getCoins();
		});
		LabeledButton claim = await(() -> dialogButton(LocalizationKey.COMMON_CLAIM));
		onGame(() -> { tap(claim); return null; });
		await(() -> !dialogs.hasDialogsOpen() && claim.getStage() == null);
		assertTrue(onGame(() -> GameApp.getServices().getPlayerData().getCoins()) > coins);
	}

	/** A tap on a quest entry opens its list and a tap on the empty inbox its tooltip; neither closes in the tap that opens it, and a later tap elsewhere closes each. */
	@Test
	public void tapsOpenTheQuestListAndTheInboxTooltip() throws Exception {
		DialogManager dialogs = GameApp.getServices().getDialogManager();
		onGame(() -> { GameApp.getServices().getHud().setQuestsView(); return null; });
		await(() -> reachable(GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget().getQuest(0)));
		assertTrue(onGame(() -> { tap(GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget().getQuest(0)); return GameApp.getServices().getHud().getQuestTopPanelGroup().isExpanded(); }));
		assertFalse(onGame(() -> { tap(GameApp.getServices().getHud().getShowSettingsButton()); return GameApp.getServices().getHud().getQuestTopPanelGroup().isExpanded(); }));
		await(() -> !dialogs.settingsPanel().hasActions() && reachable(button(dialogs.settingsPanel(), LocalizationKey.INBOX)) != null);
		assertNotNull(onGame(() -> { tap(button(dialogs.settingsPanel(), LocalizationKey.INBOX)); return GameApp.getServices().getTooltipManager().currentTooltip; }));
		assertNull(onGame(() -> {
			GameApp.getServices().getGameScreen().getUiStage().touchDown(20, 360, 0, 0);
			GameApp.getServices().getGameScreen().getUiStage().touchUp(20, 360, 0, 0);
			return GameApp.getServices().getTooltipManager().currentTooltip;
		}));
		await(() -> dialogs.settingsPanel().getStage() == null);
	}

	/** The delivery truck's floating label sits over the main UI (here over an open page) but leaves the taps to what lies beneath. */
	@Test
	public void deliveryLabelLeavesTapsBeneath() throws Exception {
		assertEquals("[]", onGame(() -> {
			java.util.List<String> taken = new java.util.ArrayList<>();
			GameApp.getServices().getMenu().openWarehousePage();
			for (Actor actor : GameApp.getServices().getGameScreen().getUiStage().getRootGroup().getChildren()) {
				if (!(actor instanceof DeliveryTruckActor.DeliveryHighlight)) continue;
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				Actor hit = GameApp.getServices().getGameScreen().getUiStage().hit(p.x, p.y, true);
				if (hit != null && hit.isDescendantOf(actor)) taken.add(hit.toString());
			}
			assertTrue(GameApp.getServices().getGameScreen().getUiStage().getRootGroup().getChildren().toString().contains("DeliveryHighlight"));
			GameApp.getServices().getMenu().closePage();
			return taken.toString();
		}));
	}

	/** A claim the server sends pays its coins once: a second tap on its claim button while the card plays out grants nothing more. */
	@Test
	public void inboxClaimPaysOnce() throws Exception {
		DialogManager dialogs = GameApp.getServices().getDialogManager();
		// as the game stores a server answer {"result":"ok","coins":5000}
		ObjectMap<String, Long> claim = new ObjectMap<>();
		claim.put("coins", 5000L);
		claim.put("time", System.currentTimeMillis());
		onGame(() -> {
			dialogs.hideAllDialogs();
			GameApp.getServices().getPlayerData().addToClaims(claim);
			dialogs.openInbox();
			return null;
		});
		LabeledButton claimButton = await(() -> dialogButton(LocalizationKey.COMMON_CLAIM));
		long coins = onGame(() -> {
			long before = GameApp.getServices().getPlayerData().getCoins();
			tap(claimButton);
			tap(claimButton);
			return before;
		});
		await(() -> claimButton.getStage() == null);
		long paid = onGame(() -> { dialogs.hideAllDialogs(); return GameApp.getServices().getPlayerData().getCoins() - coins; });
		assertEquals(5000, paid);
	}
}
