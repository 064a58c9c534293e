/*
 * Runs TimerManager inside a headless libGDX app whose preferences live in a temporary folder,
 * with game services and player data built by hand, and logs each TimerFinishedEvent in arrival
 * order through an observer. TimerManager and the test share one PlayerData timer map, which the
 * assertions inspect directly.
 */
package com.dralevia.robotopia.managers;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import com.dralevia.robotopia.data.GameData;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import standin.billing.UnpaidStore;

public class TimerManagerTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	public static class Finished implements IObserver {
		final StringBuilder log = new StringBuilder();

		@EventHandler
		public void onTimer(TimerFinishedEvent e) {
			// The entry format, key then "(offline) " or a single space, is exactly what the final
			// assertion spells out.
			log.append(e.getTimerKey()).append(e.finishedOffline() ? "(offline) " : " ");
		}
	}

	/** Timers persist in the player data, expire on update, end early on remove, and offline expiries are told at game start. */
	@Test
	public void timersFinishOnlineOfflineAndEarly() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefs.getRoot().getPath() + "/";
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		EventManager.getInstance().dispose();
		try {
			// Runnable::run makes any task passed through this argument run at once on the calling
			// thread.
			new GameApp(null, Runnable::run, "1", "US", () -> {});
			GameApp.getServices().setStoreManager(new UnpaidStore());
			GameApp.getServices().setTriggerSystem(new TriggerSystem());
			GameApp.getServices().setGameData(new GameData());
			GameApp.getServices().getGameData().initData();
			GameApp.getServices().setSaveDataManager(new SaveDataManager());
			PlayerData player = new PlayerData(GameApp.getServices().getSaveManager().getSaveData());
			GameApp.getServices().setPlayerData(player);
			// Times are seconds since the epoch, so "away" is stored as having ended ten seconds
			// ago.
			long now = System.currentTimeMillis() / 1000;
			player.addTimer("away", now - 10);
			Finished finished = new Finished();
			EventManager.getInstance().registerObserver(finished);

			TimerManager timers = new TimerManager();
			// Building the manager has already cleared the expired "away" entry, though its event
			// waits for GameStartEvent.
			assertFalse(player.getTimers().containsKey("away"));
			timers.addTimer("craft", 600);
			// A second add under a live key is ignored: the time left below stays near 600, not 5.
			timers.addTimer("craft", 5);
			timers.addTimer("done", -5);
			assertTrue(Math.abs(timers.getTimeLeft("craft") - 600) <= 1);
			assertEquals(-1, timers.getTimeLeft("none"));
			assertTrue(player.getTimers().containsKey("craft"));

			timers.update();
			// Ending a running timer early still reports it as finished, and not as offline.
			timers.removeTimer("craft");
			EventManager.quickFire(GameStartEvent.class);
			// The order is: update finishes "done" (negative duration), removeTimer ends "craft",
			// and game start reports "away".
			assertEquals("done craft away(offline) ", finished.log.toString());
			assertTrue(player.getTimers().isEmpty());
		} finally {
			app.exit();
		}
	}
}
