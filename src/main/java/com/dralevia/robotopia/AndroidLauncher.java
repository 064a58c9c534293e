package com.dralevia.robotopia;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dralevia.robotopia.db.EventLogStore;
import com.dralevia.robotopia.db.EventsDatabase;
import com.dralevia.robotopia.db.EventsDatabase_Impl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Locale;

import app.platform.AlarmScheduler;
import app.platform.ClipboardHelper;
import app.platform.CrashlyticsLogger;
import app.platform.FirebaseAnalyticsSink;
import app.platform.GameApp;
import app.platform.GameContext2;
import app.platform.GoogleAuthService;
import app.platform.PlatformUtils;
import app.platform.RemoteConfigFetcher;
import app.platform.ScreenRecorder;
import app.platform.SupportChat;
import appsflyer.AppsFlyerTracker;
import standin.ads.LocalRewardedVideo;
import standin.billing.UnpaidStore;

/**
 * The Android start: builds the platform services, hands them to the registry and starts the
 * game on libGDX.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformUtils {

    /** Told once the remote config has been fetched and activated. */
    public interface RemoteConfigListener {
        void onRemoteConfigFetched();
    }

    private GoogleAuthService authService;
    private RemoteConfigListener remoteConfigListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventsDatabase database = new EventsDatabase_Impl();
        database.init(new DatabaseConfiguration(this, "events.db", new FrameworkSQLiteOpenHelperFactory(),
                new ArrayList<>(), true));

        final SupportChat supportChat = new SupportChat(this);
        authService = new GoogleAuthService(this);
        // The tracker holds the first-open work until the attribution data has arrived, then
        // posts it to the game's thread.
        AppsFlyerTracker tracker = new AppsFlyerTracker(this);
        GameApp game = new GameApp(new EventLogStore(database), tracker::runOnMainThread, getVersionName(),
                Locale.getDefault().getCountry(), () -> {
                    // The save exists once the game screen runs.
                    supportChat.submitUserInfo();
                    authService.checkLastSignedIn();
                });

        GameContext2 services = GameApp.getServices();
        FirebaseAnalyticsSink analytics = new FirebaseAnalyticsSink(this);
        services.setAnalytics(analytics);
        services.setInterstitials(analytics);
        services.setSessionData(new AlarmScheduler(this));
        services.setRaceManager(supportChat);
        services.setCrashlytics(new CrashlyticsLogger());
        services.setTokenManager(new ClipboardHelper(this));
        services.setAds(authService);
        services.setTracker(tracker);
        services.setVideoAds(new LocalRewardedVideo());
        services.setStoreManager(new UnpaidStore());
        services.setCloudSaveManager(new services.DialogCloudSaveManager());
        services.setFrameManager(() -> { });
        services.setClock(SystemClock::elapsedRealtime);
        services.setPlatformUtils(this);

        initialize(game, new AndroidApplicationConfiguration());

        // After initialize(): the fetch posts to the game's thread, whose runnables run only after
        // the game's create(), so the recording reads an existing player.
        ScreenRecorder screenRecorder = new ScreenRecorder(this);
        remoteConfigListener = () -> postRunnable(screenRecorder::startRecording);
        new RemoteConfigFetcher(this).fetchRemoteConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        authService.onActivityResult(requestCode, data);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Consent is asked on every device until the player has signed it (kept in the save). */
    @Override
    public boolean needsGdprConsent() {
        return true;
    }

    @Override
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public RemoteConfigListener getRemoteConfigListener() {
        return remoteConfigListener;
    }

    public FirebaseRemoteConfig getConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
