/*
 * Collects the game's shared services, building controllers, data objects and platform helpers
 * into one mutable object that startup code fills and the rest of the game reads back. Nothing is
 * constructed here except the two effect registries, so every other reference comes from outside
 * and stays until a setter replaces it or releaseResources clears it. The BuildingInfoProvider
 * methods hold no state of their own and read the stored game data, player data and simulator on
 * every call. Two static flags record the host operating system and CPU architecture when the
 * class is loaded.
 */
package app.platform;

import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.controllers.HumanSecretController;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.controllers.RobotSecretController;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.controllers.TimedGiftBuildingController;
import com.dralevia.robotopia.controllers.WarehouseProvider;
import com.dralevia.robotopia.data.GameData;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.data.gamedata.BuildingsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.firebase.auto.IfirebaseCrashlytics;
import com.dralevia.robotopia.managers.AchievementManager;
import com.dralevia.robotopia.managers.AnalyticsManager;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.managers.BasicUIManager;
import com.dralevia.robotopia.managers.CameraPanner;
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
import com.dralevia.robotopia.managers.QuestManager;
import com.dralevia.robotopia.managers.RenderLayers;
import com.dralevia.robotopia.managers.TimerManager;
import com.dralevia.robotopia.managers.TooltipManager;
import com.dralevia.robotopia.managers.WorldEnvironment;
import com.dralevia.robotopia.managers.citysim.CitySimulation;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.screens.GameScreen;
import com.dralevia.robotopia.utils.Listener;
import com.dralevia.robotopia.utils.ProgressTracker;

import app.analytics.AnalyticsTracker;
import app.analytics.StatListener;
import app.videoads.RewardedVideoProvider;
import app.assets.GameResourceManager;
import services.CloudSaveManager;
import app.notifications.ConfigStore;
import services.EventBroadcaster;
import app.notifications.Lifecycle;
import app.notifications.NotificationScheduler;
import platform.NotificationHandler;
import app.notifications.StorageBridge;
import services.StoreManager;
import simulation.GameSimulator;
import simulation.Simulator;


import localization.LanguageManager;
import effects.EffectRegistry;


import com.dralevia.robotopia.audio.WwiseBackend;
import com.dralevia.robotopia.ui.menu.BuildingMenuBar;

/**
 * Central holder for the game's shared services. Each field starts null and is filled by its
 * setter; setters store the argument as given, null included, and getters return whatever is
 * stored. Accessor names follow the field names, not the stored types; for example getAssets
 * returns an AnalyticsManager and getCameraController returns a CameraPanner. The
 * BuildingInfoProvider methods delegate to gameData, playerData and simulation, so those three
 * must be set before building code queries this object.
 */
public class GameContext2 implements BuildingInfoProvider {

    /**
     * Read once when the class loads, from the os.name system property; a value such as "Mac OS X"
     * contains "Mac" and gives true, while "Linux" gives false. The field is public and not final,
     * so any code can overwrite it afterwards.
     */
    public static boolean isMac = System.getProperty("os.name").contains("Mac");

    /**
     * Also read once at class load, from os.arch, using a case-sensitive prefix test. "aarch64"
     * gives true, while "amd64" or "x86_64" give false.
     */
    public static boolean isArm64 = System.getProperty("os.arch").startsWith("aarch64");

    // Shared game services stored in a single context
    private com.dralevia.robotopia.controllers.MakeryBuildingController makeryController;
    private com.dralevia.robotopia.controllers.OfficeBuildingController officeController;
    private com.dralevia.robotopia.controllers.StationBuildingController stationController;
    private com.dralevia.robotopia.controllers.DocksBuildingController docksController;
    private com.dralevia.robotopia.controllers.HumanSecretController humanSecretController;
    /**
     * Holds the robot secret controller, which is read back through getSecretController rather
     * than a getter named after the field.
     */
    private com.dralevia.robotopia.controllers.RobotSecretController robotSecretController;
    /**
     * Holds a GstatClient: setSceneState writes it and getGstatClient reads it.
     */
    private GstatClient sceneState;
    /**
     * Holds an AuthenticationManager, which setInputHandler writes and getAuthenticationManager
     * reads.
     */
    private AuthenticationManager inputHandler;
    private AnalyticsManager assets;
    private com.dralevia.robotopia.controllers.BaseBuildingController baseBuildingController;
    /**
     * Holds the CameraPanner that setCameraPanner stores.
     */
    private CameraPanner economyManager;
    private BuildingMenuBar mainMenu;
    /**
     * One reference serves two getters: getOfflineSimulator returns it as a GameSimulator and
     * getSimulator returns it as a Simulator. A single setSimulation call therefore changes what
     * both return.
     */
    private GameSimulator simulation;
    /**
     * analytics and interstitials share the AnalyticsTracker type but are separate fields that may
     * hold different instances; getAnalytics reads this one.
     */
    private AnalyticsTracker analytics;
    /**
     * Holds a StatListener, written by setAds and read by getAds.
     */
    private StatListener ads;
    /**
     * Written by setInterstitials and read back through getFirebase.
     */
    private AnalyticsTracker interstitials;
    /**
     * Written by setVideoAds and read through getRewardedVideo.
     */
    private RewardedVideoProvider videoAds;
    private Clock clock;
    private IntroListener introListener;
    private FrameManager frameManager;
    private splash.SplashScreen loadingScreen;
    private PlatformUtils platformUtils;
    private com.dralevia.robotopia.controllers.BaseController selectedBuilding;
    private ClickManager clickManager;
    private OfferManager offerManager;
    private com.dralevia.robotopia.managers.MiniOfferManager miniOfferManager;
    /**
     * Holds the RenderLayers instance used by setRenderLayers and getRenderLayers.
     */
    private RenderLayers tutorial;
    /**
     * Owned here for shutdown. releaseResources disposes the backend and clears this field, and
     * pauseAudio and resumeAudio skip it while it is null.
     */
    private com.dralevia.robotopia.audio.WwiseBackend audioManager;
    private StoreManager storeManager;
    /**
     * This AnalyticsTracker comes from the app.notifications package and is a different type from
     * the one held by analytics and interstitials. Only setTracker and getTracker touch it.
     */
    private app.notifications.AnalyticsTracker tracker;
    private NotificationHandler notifications;
    private ProgressTracker localization;
    /**
     * The forwarding methods for buildings, masters and recipes dereference this field without
     * checking it. While it is null, each of them throws NullPointerException.
     */
    private GameData gameData;
    private SaveDataManager saveDataManager;
    /**
     * Read without a null check by getLevel and getWarehouseProvider, so a null value makes both
     * throw NullPointerException.
     */
    private PlayerData playerData;
    private WorldEnvironment worldEnvironment;
    private ControllersUIManager controllersUi;
    private IfirebaseCrashlytics crashlytics;
    private BasicUIManager basicUi;
    /**
     * Holds the NotificationScheduler, written by setSessionData and read by
     * getNotificationManager. It is independent of the NotificationHandler kept in notifications.
     */
    private NotificationScheduler sessionData;
    /**
     * Written by setCurrentMineAreaController and read by getMineController.
     */
    private MineAreaController mineArea;
    /**
     * releaseResources drops this reference without calling any method on the simulation first.
     */
    private CitySimulation citySimulation;
    /**
     * Written by setActiveMineAreaController and read by getMiningManager. The two mine-area
     * fields are independent, so setting one leaves the other unchanged.
     */
    private MineAreaController secondaryMineArea;
    private TriggerSystem triggerSystem;
    private DialogManager dialogManager;
    /**
     * Holds a StorageBridge, despite its name. The ProgressTracker instance is kept in
     * localization instead.
     */
    private StorageBridge progressTracker;
    private NavigationManager navigationManager;
    private EventBroadcaster eventBroadcaster;
    /**
     * Holds the EffectsManager: setHudManager writes it and getEffectsManager reads it.
     */
    private EffectsManager hudManager;
    /**
     * Holds a ConfigStore, written by setTokenManager and read by getTokenManager.
     */
    private ConfigStore tokenManager;
    /**
     * Public and mutable with no accessor pair, so callers read and assign it directly.
     */
    public LanguageManager languageManager;
    /** Effects that belong to an owner (mine shafts, mine areas, hints), obtained, updated and drawn per owner. */
    public final EffectRegistry effects = new EffectRegistry();
    /** Effects that recipe buildings spawn and update per owner. */
    public final EffectRegistry updater = new EffectRegistry();
    /**
     * Written by setCloudSaveManager and read through getSaveFlow.
     */
    private CloudSaveManager cloudSaveManager;
    private QuestManager questManager;
    /**
     * Holds a Lifecycle, exposed through setRaceManager and getRaceManager.
     */
    private Lifecycle raceManager;
    private TimerManager timerManager;
    /**
     * Holds the GameApp: setPushManager stores it and getSyncManager returns it.
     */
    private GameApp pushManager;
    private GameHelperManager gameHelperManager;
    private AchievementManager achievementManager;
    private GameActionsManager gameActionsManager;
    private DailyQuestManager dailyQuestManager;
    /**
     * Holds a DisposableRegistry, stored by setWorldManager and returned by getDisposer.
     */
    private DisposableRegistry worldManager;
    private OfferPopupManager offerPopupManager;
    /**
     * Holds the GameResourceManager returned by getAtlas. Within this class, dispose2 is called on
     * it from releaseResources alone.
     */
    private GameResourceManager serviceRegistry;
    private SkillManager skillManager;
    private TooltipManager tooltipManager;
    /**
     * Holds a CoinPackRegistry, stored by setCampaignManager and returned by getCoinVisuals.
     */
    private CoinPackRegistry campaignManager;
    /**
     * Holds the MiningBuildingManager, written by setRatingManager and read by
     * getMiningBuildingManager.
     */
    private com.dralevia.robotopia.managers.MiningBuildingManager ratingManager;
    /**
     * Holds the TimedGiftBuildingController, written by setTimedGiftBuildingController and read by
     * getTimedGiftController.
     */
    private com.dralevia.robotopia.controllers.TimedGiftBuildingController adManager;
    private GameScreen gameScreen;
    private com.dralevia.robotopia.controllers.SmeltingBuildingController smeltingController;
    private com.dralevia.robotopia.controllers.CraftingBuildingController craftingController;

    /**
     * Clears three references in a fixed order: the city simulation is dropped, the resource
     * manager is disposed and dropped, then the audio backend is disposed and dropped. Each step
     * checks for null first, so a second call, or a call before those services were set, does
     * nothing for them. Afterwards getAtlas, getAudio and getCitySimulationManager return null
     * until new instances are set. Every other field keeps its reference.
     */
    public void releaseResources(boolean disposeGameOnly) {
        if (citySimulation != null) {
            citySimulation = null;
        }

        if (serviceRegistry != null) {
            // If dispose2 throws, the exception leaves this method before the next line runs. The
            // field then keeps its reference and the audio step is skipped.
            serviceRegistry.dispose2();
            serviceRegistry = null;
        }

        if (audioManager != null) audioManager.dispose();
        // The field is cleared outside the null check, so it ends null whether or not dispose ran.
        audioManager = null;
    }

    /**
     * Forwards to the audio backend only when one is set. Before setAudioManager, or after
     * releaseResources, the call does nothing.
     */
    public void pauseAudio() {
        if (audioManager != null) audioManager.pause();
    }

    /**
     * Uses the same null guard as pauseAudio. It does not track whether audio was paused, so the
     * backend receives resume whatever its current state.
     */
    public void resumeAudio() {
        if (audioManager != null) audioManager.resume();
    }

    /**
     * Returns the GameApp stored by setPushManager; the getter and setter names differ but both
     * use pushManager.
     */
    public GameApp getSyncManager() {
        return pushManager;
    }

    public void setCraftingBuildingController(com.dralevia.robotopia.controllers.CraftingBuildingController craftingController) {
        this.craftingController = craftingController;
    }

    public GameData getGameData() {
        return gameData;
    }

    public void setDailyQuestManager(DailyQuestManager dailyQuestManager) {
        this.dailyQuestManager = dailyQuestManager;
    }

    public GameHelperManager getGameHelperManager() {
        return gameHelperManager;
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * Returns the CoinPackRegistry stored by setCampaignManager.
     */
    public CoinPackRegistry getCoinVisuals() {
        return campaignManager;
    }

    public void setWorldManager(DisposableRegistry worldManager) {
        this.worldManager = worldManager;
    }

    /**
     * Returns the registry set by setServiceRegistry. It is null after releaseResources has
     * disposed that registry.
     */
    public GameResourceManager getAtlas() {
        return serviceRegistry;
    }

    public void setDocksBuildingController(com.dralevia.robotopia.controllers.DocksBuildingController docksController) {
        this.docksController = docksController;
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    public void setHudManager(EffectsManager hudManager) {
        this.hudManager = hudManager;
    }

    public com.dralevia.robotopia.controllers.HumanSecretController getHumanSecretController() {
        return humanSecretController;
    }

    public void setWorldEnvironment(WorldEnvironment worldEnvironment) {
        this.worldEnvironment = worldEnvironment;
    }

    public Clock getClock() {
        return clock;
    }

    public void setRenderLayers(RenderLayers tutorial) {
        this.tutorial = tutorial;
    }

    /**
     * Returns the CloudSaveManager stored by setCloudSaveManager.
     */
    public CloudSaveManager getSaveFlow() {
        return cloudSaveManager;
    }

    public void setInterstitials(AnalyticsTracker interstitials) {
        this.interstitials = interstitials;
    }

    public StorageBridge getProgressTracker() {
        return progressTracker;
    }

    public void setAds(StatListener ads) {
        this.ads = ads;
    }

    public BuildingMenuBar getMenu() {
        return mainMenu;
    }

    public void setCrashlytics(IfirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    public com.dralevia.robotopia.controllers.MakeryBuildingController getMakeryController() {
        return makeryController;
    }

    public void setVideoAds(RewardedVideoProvider videoAds) {
        this.videoAds = videoAds;
    }

    public RewardedVideoProvider getRewardedVideo() {
        return videoAds;
    }

    public com.dralevia.robotopia.managers.MiniOfferManager getMiniOfferManager() {
        return miniOfferManager;
    }

    public void setPushManager(GameApp pushManager) {
        this.pushManager = pushManager;
    }

    /**
     * Returns the ratingManager field, which holds a MiningBuildingManager.
     */
    public com.dralevia.robotopia.managers.MiningBuildingManager getMiningBuildingManager() {
        return ratingManager;
    }

    public void setGameActionsManager(GameActionsManager gameActionsManager) {
        this.gameActionsManager = gameActionsManager;
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Returns the NotificationScheduler from sessionData, not the NotificationHandler that
     * getNotifications returns.
     */
    public NotificationScheduler getNotificationManager() {
        return sessionData;
    }

    public void setGameHelperManager(GameHelperManager gameHelperManager) {
        this.gameHelperManager = gameHelperManager;
    }

    /**
     * Returns the OfferManager stored by setOfferManager.
     */
    public OfferManager getShopManager() {
        return offerManager;
    }

    public void setCampaignManager(CoinPackRegistry campaignManager) {
        this.campaignManager = campaignManager;
    }

    public OfferPopupManager getOfferPopupManager() {
        return offerPopupManager;
    }

    public void setGameScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public com.dralevia.robotopia.controllers.OfficeBuildingController getOfficeController() {
        return officeController;
    }

    public void setHumanSecretController(com.dralevia.robotopia.controllers.HumanSecretController humanSecretController) {
        this.humanSecretController = humanSecretController;
    }

    /**
     * Returns the same field as getSimulator, so both reflect the latest setSimulation call.
     */
    public GameSimulator getOfflineSimulator() {
        return simulation;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public IntroListener getIntroListener() {
        return introListener;
    }

    public void setIntroListener(IntroListener introListener) {
        this.introListener = introListener;
    }

    public FrameManager getFrameManager() {
        return frameManager;
    }

    public void setFrameManager(FrameManager frameManager) {
        this.frameManager = frameManager;
    }

    public splash.SplashScreen getLoadingScreen() {
        return loadingScreen;
    }

    public void setLoadingScreen(splash.SplashScreen loadingScreen) {
        this.loadingScreen = loadingScreen;
    }

    public PlatformUtils getPlatformUtils() {
        return platformUtils;
    }

    public void setPlatformUtils(PlatformUtils platformUtils) {
        this.platformUtils = platformUtils;
    }

    /** The building the player last entered; null while none is. */
    public void setSelectedBuilding(com.dralevia.robotopia.controllers.BaseController selectedBuilding) {
        this.selectedBuilding = selectedBuilding;
    }

    public EventBroadcaster getEventBroadcaster() {
        return eventBroadcaster;
    }

    public void setCloudSaveManager(CloudSaveManager cloudSaveManager) {
        this.cloudSaveManager = cloudSaveManager;
    }

    public ConfigStore getTokenManager() {
        return tokenManager;
    }

    public void setProgressTracker(StorageBridge progressTracker) {
        this.progressTracker = progressTracker;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public void setMainMenu(BuildingMenuBar mainMenu) {
        this.mainMenu = mainMenu;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    public void setMakeryController(com.dralevia.robotopia.controllers.MakeryBuildingController makeryController) {
        this.makeryController = makeryController;
    }

    /**
     * Returns the robot secret controller. The human counterpart has its own getter,
     * getHumanSecretController.
     */
    public com.dralevia.robotopia.controllers.RobotSecretController getSecretController() {
        return robotSecretController;
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    public SaveDataManager getSaveManager() {
        return saveDataManager;
    }

    public void setMiniOfferManager(com.dralevia.robotopia.managers.MiniOfferManager miniOfferManager) {
        this.miniOfferManager = miniOfferManager;
    }

    /**
     * Returns null before setAudioManager is called and again after releaseResources.
     */
    public com.dralevia.robotopia.audio.WwiseBackend getAudio() {
        return audioManager;
    }

    /**
     * Returns the StoreManager stored by setStoreManager.
     */
    public StoreManager getPurchaseManager() {
        return storeManager;
    }

    public void setRatingManager(com.dralevia.robotopia.managers.MiningBuildingManager ratingManager) {
        this.ratingManager = ratingManager;
    }

    public CitySimulation getCitySimulationManager() {
        return citySimulation;
    }

    public GstatClient getGstatClient() {
        return sceneState;
    }

    public void setNavigationManager(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    /**
     * Returns the WorldEnvironment stored by setWorldEnvironment.
     */
    public WorldEnvironment getWeatherController() {
        return worldEnvironment;
    }

    public SkillManager getSkillManager() {
        return skillManager;
    }

    public void setSessionData(NotificationScheduler sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * Returns the TriggerSystem stored by setTriggerSystem.
     */
    public TriggerSystem getTriggerManager() {
        return triggerSystem;
    }

    public com.dralevia.robotopia.controllers.SmeltingBuildingController getSmeltingController() {
        return smeltingController;
    }

    public void setOfferManager(OfferManager offerManager) {
        this.offerManager = offerManager;
    }

    public com.dralevia.robotopia.controllers.StationBuildingController getStationBuildingController() {
        return stationController;
    }

    public void setOfferPopupManager(OfferPopupManager offerPopupManager) {
        this.offerPopupManager = offerPopupManager;
    }

    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    public Lifecycle getRaceManager() {
        return raceManager;
    }

    public void setOfficeController(com.dralevia.robotopia.controllers.OfficeBuildingController officeController) {
        this.officeController = officeController;
    }

    public AnalyticsManager getAssets() {
        return assets;
    }

    /**
     * Returns secondaryMineArea, which is set through setActiveMineAreaController. It is not the
     * controller that getMineController returns.
     */
    public MineAreaController getMiningManager() {
        return secondaryMineArea;
    }

    public void setSimulation(GameSimulator simulation) {
        this.simulation = simulation;
    }

    @Override
    public BuildingsData getBuildingsData() {
        // Nothing is cached here: each call asks whichever GameData is stored at that moment, so a
        // later setGameData changes the answer. A null gameData makes the call throw
        // NullPointerException.
        return gameData.getBuildingsData();
    }

    @Override
    public int getLevel() {
        // Reads the level from the current playerData on each call instead of keeping a copy.
        return playerData.getLevel();
    }

    @Override
    public MasterData getMasterByID(String masterID) {
        // The ID is passed through unchanged. How an unknown or null ID is handled depends on
        // gameData.
        return gameData.getMasterByID(masterID);
    }

    @Override
    public RecipeData getRecipeByID(String recipeID) {
        // Like getMasterByID, this forwards to the current gameData with no lookup or check of its
        // own.
        return gameData.getRecipeByID(recipeID);
    }

    /**
     * Exposes the same GameSimulator instance that getOfflineSimulator returns, seen through the
     * Simulator interface. It returns null until setSimulation is called.
     */
    @Override
    public Simulator getSimulator() {
        return simulation;
    }

    @Override
    public WarehouseProvider getWarehouseProvider() {
        // The warehouse comes from player data rather than game data, so it follows whichever
        // PlayerData was last set.
        return playerData.getWarehouse();
    }

    /**
     * Returns the NotificationHandler set by setNotifications.
     */
    public NotificationHandler getNotifications() {
        return notifications;
    }

    public com.dralevia.robotopia.controllers.TimedGiftBuildingController getTimedGiftController() {
        return adManager;
    }

    public void setEventBroadcaster(EventBroadcaster eventBroadcaster) {
        this.eventBroadcaster = eventBroadcaster;
    }

    /**
     * Returns the AuthenticationManager stored by setInputHandler.
     */
    public AuthenticationManager getAuthenticationManager() {
        return inputHandler;
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }

    public void setTokenManager(ConfigStore tokenManager) {
        this.tokenManager = tokenManager;
    }

    public com.dralevia.robotopia.controllers.BaseBuildingController getBaseBuildingController() {
        return baseBuildingController;
    }

    public TooltipManager getTooltipManager() {
        return tooltipManager;
    }

    public void setPlayerData(PlayerData playerData) {
        this.playerData = playerData;
    }

    /**
     * Returns the mine area set through setCurrentMineAreaController.
     */
    public MineAreaController getMineController() {
        return mineArea;
    }

    public void setQuestManager(QuestManager questManager) {
        this.questManager = questManager;
    }

    /**
     * Returns the BasicUIManager stored by setBasicUi.
     */
    public BasicUIManager getHud() {
        return basicUi;
    }

    /**
     * Replacing the registry here does not dispose the previous one. releaseResources reaches only
     * the instance stored when it runs.
     */
    public void setServiceRegistry(GameResourceManager serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }

    public app.notifications.AnalyticsTracker getTracker() {
        return tracker;
    }

    public void setAchievementManager(AchievementManager achievementManager) {
        this.achievementManager = achievementManager;
    }

    public void setLocalization(ProgressTracker localization) {
        this.localization = localization;
    }

    public CameraPanner getCameraController() {
        return economyManager;
    }

    public void setAnalytics(AnalyticsTracker analytics) {
        this.analytics = analytics;
    }

    public void setRobotSecretController(com.dralevia.robotopia.controllers.RobotSecretController robotSecretController) {
        this.robotSecretController = robotSecretController;
    }

    /**
     * Returns the ClickManager stored by setClickManager.
     */
    public ClickManager getInteractionManager() {
        return clickManager;
    }

    public void setAssets(AnalyticsManager assets) {
        this.assets = assets;
    }

    public void setSaveDataManager(SaveDataManager saveDataManager) {
        this.saveDataManager = saveDataManager;
    }

    /**
     * Returns the ControllersUIManager stored by setControllersUi.
     */
    public ControllersUIManager getGameUI() {
        return controllersUi;
    }

    public void setTracker(app.notifications.AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public void setStoreManager(StoreManager storeManager) {
        this.storeManager = storeManager;
    }

    public com.dralevia.robotopia.controllers.CraftingBuildingController getCraftingController() {
        return craftingController;
    }

    public void setNotifications(NotificationHandler notifications) {
        this.notifications = notifications;
    }

    public void setSceneState(GstatClient sceneState) {
        this.sceneState = sceneState;
    }

    public DailyQuestManager getDailyQuestManager() {
        return dailyQuestManager;
    }

    /**
     * Overwriting the backend neither pauses nor disposes the previous one. That old instance is
     * no longer reached by pauseAudio, resumeAudio or releaseResources.
     */
    public void setAudioManager(com.dralevia.robotopia.audio.WwiseBackend audioManager) {
        this.audioManager = audioManager;
    }

    public void setSmeltingBuildingController(com.dralevia.robotopia.controllers.SmeltingBuildingController smeltingController) {
        this.smeltingController = smeltingController;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public void setInputHandler(AuthenticationManager inputHandler) {
        this.inputHandler = inputHandler;
    }

    public void setStationBuildingController(com.dralevia.robotopia.controllers.StationBuildingController stationController) {
        this.stationController = stationController;
    }

    /**
     * Returns the DisposableRegistry stored by setWorldManager.
     */
    public DisposableRegistry getDisposer() {
        return worldManager;
    }

    public void setBaseBuildingController(com.dralevia.robotopia.controllers.BaseBuildingController baseBuildingController) {
        this.baseBuildingController = baseBuildingController;
    }

    public void setRaceManager(Lifecycle raceManager) {
        this.raceManager = raceManager;
    }

    public com.dralevia.robotopia.controllers.DocksBuildingController getDocksBuildingController() {
        return docksController;
    }

    /**
     * Writes mineArea, which getMineController reads.
     */
    public void setCurrentMineAreaController(MineAreaController mineArea) {
        this.mineArea = mineArea;
    }

    /**
     * Writes secondaryMineArea, which getMiningManager reads.
     */
    public void setActiveMineAreaController(MineAreaController secondaryMineArea) {
        this.secondaryMineArea = secondaryMineArea;
    }

    /**
     * Returns the EffectsManager stored by setHudManager.
     */
    public EffectsManager getEffectsManager() {
        return hudManager;
    }

    public void setBasicUi(BasicUIManager basicUi) {
        this.basicUi = basicUi;
    }

    public void setTimerManager(TimerManager timerManager) {
        this.timerManager = timerManager;
    }

    public RenderLayers getRenderLayers() {
        return tutorial;
    }

    public void setCameraPanner(CameraPanner economyManager) {
        this.economyManager = economyManager;
    }

    public void setTimedGiftBuildingController(com.dralevia.robotopia.controllers.TimedGiftBuildingController adManager) {
        this.adManager = adManager;
    }

    /**
     * Returns the interstitials field, an AnalyticsTracker that may be a different instance from
     * the one getAnalytics returns.
     */
    public AnalyticsTracker getFirebase() {
        return interstitials;
    }

    /**
     * A simulation set here is dropped by the next releaseResources call.
     */
    public void setCitySimulation(CitySimulation citySimulation) {
        this.citySimulation = citySimulation;
    }

    public void setTooltipManager(TooltipManager tooltipManager) {
        this.tooltipManager = tooltipManager;
    }

    public StatListener getAds() {
        return ads;
    }

    public void setClickManager(ClickManager clickManager) {
        this.clickManager = clickManager;
    }

    public void setTriggerSystem(TriggerSystem triggerSystem) {
        this.triggerSystem = triggerSystem;
    }

    /**
     * Returns the IfirebaseCrashlytics instance stored by setCrashlytics.
     */
    public IfirebaseCrashlytics getCrashLogger() {
        return crashlytics;
    }

    public void setControllersUi(ControllersUIManager controllersUi) {
        this.controllersUi = controllersUi;
    }
}
