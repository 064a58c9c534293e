/*
 * Checks that a save posted to a local gstat server can be loaded back into the running game. The
 * server starts first, and its base URL goes to GstatClient in the game's start callback. The test
 * signs in, adds 1234 coins, saves and posts the save. It then spends 1000 coins and loads from
 * the server until the coin count returns to the posted value. The finally block stops the game
 * before the server.
 */
package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.events.analytics.OriginType;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.platform.GameApp;
import gstat.LocalGstatServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerSaveTest {
	/**
	 * An instance rule, so each test gets a fresh preferences folder.
	 */
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** Signing in uploads the save; a save posted by saveToServer is what loadFromServer puts back. */
	@Test
	public void postedSaveComesBackFromServer() throws Exception {
		LocalGstatServer server = new LocalGstatServer(0, null);
		server.start();
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> GstatClient.setBaseUrl(server.getBaseUrl()));
		try {
			onGame(() -> { GameApp.getServices().getAuthenticationManager().requestAuthentication(() -> {}, token -> {}); return null; });
			await(AuthenticationManager::isAuthenticated);
			assertTrue(onGame(AuthenticationManager::isAuthenticated));

			// The expected coin count is computed before the coins are added, from the balance
			// plus 1234.
			long saved = onGame(() -> GameApp.getServices().getPlayerData().getCoins()) + 1234;
			// The future carries the callback's result back to the test thread. A failure makes
			// get throw an ExecutionException, and no answer within 10 s makes it throw a
			// TimeoutException.
			CompletableFuture<String> result = new CompletableFuture<>();
			onGame(() -> {
				GameApp.getServices().getPlayerData().addCoins(1234, OriginType.support, "test");
				GameApp.getServices().getSaveManager().save();
				GameApp.getServices().getSaveManager().forceSave(false);
				GameApp.getServices().getSaveManager().saveToServer(false, new GstatClient.ResponseCallback() {
					public void handle(JsonValue data, int code) { result.complete(data.getString("result")); }
					public void failed(Throwable t) { result.completeExceptionally(t); }
				});
				return null;
			});
			assertEquals("ok", result.get(10, TimeUnit.SECONDS));

			// Spending 1000 coins makes local coins differ from the posted save, so the load's
			// effect can be seen.
			onGame(() -> { GameApp.getServices().getPlayerData().spendCoins(1000); return null; });
			assertEquals(saved - 1000, (long) onGame(() -> GameApp.getServices().getPlayerData().getCoins()));
			onGame(() -> { GameApp.getServices().getSaveManager().loadFromServer(); return null; });
			// The load completes later, so the test polls until the coins are back.
			await(() -> coinsNow() == saved);
		} finally {
			HeadlessGame.stop(app);
			server.stop();
		}
	}

	/**
	 * Returns -1 while services or player data are null, so the await predicate keeps polling
	 * instead of throwing.
	 */
	private static long coinsNow() {
		return GameApp.getServices() == null || GameApp.getServices().getPlayerData() == null ? -1 : GameApp.getServices().getPlayerData().getCoins();
	}
}
