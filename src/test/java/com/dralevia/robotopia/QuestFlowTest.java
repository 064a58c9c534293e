package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.managers.DailyQuestManager;
import com.dralevia.robotopia.managers.GameHelperManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


import app.platform.GameApp;
import app.text.LocalizationKey;
import stage.UiStage;

/** The whole game runs headless (a GL that reports success) to its game screen, for a player past the tutorial at level 1. */
public class QuestFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	/** Iron rods gained complete quest 1 of level 1, iron unlocks achievement 1; at level 107 the daily quests appear and the frame loop's TimerManager.update replaces them when their 24 h timer runs out; UI stage taps and the tutorial's input lock. */
	@Test
	public void questCompletesAndDailyQuestsReset() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(),
				() -> GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep()));
		try {
			AbstractQuest rods = onGame(() -> GameApp.getServices().getQuestManager().getActiveQuests().get(0));
			onGame(() -> { GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron-rod", 3); return null; });
			assertFalse(rods.isCompleted());
			onGame(() -> { GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron-rod", 3); return null; });
			assertTrue(rods.isCompleted());
			assertEquals(6, (long) onGame(() -> GameApp.getServices().getPlayerData().getQuestProgress(1)));
			// achievement 1 (gain 100 iron) unlocks once and pays its 500 coins
			assertEquals(500L, (long) onGame(() -> {
				long coins = GameApp.getServices().getPlayerData().getCoins();
				GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron", 150);
				GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron", 50);
				return GameApp.getServices().getPlayerData().getCoins() - coins;
			}));

			PlayerData player = GameApp.getServices().getPlayerData();
			Object first = onGame(() -> {
				GameApp.getServices().getSaveManager().getSaveData().level = DailyQuestManager.APPEAR_LEVEL - 1;
				player.levelUp();
				return player.getDailyQuestGroup().getQuestsList().first();
			});
			assertEquals(3, player.getDailyQuestGroup().getQuestsList().size);
			onGame(() -> {
				GameApp.getServices().getTimerManager().getTimerEventsMap().get(DailyQuestManager.DAILY_QUEST_RESET_TIMER_KEY).finishTime = 0;
				return null;
			});
			await(() -> player.getDailyQuestGroup().getQuestsList().first() != first);
			assertTrue(onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(DailyQuestManager.DAILY_QUEST_RESET_TIMER_KEY)) > 86000);
			assertEquals(3, (int) onGame(() -> GameApp.getServices().getDailyQuestManager().getActiveQuests().size));

			// a tap that hits no actor hides the open tooltip
			assertEquals("1 0", onGame(() -> {
				UiStage ui = GameApp.getServices().getGameScreen().getUiStage();
				GameApp.getServices().getTooltipManager().showTextTooltip(GameApp.getServices().getMenu(), LocalizationKey.COMING_SOON);
				Group tooltips = (Group) ui.getRoot().getChildren().get(4);
				int shown = tooltips.getChildren().size;
				ui.touchDown(-50, -50, 0, 0);
				ui.touchUp(-50, -50, 0, 0);
				return shown + " " + tooltips.getChildren().size;
			}));
			// a resumed tutorial step gives the input back once its helper starts
			onGame(() -> {
				player.setTutorialStep(GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep());
				GameApp.getServices().getGameHelperManager().checkTutorial();
				return null;
			});
			await(() -> GameApp.getServices().getGameHelperManager().isGameHelperShown());
			assertFalse(onGame(() -> GameApp.getServices().getInteractionManager().isLocked() || GameApp.getServices().getGameScreen().getUiStage().isInputBlocked()));
			// two taps on the building repair it and open its page; a tap on the empty slot the tutorial enables opens the recipe choice
			// closing the consent dialog resumes the tutorial once more: its helper starts half a second later and slides the camera
			onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
			await(() -> !GameApp.getServices().getInteractionManager().isLocked() && !GameApp.getServices().getCameraController().isAnimating());
			onGame(() -> { GameApp.getServices().getSmeltingController().clicked(); GameApp.getServices().getSmeltingController().clicked(); return null; });
			await(() -> UiPlumbingTest.reachable(GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView()));
			assertTrue(onGame(() -> {
				Vector2 p = GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView().localToScreenCoordinates(new Vector2(5, 5));
				GameApp.getServices().getGameScreen().getUiStage().touchDown((int) p.x, (int) p.y, 0, 0);
				GameApp.getServices().getGameScreen().getUiStage().touchUp((int) p.x, (int) p.y, 0, 0);
				return GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown();
			}));
		} finally {
			HeadlessGame.stop(app);
		}
	}

	/** The next level's quests, all done while the level-up dialog is still open, bring the level-up button back once the dialog's claim closes it. */
	@Test
	public void levelUpButtonReturnsAfterTheDialog() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.newFolder().getPath(),
				() -> GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep()));
		try {
			onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); GameApp.getServices().getHud().setLevelUpView(); return null; });
			Actor levelUp = await(() -> UiPlumbingTest.reachable(GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton()));
			await(() -> levelUp.hasActions());
			onGame(() -> UiPlumbingTest.tap(levelUp));
			await(() -> GameApp.getServices().getDialogManager().isLevelUpShowing());
			onGame(() -> {
				Array<AbstractQuest> quests = GameApp.getServices().getQuestManager().getActiveQuests();
				for (int i = 0; i < quests.size; i++) while (!quests.get(i).isCompleted()) quests.get(i).addProgress(1);
				return null;
			});
			Actor claim = await(() -> UiPlumbingTest.dialogButton(LocalizationKey.COMMON_CLAIM));
			onGame(() -> UiPlumbingTest.tap(claim));
			await(() -> !GameApp.getServices().getDialogManager().isLevelUpShowing() && levelUp.hasActions());
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
