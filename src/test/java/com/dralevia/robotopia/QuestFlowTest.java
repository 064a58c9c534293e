package com.dralevia.robotopia;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.db.EventLogStore;
import com.dralevia.robotopia.managers.DailyQuestManager;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.GstatClient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.platform.GameApp;
import app.platform.GameContext2;
import app.text.LocalizationKey;
import stage.UiStage;
import standin.ads.LocalRewardedVideo;
import standin.billing.UnpaidStore;

/** The whole game runs headless (a GL that reports success) to its game screen, for a player past the tutorial at level 1. */
public class QuestFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	static <T> T onGame(Supplier<T> step) throws Exception {
		CompletableFuture<T> done = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try { done.complete(step.get()); } catch (Throwable t) { done.completeExceptionally(t); }
		});
		return done.get(30, TimeUnit.SECONDS);
	}

	/** Iron rods gained complete quest 1 of level 1, iron unlocks achievement 1; at level 107 the daily quests appear and the frame loop's TimerManager.update replaces them when their 24 h timer runs out; UI stage taps and the tutorial's input lock. */
	@Test
	public void questCompletesAndDailyQuestsReset() throws Exception {
		GstatClient.setBaseUrl("http://127.0.0.1:9/");
		GameApp game = new GameApp(new EventLogStore(new DesktopLauncher.MemoryEventLog()), r -> Gdx.app.postRunnable(r), "desktop", "US", () -> { });
		GameContext2 s = GameApp.getServices();
		DesktopLauncher.LocalServices local = new DesktopLauncher.LocalServices();
		s.setAnalytics(local); s.setInterstitials(local); s.setSessionData(local); s.setRaceManager(local);
		s.setCrashlytics(local); s.setTokenManager(local); s.setAds(local); s.setTracker(local); s.setPlatformUtils(local);
		s.setVideoAds(new LocalRewardedVideo());
		s.setStoreManager(new UnpaidStore());
		s.setFrameManager(() -> { });
		s.setClock(() -> System.nanoTime() / 1000000L);
		GL30 gl = (GL30) Proxy.newProxyInstance(GL30.class.getClassLoader(), new Class[] {GL30.class}, (p, m, args) -> {
			if (args != null) for (Object a : args) if (a instanceof IntBuffer && ((IntBuffer) a).capacity() > 0) ((IntBuffer) a).put(((IntBuffer) a).position(), 4096);
			Class<?> r = m.getReturnType();
			return m.getName().equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : r == int.class ? 1 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
		});
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefs.getRoot().getPath() + "/";
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
			public void create() {
				Gdx.gl = Gdx.gl20 = Gdx.gl30 = gl;
				Gdx.graphics = new MockGraphics() {
					public int getWidth() { return 720; }
					public int getHeight() { return 1280; }
				};
				game.create();
				GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
				game.resize(720, 1280);
			}
			public void render() { game.render(); }
			public void dispose() { game.dispose(); }
		}, config);
		try {
			for (int i = 0; i < 600 && onGame(() -> GameApp.getServices().getMenu()) == null; i++) Thread.sleep(100);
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
			Thread.sleep(500);
			assertNotSame(first, onGame(() -> player.getDailyQuestGroup().getQuestsList().first()));
			assertTrue(onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(DailyQuestManager.DAILY_QUEST_RESET_TIMER_KEY)) > 86000);
			assertEquals(3, (int) onGame(() -> GameApp.getServices().getDailyQuestManager().getActiveQuests().size));

			// a tap that hits no actor hides the open tooltip
			assertEquals("1 0", onGame(() -> {
				UiStage ui = GameApp.getServices().getGameScreen().getUiStage();
				GameApp.getServices().getTooltipManager().showTextTooltip(GameApp.getServices().getMenu(), LocalizationKey.COMING_SOON);
				Group tooltips = (Group) ui.getRoot().getChildren().get(4);
				int shown = tooltips.getChildren().size;
				ui.touchUp(-50, -50, 0, 0);
				return shown + " " + tooltips.getChildren().size;
			}));
			// a resumed tutorial step gives the input back once its helper starts
			onGame(() -> {
				player.setTutorialStep(GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep());
				GameApp.getServices().getGameHelperManager().checkTutorial();
				return null;
			});
			Thread.sleep(1500);
			assertFalse(onGame(() -> GameApp.getServices().getInteractionManager().isLocked() || GameApp.getServices().getGameScreen().getUiStage().isInputBlocked()));
			// two taps on the building repair it and open its page; a tap on the empty slot the tutorial enables opens the recipe choice
			onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
			Thread.sleep(1500);
			onGame(() -> { GameApp.getServices().getSmeltingController().clicked(); GameApp.getServices().getSmeltingController().clicked(); return null; });
			Thread.sleep(1500);
			assertTrue(onGame(() -> {
				Vector2 p = GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getView().localToScreenCoordinates(new Vector2(5, 5));
				GameApp.getServices().getGameScreen().getUiStage().touchDown((int) p.x, (int) p.y, 0, 0);
				GameApp.getServices().getGameScreen().getUiStage().touchUp((int) p.x, (int) p.y, 0, 0);
				return GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown();
			}));
		} finally {
			app.exit();
			for (int i = 0; i < 300 && GameApp.getServices() != null; i++) Thread.sleep(100);
		}
	}
}
