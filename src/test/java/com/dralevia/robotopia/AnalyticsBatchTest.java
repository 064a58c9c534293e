/*
 * Runs AnalyticsManager in a headless libGDX app against a local gstat server, with preferences in
 * a temporary folder. After registering the services the analytics path needs, the test tracks
 * three events on a settable clock. It then checks the stored count, the session count after
 * sendBatch, what the server receives and that the store empties.
 */
package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.db.EventLogStore;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.managers.AnalyticsManager;
import com.dralevia.robotopia.managers.GstatClient;

import gstat.LocalGstatServer;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import com.dralevia.robotopia.data.GameData;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import standin.billing.UnpaidStore;

public class AnalyticsBatchTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();
	private long now;

	/**
	 * Minimal event: only the payload carries the name, under the key event; name() and
	 * eventProperties() return null.
	 */
	private static IAnalyticsEvent event(String name) {
		return new IAnalyticsEvent() {
			public AnalyticsEventName name() { return null; }
			public boolean shouldSendToAnalytics() { return true; }
			public JSONObject payload() { return new JSONObject().put("event", name); }
			public AnalyticsEventProperties eventProperties() { return null; }
		};
	}

	/** Tracked events are stored, a pause/resume within 45 s is dropped, the rest is sent and then removed from the store. */
	@Test
	public void sendsStoredBatchWithoutShortSessions() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefs.getRoot().getPath() + "/";
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		LocalGstatServer server = new LocalGstatServer(0, null);
		server.start();
		try {
			GstatClient.setBaseUrl(server.getBaseUrl());
			EventLogStore store = new EventLogStore(new DesktopLauncher.MemoryEventLog());
			new GameApp(store, Runnable::run, "1", "US", () -> {});
			GameApp.getServices().setStoreManager(new UnpaidStore());
			GameApp.getServices().setTriggerSystem(new TriggerSystem());
			GameApp.getServices().setGameData(new GameData());
			GameApp.getServices().getGameData().initData();
			GameApp.getServices().setSaveDataManager(new SaveDataManager());
			// Time comes from the field now, so each loop step moves it by 30 s: on_pause at
			// 30,000 ms, on_resume at 60,000 ms, level_up at 90,000 ms.
			GameApp.getServices().setClock(() -> now);
			AnalyticsManager analytics = GameApp.getServices().getAssets();
			int sessions = GameApp.getServices().getSaveManager().getNSession();

			for (String name : new String[] {"on_pause", "on_resume", "level_up"}) {
				now += 30_000;
				analytics.track(event(name));
			}
			assertEquals(3, store.getJsonData().length());
			analytics.sendBatch();
			// The pause/resume pair is 30 s apart, under the 45 s limit, so it counts as a dropped
			// session and sendBatch lowers the session count by one.
			assertEquals(sessions - 1, GameApp.getServices().getSaveManager().getNSession());
			// Sending finishes asynchronously; await polls until the sent events are removed from
			// the store.
			await(() -> store.getJsonData().length() == 0);
			assertEquals("[level_up_3]", server.getEventBatches().get(0).keySet().toString());
			assertEquals(0, store.getJsonData().length());
		} finally {
			// Stopping the server and exiting the app in finally keeps a failed assertion from
			// leaving them running.
			server.stop();
			app.exit();
		}
	}
}
