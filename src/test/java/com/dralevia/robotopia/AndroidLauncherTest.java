package com.dralevia.robotopia;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerConversionListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dralevia.robotopia.db.EventLogStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.platform.AlarmScheduler;
import app.platform.GameApp;
import app.platform.GameContext2;
import appsflyer.AppsFlyerTracker;
import standin.billing.UnpaidStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	/** No EGL under Robolectric: the GL check is the only native step of initialize(). */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	@Test
	public void onCreateBuildsPlatformServicesAndStartsGameApp() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		assertSame(launcher, Gdx.app);
		assertTrue(launcher.getApplicationListener() instanceof GameApp);
		GameContext2 s = GameApp.getServices();
		assertTrue(s.getProgressTracker() instanceof EventLogStore);
		assertTrue(s.getNotificationManager() instanceof AlarmScheduler);
		assertTrue(s.getPurchaseManager() instanceof UnpaidStore);
		for (Object service : new Object[] {s.getAnalytics(), s.getFirebase(), s.getRaceManager(), s.getCrashLogger(),
				s.getTokenManager(), s.getAds(), s.getTracker(), s.getRewardedVideo(), s.getClock(), s.getNotifications()}) {
			assertNotNull(service);
		}
	}

	/** The first-open work reaches the game's thread whether the attribution answer comes after the game hands it over or before. */
	@Test
	public void firstOpenWorkWaitsForAttributionEitherWay() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		Field listener = AppsFlyerTracker.class.getDeclaredField("conversionListener");
		listener.setAccessible(true);
		AppsFlyerConversionListener answer = (AppsFlyerConversionListener) listener.get(GameApp.getServices().getTracker());
		Runnable early = () -> { }, late = () -> { };
		// handed over by the game's create before the answer, the work waits for it (the stand-in's own answer waits on the main looper, whose clock this test leaves still)
		GameApp.getServices().getNotifications().runOnMainThread(early);
		assertFalse(launcher.getRunnables().contains(early, true));
		answer.onConversionDataSuccess(new HashMap<>());
		assertTrue(launcher.getRunnables().contains(early, true));
		// handed over after the answer, it is posted at once
		GameApp.getServices().getNotifications().runOnMainThread(late);
		assertTrue(launcher.getRunnables().contains(late, true));
	}
}
