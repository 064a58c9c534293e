/*
 * Builds the Android launcher under Robolectric and checks that the platform services it installs
 * reach the game: the idle notification on pause and resume, the clipboard copy of the player's
 * id, remote config values and session recording, level-up analytics, and sign-in into the cloud
 * save flow. Each test gets its own launcher from the field initializers, and the services are
 * read only after that launcher's create has installed them. startSave repeats the save setup of
 * the game's create, and runPosted plays the game's thread by running whatever the launcher queued
 * for it.
 */
package com.dralevia.robotopia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.GameData;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartlook.android.core.api.Smartlook;

import java.util.ArrayList;
import java.util.List;

import gstat.LocalGstatServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.platform.GameApp;
import app.platform.GameContext2;
import app.text.LocalizationKey;
import services.CloudSaveManager;

/** The platform services as AndroidLauncher builds them; the game's thread is played by runPosted(). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidPlatformServicesTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts from a freshly created
	 * activity.
	 */
	private final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
	/**
	 * Must follow the launcher field: the services exist only once its create has run.
	 */
	private final GameContext2 s = GameApp.getServices();

	/** The save and player that GameApp.create() sets up (game data from the class path: the test apk has no assets). */
	private PlayerData startSave() {
		Gdx.files = new HeadlessFiles();
		s.setTriggerSystem(new TriggerSystem());
		s.setGameData(new GameData());
		s.getGameData().initData();
		s.setSaveDataManager(new SaveDataManager());
		// PlayerData wraps the save data the manager has just loaded, so the manager has to be set
		// first.
		s.setPlayerData(new PlayerData(s.getSaveManager().getSaveData()));
		return s.getPlayerData();
	}

	private void runPosted() {
		// Copies the queue before clearing it, so work posted while these runnables run waits for
		// the next call.
		Array<Runnable> posted = new Array<>(launcher.getRunnables());
		launcher.getRunnables().clear();
		// null: the attribution data arrived with no first-open work, which only GameApp.create() hands in.
		for (Runnable r : posted) if (r != null) r.run();
	}

	@Test
	public void pauseSchedulesIdleNotificationAndResumeCancelsIt() {
		PlayerData player = startSave();
		long before = System.currentTimeMillis();
		launcher.getApplicationListener().pause();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
		// Idle time is in seconds. With an idle time of 3600 the alarm is due 3,600,000 ms after
		// before, and the 1000 ms delta allows for the time pause() takes.
		assertEquals(before + player.getIdleTime() * 1000L, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		launcher.getApplicationListener().resume();
		// Resume cancels the alarm outright, so no alarm is left scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void uidCopyPutsIdOnClipboard() {
		// Setting the token alone puts it on the clipboard, and the clipboard is checked right
		// away.
		s.getTokenManager().setToken("uid-42");
		ClipboardManager clipboard = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("uid-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The toast is posted to the main looper, so the looper must run before the toast's text
		// can be read.
		ShadowLooper.idleMainLooper();
		assertEquals("UID Copied", ShadowToast.getTextOfLatestToast());
	}

	/** The fetched defaults replace the game's built-in ones; smartlook_enabled starts the recording once the game runs. */
	@Test
	public void remoteConfigValuesReachGame() {
		assertEquals("1", RemoteConfig.getString("shop_free_coins_amount"));
		// Stops any recording first, so the recording seen afterwards can only come from the
		// game's posted work.
		Smartlook.getInstance().stop();
		PlayerData player = startSave();
		// Runs the first-open work, which starts the recording with the player's id.
		runPosted();
		assertTrue(Smartlook.getInstance().getState().getStatus().isRecording());
		assertEquals(player.getUserId(), Smartlook.getInstance().getUser().getIdentifier());
	}

	@Test
	public void levelUpReachesFirebaseAndAppsFlyer() {
		PlayerData player = startSave();
		player.levelUp();
		List<FirebaseAnalytics.LoggedEvent> firebase = FirebaseAnalytics.getInstance(launcher).getLoggedEvents();
		// Reads the last event, because earlier events may already have been logged while the
		// launcher started.
		assertEquals("LevelChangeEvent", firebase.get(firebase.size() - 1).name);
		assertEquals(player.getLevel(), firebase.get(firebase.size() - 1).params.getInt("level"));
		// The user property holds the level as a string, so the level is turned into one before
		// comparing.
		assertEquals(player.getLevel() + "", FirebaseAnalytics.getInstance(launcher).getUserProperties().get("level"));
		List<AppsFlyerLib.LoggedEvent> appsFlyer = AppsFlyerLib.getInstance().getLoggedEvents();
		assertEquals(AppsflyerEventName.LEVEL.getEventName(), appsFlyer.get(appsFlyer.size() - 1).name);
	}

	/** The sign-in hands the local player to AuthenticationManager, which registers the save on the game's server. */
	@Test
	public void signInReturnsLocalPlayerToCloudSaveFlow() throws Exception {
		startSave();
		List<LocalizationKey> statuses = new ArrayList<>();
		s.setCloudSaveManager(new CloudSaveManager() {
			public void setStatus(LocalizationKey status) { statuses.add(status); }
			public void resolveSave(int level, int coins, int crystals, Runnable onResolved) { }
			public void loadServerSave(int level, int coins, int crystals) { }
			public void showConfirmation(LocalizationKey question, ConfirmDialog.ConfirmCallback callback) { }
		});
		// A local server answers GstatClient, so the registration makes a real HTTP round trip
		// without leaving the machine.
		LocalGstatServer server = new LocalGstatServer(0, null);
		server.start();
		try {
			GstatClient.setBaseUrl(server.getBaseUrl());
			String[] token = new String[1];
			s.getAuthenticationManager().requestAuthentication(() -> { }, t -> token[0] = t);
			// Delivers an OK result to the sign-in activity the request started, as the sign-in
			// screen would.
			ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
			shadowOf(launcher).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
			// Polls for up to a minute, running posted work every 20 ms, until the cloud save
			// manager reports a status; the server's answer reaches the game only through work
			// posted to the launcher.
			for (long end = System.currentTimeMillis() + 60_000; statuses.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
				runPosted();
			}
			assertEquals("Player", token[0]);
			assertEquals("player@localhost", s.getSaveManager().getSaveData().getUserEmail());
			assertTrue(AuthenticationManager.isAuthenticated());
			// Exactly one status, SAVE_SUCCESS, shows the save was registered once and reported no
			// error.
			assertEquals(List.of(LocalizationKey.SAVE_SUCCESS), statuses);
		} finally {
			// Stops the server even when an assertion fails, so its thread does not outlive the
			// test.
			server.stop();
		}
	}
}
