/*
 * Runs the game's lifecycle on top of libGDX's Game. The constructor fills a static GameContext2
 * with platform services, and create() resets static caches, registers core data and shows the
 * splash screen. initManagers() and startGameScreen() then finish setup and start three recurring
 * timer tasks. Code anywhere can reach the static services and lteState through getServices() and
 * getLteState(). applyServerSave() restarts the game in place by releasing resources and calling
 * create() again on the same context, while pause() and resume() drive saving, idle notifications,
 * session events and audio.
 */
package app.platform;

import app.ads.LabelFactory;
import app.assets.GameResourceManager;
import localization.LanguageManager;
import particles.ParticleCache;
import platform.NotificationHandler;
import app.notifications.NotificationType;
import app.notifications.StorageBridge;
import app.text.LocalizationKey;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.dralevia.robotopia.audio.WwiseController;
import com.dralevia.robotopia.data.GameData;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.FirstOpenEvent;
import com.dralevia.robotopia.events.analytics.OnPauseEvent;
import com.dralevia.robotopia.events.analytics.OnResumeEvent;
import com.dralevia.robotopia.events.appsflyer.SessionStartEvent;
import com.dralevia.robotopia.managers.AchievementManager;
import com.dralevia.robotopia.managers.AnalyticsManager;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.managers.BasicUIManager;
import com.dralevia.robotopia.managers.ClickManager;
import com.dralevia.robotopia.managers.CoinPackRegistry;
import com.dralevia.robotopia.managers.ControllersUIManager;
import com.dralevia.robotopia.managers.DailyQuestManager;
import com.dralevia.robotopia.managers.DialogManager;
import com.dralevia.robotopia.managers.DisposableRegistry;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameActionsManager;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.managers.MiniOfferManager;
import com.dralevia.robotopia.managers.MiningBuildingManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.managers.OfferManager;
import com.dralevia.robotopia.managers.OfferPopupManager;
import com.dralevia.robotopia.managers.PurchaseReceiveHandler;
import com.dralevia.robotopia.managers.QuestManager;
import com.dralevia.robotopia.managers.TimerManager;
import com.dralevia.robotopia.managers.TooltipManager;
import com.dralevia.robotopia.managers.WorldEnvironment;
import com.dralevia.robotopia.managers.citysim.CitySimulation;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.screens.GameScreen;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.ProgressTracker;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.lte.EventTiming;
import simulation.GameSimulator;
import splash.SplashScreen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

public class GameApp extends Game {
    private Screen currentScreen;
    /**
     * Static so other classes reach it through getServices(). It is set in the constructor, kept
     * across in-place restarts, and set to null only by dispose().
     */
    private static GameContext2 services;
    /**
     * False until initManagers() runs, and reset by applyServerSave(). render() skips the audio
     * update while it is false.
     */
    private boolean managersReady;
    /**
     * Created by initManagers() through createLteState(), and null before that.
     */
    private static LteState lteState;
    private PurchaseReceiveHandler purchaseHandler;

    /**
     * Built in create() and scheduled by startGameScreen(). releaseResources() cancels and nulls
     * them, so startGameScreen() must follow a create().
     */
    private Timer.Task uiRefreshTask;
    private Timer.Task serverSaveTask;
    private Timer.Task claimsTask;
    private final String clientVersion;
    private final String geoCode;
    private final Runnable onStartRunnable;

    /**
     * Set once resume() has run. startGameScreen() checks it so the resume event and session check
     * do not fire twice.
     */
    public boolean resumed;
    public boolean gameStarted;

    /**
     * Only stores the launch values and fills the context with the platform bridges and first
     * service objects. The rest of setup waits for create().
     */
    public GameApp(
            StorageBridge storageBridge,
            NotificationHandler notifications,
            String version,
            String geoCode,
            Runnable onStart
    ) {
        this.clientVersion = version;
        this.geoCode = geoCode;
        this.onStartRunnable = onStart;

        services = new GameContext2();
        services.setProgressTracker(storageBridge);
        services.setNotifications(notifications);
        services.setSceneState(new GstatClient());
        services.setInputHandler(new AuthenticationManager());
        services.setAssets(new AnalyticsManager());
    }

    /**
     * Tears down in a fixed order. It saves first, while the save manager still exists, then
     * disposes registered disposables, the UI stage and the current screen. Next it cancels the
     * three timer tasks and clears static caches so a following create() starts empty.
     */
    private void releaseResources() {
        GameContext2 context = getServices();
        if (context != null && context.getSaveManager() != null) {
            context.getSaveManager().forceSave();
        }
        if (context != null && context.getDisposer() != null) {
            context.getDisposer().disposeAll();
        }
        if (context != null && context.getGameScreen() != null && context.getGameScreen().getUiStage() != null) {
            context.getGameScreen().getUiStage().dispose();
        }
        currentScreen.dispose();
        currentScreen = null;
        if (uiRefreshTask != null && uiRefreshTask.isScheduled()) uiRefreshTask.cancel();
        uiRefreshTask = null;
        if (serverSaveTask != null && serverSaveTask.isScheduled()) serverSaveTask.cancel();
        serverSaveTask = null;
        if (claimsTask != null && claimsTask.isScheduled()) claimsTask.cancel();
        claimsTask = null;
        ParticleCache.clear();
        clearTypePools();
        services.getRaceManager().dispose();
    }

    /**
     * Runs once per install. After firing FirstOpenEvent it stores the timestamp, clears the flag
     * and saves extra data, so later launches see isFirstOpen() as false.
     */
    private static void handleFirstOpen() {
        if (getServices().getSaveManager().isFirstOpen()) {

            EventManager.quickFire(FirstOpenEvent.class);

            getServices().getSaveManager().setFirstOpenTimestamp(System.currentTimeMillis());
            getServices().getSaveManager().setFirstOpen(false);
            getServices().getSaveManager().saveExtraData();
        }
    }


    /**
     * Uses reflection to reach the private static typePools map of libGDX Pools and empties it,
     * which drops pooled objects left from an earlier run. Any failure is only printed.
     */
    private void clearTypePools() {
        try {
            com.badlogic.gdx.utils.reflect.Field box = com.badlogic.gdx.utils.reflect.ClassReflection.getDeclaredField(Pools.class, "typePools");
            box.setAccessible(true);
            ObjectMap<?, ?> map = (ObjectMap<?, ?>) box.get(null);
            map.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task first runs after a delay equal to its interval in seconds, with repeat count -1.
     * For example, the server save runs at 240 s and 480 s after this call, the claims check every
     * 60 s, and the batch send every 15 s.
     */
    private void scheduleRecurringTasks() {
        Timer.instance().scheduleTask(serverSaveTask, 240, 240, -1);
        Timer.instance().scheduleTask(claimsTask, 60, 60, -1);
        Timer.instance().scheduleTask(uiRefreshTask, 15, 15, -1);
    }

    /**
     * Registers the splash screen as libGDX's screen, as currentScreen and in the context before
     * showing the logo.
     */
    private void createLoadingScreen() {
        final SplashScreen splashScreen = new SplashScreen(this);
        setScreen(splashScreen);
        currentScreen = splashScreen;
        services.setLoadingScreen(splashScreen);
        splashScreen.showLogo();
    }

    /**
     * applyServerSave() also calls this for in-place restarts. That is why it starts by clearing
     * static caches, the event manager, the input processor and pools left from any earlier run.
     */
    @Override
    public void create() {
        LabelFactory.clearAll();
        SpriteFactory.clearDrawableCache();
        MaterialIconCache.clear();
        TimeFormatter.reset();

        // --------------------------------------------------
        // Event Manager
        //---------------------------------------------------
        EventManager.getInstance().dispose();

        EventTiming.clearZone();

        // Detaches any input processor left from an earlier run.
        Gdx.input.setInputProcessor(null);

        ParticleCache.clear();
        clearTypePools();

        // --------------------------------------------------
        // MVC REGISTRY
        //---------------------------------------------------
        getServices().setPushManager(this);

        // Make and init triggers mechanics
        getServices().setTriggerSystem(new TriggerSystem());

        // initData runs before later steps of create() use the game data, such as
        // setClientVersion.
        getServices().setGameData(new GameData());
        getServices().getGameData().initData();

        getServices().setSaveDataManager(new SaveDataManager());

        createLoadingScreen();

        // --------------------------------------------------
        // TUTORIAL MANAGER
        //---------------------------------------------------
        initTutorialManager();


        // -------------------------------------------------
        // CITY SIM
        //--------------------------------------------------
        startCitySim();

        // PlayerData wraps the save manager's save data, so the save manager must already be set
        // up here.
        getServices().setPlayerData(new PlayerData(getServices().getSaveManager().getSaveData()));
        getServices().getGameData().setClientVersion(clientVersion);
        getServices().getSaveManager().setInstallClientVersion(clientVersion);
        getServices().getSaveManager().setGeo(geoCode);


        getServices().getSaveManager().setLastCheck(System.currentTimeMillis());
        // Deferred to the platform main thread through the notification handler instead of running
        // inline.
        getServices().getNotifications().runOnMainThread(GameApp::handleFirstOpen);

        // Once scheduled, calls sendBatch on the context's assets entry every 15 seconds.
        uiRefreshTask = new Timer.Task() {
            @Override
            public void run() {
                services.getAssets().sendBatch();
            }
        };

        // Uploads the save every 240 seconds, passing false just as pause() does.
        serverSaveTask = new Timer.Task() {
            @Override
            public void run() {
                getServices().getSaveManager().saveToServer(false);
            }
        };

        // Asks the Gstat client for changes. startGameScreen() also runs this once immediately.
        claimsTask = new Timer.Task() {
            @Override
            public void run() {
                getServices().getGstatClient().checkForChanges(new GstatClient.ResponseCallback() {
                    @Override
                    public void handle(JsonValue jsonValue, int responseCode) {
                        // A missing result counts as "nok". Coins and crystals are copied only
                        // when present, and the claim is stored only if at least one of them was.
                        // For example, {result:ok, coins:50} adds {coins:50, time:now}, while
                        // {result:ok} alone adds nothing.
                        if (jsonValue.getString("result", "nok").equals("ok")) {
                            ObjectMap<String, Long> mp = new ObjectMap<>();
                            boolean hasSomething = false;
                            if (jsonValue.has("coins")) {
                                mp.put("coins", jsonValue.getLong("coins"));
                                hasSomething = true;
                            }
                            if (jsonValue.has("crystals")) {
                                mp.put("crystals", jsonValue.getLong("crystals"));
                                hasSomething = true;
                            }
                            mp.put("time", System.currentTimeMillis());

                            if (hasSomething) {
                                getServices().getPlayerData().addToClaims(mp);
                            }
                        }
                        // Runs whatever the result and refreshes the settings panel's notification
                        // count.
                        getServices().getDialogManager().settingsPanel().updateNotificationCount();
                    }

                    @Override
                    public void failed(Throwable t) {

                    }
                });
            }
        };

        // The first create() only records the timestamp as a string. A later create() more than
        // 300000 ms (five minutes) after it sets askForAuth and askedForAuth. For example, a first
        // start at T and a restart at T+6 min set both, and askedForAuth then blocks any repeat.
        if (getServices().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", -1) == -1) {
            getServices().getPlayerData().setBulkConfig("firstOnCreateTimestamp", System.currentTimeMillis() + "");
        } else {
            if (!getServices().getPlayerData().getBulkConfigBooleanValue("askedForAuth")) {
                long firstCreation = getServices().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", System.currentTimeMillis());
                if (System.currentTimeMillis() - firstCreation > 300000) {
                    getServices().getPlayerData().setBulkConfig("askForAuth", "true");
                    getServices().getPlayerData().setBulkConfig("askedForAuth", "true");
                }
            }
        }

        // Makes libGDX catch key code 4 instead of passing it on to the system.
        Gdx.input.setCatchKey(4, true);

        // Drops any pending idle notification because the game is open again.
        getServices().getNotificationManager().cancelNotification(NotificationType.IDLE_TIME_NOTIFICATION);
    }

    /**
     * The static context is nulled only after releaseResources(), because that method still reads
     * it.
     */
    @Override
    public void dispose() {
        super.dispose();

        releaseResources();
        services = null;
    }

    /**
     * Picks the soundbank folder by platform. Other app types, and desktops that are neither Mac
     * nor Windows, keep the initial value. iOS gets an absolute file path, while the others get a
     * relative one.
     */
    public void initSoundbanks() {
        String soundbankPath = "null";
        switch (Gdx.app.getType()) {
            case Android:
                soundbankPath = "soundbanks/Android";
                break;
            case Desktop:
                if (SharedLibraryLoader.isMac) {
                    soundbankPath = "soundbanks/Mac";
                } else if (SharedLibraryLoader.isWindows) {
                    soundbankPath = "soundbanks/Windows";
                }
                break;
            case iOS:
                soundbankPath = Gdx.files.internal("soundbanks/iOS").file().getAbsolutePath();
                break;
        }
        getServices().setAudioManager(new WwiseController(soundbankPath));
    }

    /**
     * Sets managersReady first, then registers the gameplay and UI managers in this order. It then
     * creates the Lte state, which reads player and game data from the context, the purchase
     * handler, and finally the audio controller.
     */
    public void initManagers() {
        managersReady = true;

        getServices().setSkillManager(new SkillManager());

        getServices().setControllersUi(new ControllersUIManager());

        getServices().setBasicUi(new BasicUIManager());

        getServices().setRatingManager(new MiningBuildingManager());

        getServices().setDialogManager(new DialogManager());

        getServices().setNavigationManager(new NavigationManager());

        getServices().languageManager = new LanguageManager();

        getServices().setHudManager(new EffectsManager());

        getServices().setTooltipManager(new TooltipManager());

        getServices().setSimulation(new GameSimulator());

        getServices().setLocalization(new ProgressTracker());


        getServices().setQuestManager(new QuestManager());

        getServices().setDailyQuestManager(new DailyQuestManager());

        getServices().setAchievementManager(new AchievementManager());

        getServices().setTimerManager(new TimerManager());

        getServices().setGameHelperManager(new GameHelperManager());

        getServices().setGameActionsManager(new GameActionsManager());

        getServices().setCampaignManager(new CoinPackRegistry());

        getServices().setClickManager(new ClickManager());

        getServices().setOfferManager(new OfferManager());

        getServices().setMiniOfferManager(new MiniOfferManager());

        getServices().setOfferPopupManager(new OfferPopupManager());

        getServices().setWorldEnvironment(new WorldEnvironment());

        getServices().setCitySimulation(new CitySimulation());

        getServices().setWorldManager(new DisposableRegistry());

        createLteState();

        //------------------------------------
        // PURCHASES HANDLING
        //---------------------------------------
        purchaseHandler = new PurchaseReceiveHandler();

        // --------------------------------------------------
        // SOUND SETUP
        //---------------------------------------------------
        initSoundbanks();
    }

    /**
     * If the server data loads, it saves locally, loads and saves the extra data, then restarts
     * the game in place. Otherwise it only shows a corrupted-data message.
     */
    public void applyServerSave(String dataFromServer, String extraDataFromServer) {
        if (getServices().getSaveManager().load(dataFromServer, false, false)) {
            getServices().getSaveManager().save();
            getServices().getSaveManager().forceSave();

            getServices().getSaveManager().loadExtraSaveDataFromJsonString(extraDataFromServer);
            getServices().getSaveManager().saveExtraData();

            // The global timer is stopped and cleared so no old task fires during the restart. It
            // starts again only after create() has rebuilt everything.
            final Timer timerInstance = Timer.instance();
            timerInstance.stop();
            timerInstance.clear();
            getServices().getProgressTracker().clear();
            releaseResources();
            // Reset so render() skips audio until initManagers() runs again.
            managersReady = false;
            create();
            // Set after create(), so it lands on the newly built player data.
            getServices().getPlayerData().setBulkConfig("authenticated", "true");
            timerInstance.start();
        } else {
            getServices().getDialogManager().showMessage(LocalizationKey.CORRUPTED_DATA_FOR_LOAD);
        }
    }

    @Override
    public void pause() {
        // Uploads only if more than 240000 ms have passed since lastSaveToServerTime; a missing
        // value reads as 0, which always uploads. It then schedules the idle notification for the
        // player's idle time. Exceptions here are caught so the rest of pause() still runs.
        try {
            long lastOnPauseTimestamp = getServices().getPlayerData().getBulkConfigLongValue("lastSaveToServerTime", 0);
            if (System.currentTimeMillis() - lastOnPauseTimestamp > 240000) {  // 4 minutes
                getServices().getSaveManager().saveToServer(false);
            }
            getServices().getNotificationManager().scheduleNotification(NotificationType.IDLE_TIME_NOTIFICATION, getServices().getPlayerData().getIdleTime(), "Idle time finished", " Head to your town to claim your goods!");
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        }

        // The pause event and session counter run only when extra save data exists.
        if (getServices() != null && getServices().getSaveManager() != null && getServices().getSaveManager().getExtraSaveData() != null) {
            EventManager.quickFire(OnPauseEvent.class);
            getServices().getSaveManager().incrementNSession();
        }

        super.pause();

        if (services != null) {
            services.pauseAudio();
        }
    }

    /**
     * Starts a new session when more than 600 seconds have passed since the last in-game time. For
     * example, 11 minutes gives 660 > 600 and fires SessionStartEvent, but 600.9 s truncates to
     * 600 and does not. Nothing happens before player data exists.
     */
    public void checkSessionStart() {
        if (getServices().getPlayerData() != null) {
            long lastInGameTime = getServices().getPlayerData().getLastInGameTime();
            if (((System.currentTimeMillis() - lastInGameTime) / 1000) > 10 * 60) {
                getServices().getSaveManager().incrementSessionId();
                EventManager.quickFire(SessionStartEvent.class);
            }
        }
    }

    /**
     * Must run after create(), which builds claimsTask. The resume event and session check fire
     * here only if resume() has not already fired them. Then the start callback runs, claims are
     * checked at once, and the recurring tasks are scheduled.
     */
    public void startGameScreen() {

        GameScreen gameScreen = new GameScreen();
        getServices().setGameScreen(gameScreen);

        setScreen(gameScreen);
        currentScreen = gameScreen;

        if (!resumed) {
            EventManager.quickFire(OnResumeEvent.class);
            checkSessionStart();
        }

        this.onStartRunnable.run();

        claimsTask.run();

        gameStarted = true;

        scheduleRecurringTasks();
    }

    @Override
    public void render() {
        // super.render() renders the current screen, and audio is updated only once managers
        // exist.
        super.render();
        if (!managersReady) {
            return;
        }
        services.getAudio().update();

    }

    @Override
    public void resume() {
        getServices().getNotificationManager().cancelNotification(NotificationType.IDLE_TIME_NOTIFICATION);
        // Only when extra save data exists does it update the last check time, fire the resume
        // event and check for a new session.
        if (getServices() != null && getServices().getSaveManager() != null && getServices().getSaveManager().getExtraSaveData() != null) {
            getServices().getSaveManager().setLastCheck(System.currentTimeMillis());
            EventManager.quickFire(OnResumeEvent.class);
            checkSessionStart();
        }
        super.resume();

        if (services != null) {
            services.resumeAudio();
        }

        // Tells startGameScreen() that the resume event has already fired.
        resumed = true;
    }

    public static GameContext2 getServices() {
        return services;
    }

    public static LteState getLteState() {
        return lteState;
    }

    private void createLteState() {
        lteState = new LteState();
    }

    /**
     * Registers a GameResourceManager as the service registry. create() calls this before
     * startCitySim().
     */
    public void initTutorialManager() {
        getServices().setServiceRegistry(new GameResourceManager());
    }

    /**
     * Queues the atlas assets. create() calls this right after the service registry is set.
     */
    public void startCitySim() {
        getServices().getAtlas().queueAssets();
    }
}
