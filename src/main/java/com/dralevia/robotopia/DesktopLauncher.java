package com.dralevia.robotopia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dralevia.robotopia.db.EventLogStore;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.badlogic.gdx.utils.ObjectMap;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.analytics.AnalyticsTracker;
import app.analytics.PlayerStat;
import app.analytics.StatListener;
import app.db.EventEntity;
import app.db.EventLogDao;
import app.notifications.ConfigStore;
import app.notifications.Lifecycle;
import app.notifications.NotificationScheduler;
import app.notifications.NotificationType;
import app.platform.GameApp;
import app.platform.GameContext2;
import app.platform.PlatformUtils;
import com.dralevia.robotopia.events.firebase.auto.IfirebaseCrashlytics;
import com.dralevia.robotopia.managers.GstatClient;
import gstat.LocalGstatServer;
import standin.ads.LocalRewardedVideo;
import standin.billing.UnpaidStore;

/**
 * The desktop start: the same GameApp as on Android, with the platform pieces a desktop has. A
 * desktop has no phone services, so notifications, analytics, attribution, crash reports, the
 * support chat and sign-in are plain local stand-ins below; the game's server is the local
 * stand-in from stubs/, which the client is pointed at.
 */
public class DesktopLauncher {

    public static void main(String[] args) throws Exception {
        Path dataDir = Path.of(System.getProperty("user.home"), ".idle-city");
        LocalGstatServer server = new LocalGstatServer(LocalGstatServer.DEFAULT_PORT, dataDir);
        server.start();
        GstatClient.setBaseUrl(server.getBaseUrl());

        GameApp game = createGame(Locale.getDefault().getCountry());

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Idle city game");
        // A landscape phone's shape: the UI is laid out on a 1440-unit-high stage whose width follows
        // the screen (16:9 gives 2560), and its dialogs are up to about 2200 units wide.
        config.setWindowedMode(960, 540);
        config.disableAudio(true);
        try {
            new Lwjgl3Application(game, config);
        } finally {
            // The game has ended, normally or with an error: the server's thread would otherwise keep the process running.
            server.stop();
        }
    }

    /** The game with the services a desktop has, as main starts it (the tests start it the same way). */
    static GameApp createGame(String country) {
        GameApp game = new GameApp(new EventLogStore(new MemoryEventLog()), runnable -> Gdx.app.postRunnable(runnable),
                "desktop", country, () -> { });

        GameContext2 services = GameApp.getServices();
        LocalServices local = new LocalServices();
        services.setAnalytics(local);
        services.setInterstitials(local);
        services.setSessionData(local);
        services.setRaceManager(local);
        services.setCrashlytics(local);
        services.setTokenManager(local);
        services.setAds(local);
        services.setTracker(local);
        services.setVideoAds(new LocalRewardedVideo());
        services.setStoreManager(new UnpaidStore());
        services.setCloudSaveManager(new services.DialogCloudSaveManager());
        services.setFrameManager(() -> { });
        services.setClock(() -> System.nanoTime() / 1000000L);
        services.setPlatformUtils(local);
        return game;
    }

    /** The event log kept in memory: a desktop has no Android database. */
    static final class MemoryEventLog implements EventLogDao {
        private final List<EventEntity> rows = new ArrayList<>();
        private long nextId = 1;

        @Override
        public synchronized long insert(EventEntity event) {
            event.id = nextId++;
            rows.add(event);
            return event.id;
        }

        @Override
        public synchronized List<EventEntity> getAll() {
            return new ArrayList<>(rows);
        }

        @Override
        public synchronized void deleteById(long id) {
            rows.removeIf(row -> row.id == id);
        }

        @Override
        public synchronized void deleteAll() {
            rows.clear();
        }
    }

    /**
     * The phone services a desktop lacks: notifications are not posted, analytics, attribution and
     * crash reports are written to the log, there is no support chat, and one local player is
     * signed in.
     */
    static final class LocalServices implements AnalyticsTracker, NotificationScheduler, Lifecycle,
            IfirebaseCrashlytics, ConfigStore, StatListener, app.notifications.AnalyticsTracker, PlatformUtils {
        private final String deviceId = UUID.randomUUID().toString();
        private String playerName = "Player";

        @Override
        public void recordStat(PlayerStat stat, String numValStr) {
            Gdx.app.debug("analytics", stat + " = " + numValStr);
        }

        @Override
        public void logEvent(IFirebaseEvent event) {
            Gdx.app.debug("analytics", event.getClass().getSimpleName());
        }

        @Override
        public void scheduleNotification(NotificationType type, int seconds, String text, String description) {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void cancelNotification(NotificationType type) {
        }

        @Override
        public void show() {
        }

        @Override
        public void dispose() {
        }

        @Override
        public void logCustomException(Exception e, HashMap<String, String> values) {
            Gdx.app.error("crash", String.valueOf(values), e);
        }

        @Override
        public void logCustomException(Exception e, String key, String value) {
            Gdx.app.error("crash", key + " = " + value, e);
        }

        /** The device name (as ClipboardHelper gives on Android): here the operating system. */
        @Override
        public String getToken() {
            return System.getProperty("os.name");
        }

        /** Copies the text to the system clipboard. */
        @Override
        public void setToken(String token) {
            Gdx.app.getClipboard().setContents(token);
        }

        /** Whether the network is reachable: a desktop is taken as online. */
        @Override
        public boolean isSet() {
            return true;
        }

        @Override
        public void onNameChanged(String newName) {
            playerName = newName;
        }

        @Override
        public void onStatGained(ResolveCallback reward) {
            reward.onResolved(playerName);
        }

        @Override
        public void onStatSpent(ResolveCallback reward) {
            reward.onResolved(null);
        }

        @Override
        public void runOnMainThread(Runnable runnable) {
            Gdx.app.postRunnable(runnable);
        }

        @Override
        public String getSessionId() {
            return deviceId;
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void trackEvent(AppsflyerEventName event, ObjectMap<String, Object> map) {
            Gdx.app.debug("attribution", event + " " + map);
        }

        @Override
        public String getCountry() {
            return Locale.getDefault().getCountry();
        }

        @Override
        public String getUserId() {
            return deviceId;
        }

        @Override
        public boolean needsGdprConsent() {
            return true;
        }

        /** A desktop has no store page to open. */
        @Override
        public void rateApp() {
        }

        @Override
        public void openUrl(String url) {
            Gdx.net.openURI(url);
        }
    }
}
