/*
 * Runs one limited-time event: it holds the event's user data, coins, warehouse, mine areas,
 * mining buildings, quests and an offline simulator, and drives HUD, dialog and balloon updates
 * from the event's state. The lifecycle goes in order: initialize creates the city simulation,
 * setLTEUserData supplies the data, reInit builds the warehouse, quest manager, simulator and
 * buildings, and deInit tears them down again. Each frame, process runs the once-a-second
 * countdown through secondlyAct and advances the mining buildings while the player is in an event
 * location. Subclasses supply the base building, the recipe buildings, the level-up rules and
 * endLTE, which endLTETask runs when scheduled.
 */
package com.dralevia.robotopia.lte;

import simulation.LteSimulator;
import simulation.Simulator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.controllers.WarehouseProvider;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.LTEData;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.data.Warehouse;
import com.dralevia.robotopia.data.gamedata.BuildingsData;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.events.NewLteMineUnlockedEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.lte.MineAreaBuildEvent;
import com.dralevia.robotopia.lte.LTEScheduler.LTEEventState;
import com.dralevia.robotopia.lte.kansas.LteQuestManager;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.managers.citysim.SimulationHost;
import com.dralevia.robotopia.managers.citysim.Zeppelin;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.ItemTags;
import app.city.view.BaseBuildingActor;
import app.city.view.WorldRenderer;
import app.platform.GameApp;
import app.text.LocalizationKey;

import java.util.Iterator;

/**
 * Generic over the event's user-data type; it observes the event bus, and its BuildingInfoProvider
 * answers come from the event's game data, the offline simulator and the warehouse.
 */
public abstract class LTEManager<T extends LTEUserData> implements IObserver, BuildingInfoProvider {
    /**
     * Assigned by the subclass in initializeBaseBuildingController; deInit unregisters it from the
     * event bus and sets it to null.
     */
    protected LTEBaseBuildingController lteBaseBuildingController;
    /**
     * Null until setLTEUserData and again after deInit. getLevel, getMasters, addMaster,
     * checkOfflineSimulation and process guard against null, while getCoins, addCoins, the
     * quest-progress methods and reInit assume it is set.
     */
    protected T lteUserData;
    /**
     * Rebuilt on every reInit over the user data's warehouse data; addBundle puts bundle materials
     * here.
     */
    protected Warehouse warehouse;
    private LteQuestManager questManager;
    private LTEMineAreaController baseMineController;
    private LTEMineAreaController temporaryMineController;
    private LteSimulator offlineSimulator;
    /**
     * Mining-building controllers grouped by mine id; each controller added here is also added to
     * allMiningBuildings, and both are cleared together in deInit.
     */
    protected ObjectMap<String, Array<LTEMiningBuildingController>> miningBuildingsMap = new ObjectMap<>();
    protected Array<LTEMiningBuildingController> allMiningBuildings = new Array<>();
    /**
     * Filled only by the public addMineAreaController overload, keyed by the mine config id;
     * deInit unregisters each value before clearing.
     */
    protected ObjectMap<String, LTEMineAreaController> mineAreaControllersMap = new ObjectMap<>();
    private SimulationHost citySimulation;
    /**
     * Rebuilt by readData; registerUnlockable skips null and entries already present by equals.
     */
    private Array<IUnlockable> lteUnlockables = new Array<>();
    private LTEEventState lteState;
    /**
     * Starts at 1 so that the first process call already reaches the threshold and runs
     * secondlyAct at once.
     */
    private float secondlyActValue = 1;
    private boolean isInitialized;
    /**
     * True while the intro camera sequence runs; while set, secondlyAct skips balloon timer
     * updates and setEventState(ANNOUNCED) skips spawning the balloon.
     */
    private boolean balloonIntro;

    /**
     * Wraps endLTE so it can be handed out via getEndLTETask for scheduling and stopped with
     * cancelEndEventTask.
     */
    private final Timer.Task endLTETask;

    public LTEManager() {
        // Registering at construction, before any user data exists, is why the event handlers and
        // checkOfflineSimulation must tolerate a missing state or null data.
        EventManager.getInstance().registerObserver(this);
        endLTETask = new Timer.Task() {
            @Override
            public void run() {
                endLTE();
            }
        };
    }

    /**
     * The subclass hook must set lteBaseBuildingController before its renderer is fetched on the
     * next line.
     */
    private void addBaseBuilding() {
        initializeBaseBuildingController();
        GameApp.getServices().getGameScreen().getGameRenderer().addRenderable(lteBaseBuildingController.getRenderer());
    }

    /**
     * Creates the controller from its id through the factory and adds its renderer; the
     * upper-ground UI is shown only when the game is already in LTE mode. It does not put the
     * controller into mineAreaControllersMap, which is left to the public overload.
     */
    private LTEMineAreaController addMineAreaController(String mineAreaId) {
        LTEMineAreaController mineAreaController = (LTEMineAreaController) ControllerFactory.createController(mineAreaId);
        GameApp.getServices().getGameScreen().getGameRenderer().addRenderable(mineAreaController.getRenderer());
        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getServices().getGameUI().showLTEUpGroundBuildingUI(mineAreaController.getUi());
        }

        // Each call moves the right navigation bound, so the mine area created last defines it.
        // Example: renderer x 1000, getWidth2 400, referenceWidth 1280 gives 1000 + 400 + 640 =
        // 2040.
        GameApp.getServices().getNavigationManager().setLteRightLinePosition(mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() + WorldRenderer.referenceWidth/2);

        return mineAreaController;
    }

    /**
     * Second half of the intro: the camera slides to the right edge of the base building's main
     * part, then to the balloon's spawn point.
     */
    private void balloonIntroMoveToBaseBuiding() {
        final BaseBuildingActor baseActor = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();
        GameApp.getServices().getCameraController().slideToXWithCallback(baseActor.getX() + baseActor.getMainBuildingWidth(), new Runnable() {
            @Override
            public void run() {
                Zeppelin balloon = GameApp.getServices().getCitySimulationManager().spawnLTEBalloon();
                GameApp.getServices().getCameraController().animateTo(balloon.getSpawnPoint().x, balloon.getSpawnPoint().y, 0.75f, 0.45f);

                // After 4.5 seconds this reverses every lock that balloonIntro applied, in the
                // same set: camera, movement, UI elements, clickables and dim. Only then is
                // balloonIntro cleared, so balloon timer updates resume.
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getServices().getCameraController().unlock();
                        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
                        GameApp.getServices().getInteractionManager().enableAllUIElements();
                        GameApp.getServices().getInteractionManager().enableAllClickables();
                        GameApp.getServices().getGameScreen().getUiStage().undim();
                        balloonIntro = false;
                    }
                }, 4.5f);
            }
        });
    }

    /**
     * Each mining building adds its own slots; checkOfflineSimulation calls this right after
     * resetting the simulator so it sees the current buildings.
     */
    protected void addBuildingSlotsToSimulator() {
        for (LTEMiningBuildingController lteMiningBuildingController: allMiningBuildings) {
            lteMiningBuildingController.addSlotsToSimulator();
        }
    }

    public void addBundle(BundleData bundle, OriginType originType, Origin origin) {
        // Converts the enum origin to its name and delegates to the String overload.
        addBundle(bundle, originType, origin.name());
    }

    /**
     * Negative amounts spend, and the result is clamped at zero. The event reports the requested
     * amount, not the applied change: coins 30 with amount -50 gives a total of 0, and the event
     * carries change -50 and final 0.
     */
    public void addCoins(long amount) {
        long totalCoins = getCoins();
        totalCoins += amount;
        if(totalCoins < 0) {
            totalCoins = 0;
        }
        lteUserData.coins = totalCoins;

        CoinsChangeEvent coinsChangeEvent = EventManager.getInstance().obtainEvent(CoinsChangeEvent.class);
        coinsChangeEvent.setChangeAmount(amount);
        coinsChangeEvent.setFinalAmount(totalCoins);
        coinsChangeEvent.setContext(GameContext.LTE);

        EventManager.getInstance().fireEvent(coinsChangeEvent);
    }

    /**
     * Adds the master and fires the unlock event only if its id is not already owned (compared by
     * equals). The offer widget check still runs when the master was already owned.
     */
    public void addMaster(String id) {
        if(lteUserData == null) return;
        if(!getMasters().contains(id, false)){
            lteUserData.addMaster(id);
            MasterCardUnlockEvent masterCardUnlockEvent = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
            masterCardUnlockEvent.setMasterId(id);
            EventManager.getInstance().fireEvent(masterCardUnlockEvent);
        }

        // The widget is hidden once the owned count matches the game data's master list size; see
        // shouldShowManagersOffer.
        if(!shouldShowManagersOffer()){
            GameApp.getServices().getHud().hideLteOfferWidget();
        }
    }

    /**
     * Records the mine in user data, builds and renders its controller, announces it, then saves.
     * The controller is returned but not put into mineAreaControllersMap here.
     */
    public LTEMineAreaController addMineArea(MineConfigData mineConfigData) {
        lteUserData.addMineAreaData(mineConfigData.getId());
        LTEMineAreaController lteMineAreaController = addMineAreaController(mineConfigData.getId());

        NewLteMineUnlockedEvent mineUnlockedEvent = EventManager.getInstance().obtainEvent(NewLteMineUnlockedEvent.class);
        mineUnlockedEvent.setMineID(mineConfigData.getId());
        EventManager.getInstance().fireEvent(mineUnlockedEvent);

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        return lteMineAreaController;
    }

    /**
     * Locks the camera, movement and all input and dims the UI; balloonIntroMoveToBaseBuiding
     * undoes all of these after its delay.
     */
    protected void balloonIntro() {
        balloonIntro = true;
        GameApp.getServices().getCameraController().lock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();
        GameApp.getServices().getGameScreen().getUiStage().dim(0.1f);

        // If goUp returns true, the sequence continues in its callback; if it returns false, it
        // starts at once, so it runs exactly once either way.
        if(!GameApp.getServices().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                balloonIntroMoveToBaseBuiding();
            }
        })) {
            balloonIntroMoveToBaseBuiding();
        }
    }

    /**
     * Runs only while the event is ONGOING and data is loaded. The simulator is reset, refilled
     * with the current building slots, and then made to process the elapsed event time.
     */
    public void checkOfflineSimulation() {
        if(getEventState() != LTEEventState.ONGOING) return;

        if(lteUserData == null) return;
        offlineSimulator.reset();
        addBuildingSlotsToSimulator();
        offlineSimulator.processElapsedLte();
    }

    /**
     * The main reward master card goes to the player's data, not to the event's master list. The
     * event is marked completed and saved before any UI is shown, so completion persists even if
     * the dialog is never confirmed.
     */
    public void completeLTE() {
        String mainReward = GameApp.getLteState().getGameData().getMainRewardMasterID();
        GameApp.getServices().getPlayerData().addMasterCard(mainReward, 1, OriginType.lte, "event_complete");
        lteUserData.setCompleted();
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            if(GameApp.getServices().getDialogManager().hasDialogsOpen()) {
                GameApp.getServices().getDialogManager().hideAllDialogs();
            }

            if(GameApp.getServices().getGameHelperManager().hasOngoingHelper()) {
                GameApp.getServices().getGameHelperManager().getOngoingHelper().dispose();
            }

            // In LTE mode, open dialogs and any running helper are cleared first, then the mode
            // switch shows the completion dialog in its callback.
            GameApp.getServices().getNavigationManager().switchGameMode(() -> {
                GameApp.getServices().getDialogManager().showLteCompleteDialog(() -> {
                    // deInit runs before the switch to PASSIVE; the state change then starts the
                    // balloon's departure if the previous state was ONGOING. The dialog is shown
                    // the next level, getLevel() + 1.
                    deInit();
                    setEventState(LTEEventState.PASSIVE);
                }, () -> {

                }, getLevel() + 1);
            });
        } else if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            // In GAME mode the dialog is shown directly with the same confirm logic; in any other
            // mode nothing is shown.
            GameApp.getServices().getDialogManager().showLteCompleteDialog(() -> {
                deInit();
                setEventState(LTEEventState.PASSIVE);
            }, () -> {

            }, getLevel() + 1);
        }
    }

    /**
     * Persists the new building before creating its controller, then registers the controller in
     * allMiningBuildings and in its mine's bucket.
     */
    public LTEMiningBuildingController createNewMiningBuilding(String mineId, int slotIndex) {
        MiningBuildingUserData buildingUserData = lteUserData.addMiningBuilding(mineId, slotIndex);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        LTEMiningBuildingController miningBuildingController = initMiningBuilding(buildingUserData);
        allMiningBuildings.add(miningBuildingController);
        // Buckets are created lazily, on the first building of a mine.
        if (!miningBuildingsMap.containsKey(buildingUserData.getMineId())) {
            Array<LTEMiningBuildingController> buildingControllers = new Array<>();
            miningBuildingsMap.put(buildingUserData.getMineId(), buildingControllers);
        }
        miningBuildingsMap.get(buildingUserData.getMineId()).add(miningBuildingController);

        // When the player is underground, baseMineController must be set, since its id is read
        // here; the UI is shown only for buildings in that base mine.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND &&
                baseMineController.getMineConfigData().getId().equals(mineId)) {
            GameApp.getServices().getGameUI().showLTEMiningBuildingUI(miningBuildingController.getUi());
        }

        MiningBuildingDeployEndEvent event = EventManager.getInstance().obtainEvent(MiningBuildingDeployEndEvent.class);
        event.setMineId(mineId);
        event.setSegmentIndex(slotIndex);
        EventManager.getInstance().fireEvent(event);
        return miningBuildingController;
    }

    /**
     * Drops the user data, LTE offers, renderers and UI, unregisters every controller, and
     * disposes the quest manager and city simulation. questManager must have been created by
     * reInit, since it is dereferenced here.
     */
    protected void deInit() {
        //Cleaning userdata
        lteUserData = null;

        GameApp.getServices().getMiniOfferManager().reInitLTEOffers();

        //Cleaning rendering objects and components
        GameApp.getServices().getGameScreen().getGameRenderer().clearLteRenderers();

        GameApp.getServices().getGameUI().removeAllLTEMiningBuildingUI();
        GameApp.getServices().getGameUI().removeAllLTUpgroundBuildingUI();

        if(lteBaseBuildingController != null) {
            EventManager.getInstance().unregisterObserver(lteBaseBuildingController);
            lteBaseBuildingController = null;
        }

        // Each controller is unregistered from the event bus before the map is cleared, so no
        // stale controller keeps receiving events.
        for (ObjectMap.Entry<String, LTEMineAreaController> entry : mineAreaControllersMap) {
            LTEMineAreaController mineAreaController = entry.value;
            EventManager.getInstance().unregisterObserver(mineAreaController);
        }
        mineAreaControllersMap.clear();

        for (LTEMiningBuildingController miningBuildingController: allMiningBuildings) {
            EventManager.getInstance().unregisterObserver(miningBuildingController);
        }
        allMiningBuildings.clear();
        miningBuildingsMap.clear();

        questManager.dispose();
        questManager = null;

        // After this, getOfflineSimulator and getSimulator return null until the next reInit.
        offlineSimulator = null;

        getCitySimulation().dispose();
    }

    /**
     * The loop does not stop at the first match, so every building holding this master loses it.
     */
    public void findAndRemoveMasterFromMiningBuillding(String masterId) {
        for (LTEMiningBuildingController miningBuildingController : allMiningBuildings) {
            if(miningBuildingController.hasMaster() && miningBuildingController.getMaster().equals(masterId)) {
                miningBuildingController.removeMaster(masterId);
            }
        }
    }

    @Override
    public int getLevel() {
        // Level 1 is reported when no data is loaded.
        if(lteUserData == null) return 1;

        return lteUserData.level;
    }

    /**
     * Looks up the reward of the level before the current one: at level 5 it reads the level-4
     * entry, and if that entry is null it reads the level-2 entry instead.
     */
    public long getLteLevelCoinsAmount() {
        int beforeLevelUp = getLevel()-1;
        LevelUpRewardsData levelUpRewardsData = getLteLevelUpRewardDataByLevel(beforeLevelUp);
        // Fall back to level 2 rewards when there is no entry for the previous level
        if(levelUpRewardsData == null) {
            beforeLevelUp = 2;
        }
        return getLteLevelUpRewardDataByLevel(beforeLevelUp).getCoins();
    }

    public Array<String> getMasters() {
        // A fresh empty array is returned when no data is loaded, so callers can iterate without a
        // null check.
        if(lteUserData == null) return new Array<>();

        return lteUserData.getMasters();
    }

    /**
     * A hit returns the map's own bucket, so adding to it changes the map; a miss returns a new
     * unattached array.
     */
    public Array<LTEMiningBuildingController> getMiningBuildingsByMine(String mineAreaId) {
        if(miningBuildingsMap.containsKey(mineAreaId)) {
            return miningBuildingsMap.get(mineAreaId);
        } else {
            return new Array<>();
        }
    }

    public long getQuestProgress(int id) {
        // Quests without an entry report 0; this requires loaded user data.
        if(lteUserData.questProgressMap.containsKey(id)) {
            return lteUserData.questProgressMap.get(id);
        } else {
            return 0;
        }
    }

    /**
     * Linear scan that keeps unlockables whose unlock level equals the argument exactly.
     */
    public Array<IUnlockable> getUnlockablesByLevel(int level) {
        Array<IUnlockable> unlockables = new Array<>();
        for(IUnlockable unlockable: lteUnlockables) {
            if(unlockable.unlockLevel() == level) {
                unlockables.add(unlockable);
            }
        }

        return unlockables;
    }

    /**
     * Scans every saved mining building and builds controllers only for the given mine, appending
     * them to both collections.
     */
    public void initMiningBuildings(String mineAreaId) {
        for(MiningBuildingUserData miningBuildingUserData: lteUserData.miningBuildings) {
            if(miningBuildingUserData.getMineId().equals(mineAreaId)) {
                LTEMiningBuildingController miningBuildingController = initMiningBuilding(miningBuildingUserData);
                allMiningBuildings.add(miningBuildingController);
                if (!miningBuildingsMap.containsKey(mineAreaId)) {
                    Array<LTEMiningBuildingController> buildingControllers = new Array<>();
                    miningBuildingsMap.put(mineAreaId, buildingControllers);
                }
                miningBuildingsMap.get(mineAreaId).add(miningBuildingController);
            }
        }
    }

    /**
     * Order: base building first, then recipe buildings, then mine areas, and finally the base
     * mine's deploy check.
     */
    protected void initUpgroundBuildings() {
        addBaseBuilding();

        for (RecipeBuildingUserData ub: lteUserData.recipeBuildingsUserData.values()) {
            initRecipeBuilding(ub.getID());
        }

        // The values are copied into an array so the loop does not hold the map's reusable values
        // iterator while controllers are created.
        final Array<MineAreaUserData> s = lteUserData.mineAreasUserData.values().toArray();
        for (MineAreaUserData mud: s) {
            addMineAreaController(mud.getID());
        }

        // The deploy check runs only if a base mine controller has been set by then.
        if(baseMineController != null) {
            baseMineController.checkMiningBuildingDeploy();
        }
    }

    public void initialize() {
        // A value of 0 means no arrive time has been recorded yet, so an existing time is never
        // overwritten.
        if(GameApp.getServices().getPlayerData().getEventAirshipArriveTime() == 0) {
            GameApp.getServices().getPlayerData().setEventAirshipArriveTime();
        }

        // Only the city simulation is created here; the buildings, quests and warehouse come later
        // in reInit.
        citySimulation = getLTEEvent().createSimulator();
        isInitialized = true;
    }

    public boolean isMasterAssignedToMiningBuilding(String masterID) {
        for (LTEMiningBuildingController miningBuildingController : allMiningBuildings) {
            if(miningBuildingController.hasMaster() && miningBuildingController.getMaster().equals(masterID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the base getAllRecipeBuildingControllers returning an empty array, this is false unless
     * a subclass overrides that method.
     */
    public boolean isMasterAssignedToRecipeBuilding(String masterID) {
        for (RecipeBuildingController<?> rbc : getAllRecipeBuildingControllers()) {
            if(rbc.isMasterAssignedToBuilding(masterID)) return true;
        }
        return false;
    }

    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent locationChangeEvent) {
        // The first location event, which has no previous location, is ignored.
        if(locationChangeEvent.getPrevLocation() == null) return;
        // Fires when arriving outside from anywhere except underground. Example: GAME to
        // LTE_OUTSIDE runs the tutorial check and offline simulation, while LTE_UNDERGROUND to
        // LTE_OUTSIDE does neither.
        if(locationChangeEvent.getPrevLocation() != NavigationManager.LocationMode.LTE_UNDERGROUND &&
                locationChangeEvent.getLocation().equals(NavigationManager.LocationMode.LTE_OUTSIDE)) {
            checkTutorial();
            checkOfflineSimulation();
        }
    }

    @EventHandler
    public void onMineAreaBuildEvent(MineAreaBuildEvent event) {
        // The warehouse button comes with the first mine area built.
        GameApp.getLteState().getLteUi().refreshButtons();
        // The tutorial is checked only when the mine built is the event's first mine area.
        if(event.getMineAreaID().equals(getLTEGameData().getFirstMineAreaData().getId())) {
            GameApp.getServices().getGameHelperManager().checkTutorial();
        }
    }

    public void process(float delta) {
        // Accumulates frame time and fires when it reaches 1 + delta/2, then resets to 0 and drops
        // the remainder. With delta 0.25: the first frame reaches 1.25 and fires; after that 1.0
        // is below 1.125, so it fires every fifth frame.
        secondlyActValue += delta;
        if(secondlyActValue >= 1 + (delta / 2f)) {
            secondlyAct();
            secondlyActValue = 0;
        }

        // The countdown above runs in any location; everything below runs only in the two event
        // locations.
        if(GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.LTE_OUTSIDE &&
                GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.LTE_UNDERGROUND) return;

        if(lteUserData == null) return;

        // Stamped every frame spent in the event, so it holds the last moment the player was
        // inside.
        lteUserData.lastInLTETime = System.currentTimeMillis();

        for (LTEMiningBuildingController miningBuildingController: allMiningBuildings) {
            miningBuildingController.process(delta);
        }
    }

    /**
     * Requires lteUserData to be set. The warehouse exists before the buildings and quests that
     * may use it, and questManager.init runs after the buildings and city simulation are ready.
     */
    public void reInit() {
        // An anonymous subclass whose only change is reporting the LTE context, so warehouse
        // changes are attributed to the event.
        warehouse = new Warehouse(lteUserData.warehouseUserData) {
            @Override
            public GameContext getContext() {
                return GameContext.LTE;
            }
        };

        questManager = new LteQuestManager();
        offlineSimulator = new LteSimulator();

        initUpgroundBuildings();
        getCitySimulation().init();

        questManager.init();

        GameApp.getServices().getMiniOfferManager().initLTEOffers();

        GameApp.getLteState().getLteUi().getWarehousePage().init();
        GameApp.getLteState().getLteUi().getShopPage().init();
        GameApp.getLteState().getLteUi().getProductionPage().setProductionSpeed();
        GameApp.getLteState().getLteUi().refreshButtons();

        // The level widgets read the level through the globally registered LTE manager.
        GameApp.getServices().getHud().getLteQuestTopPanelGroup().getPlayerLevelUpWidget().updateLevelLabel(GameApp.getLteState().getLteManager().getLevel());
        GameApp.getServices().getHud().getLteQuestTopPanelGroup().getPlayerLevelWidget().onLevelChangeEvent(GameApp.getLteState().getLteManager().getLevel());
    }

    public void readData() {
        // Clearing first makes readData repeatable without piling up entries.
        lteUnlockables.clear();

        for (RecipeData recipeData : getLTEGameData().getRecipesList()) {
            // Recipes whose material carries the hidden tag are never registered as unlockables.
            if(!recipeData.getMaterialData().getTags().contains(ItemTags.hiddenTag, false)) {
                registerUnlockable(recipeData);
            }
        }
    }

    public void registerUnlockable(IUnlockable unlockable) {
        if(unlockable == null) return;
        if(lteUnlockables.contains(unlockable, false)) return;
        lteUnlockables.add(unlockable);
    }

    /**
     * Returns the countdown shown: the time to start when ANNOUNCED, the time left when ONGOING,
     * and 0 in any other state. The balloon label is not updated while the intro runs, and while
     * ANNOUNCED also not while a balloon helper is scheduled.
     */
    public long secondlyAct() {
        long time = 0;
        if(lteState == LTEEventState.ANNOUNCED) {
            time = EventTiming.currentWindow().getTimeToStart();
            GameApp.getServices().getDialogManager().getLteEventDialog().showStartsIn((int)time);
            GameApp.getServices().getDialogManager().getLteEventDialog().showStartsIn((int) time);

            if(!balloonIntro) {
                if(!GameApp.getServices().getGameHelperManager().baloonHelperScheduled) {
                    GameApp.getServices().getCitySimulationManager().spawnLTEBalloon().updateTimer(LocalizationKey.LTE_EVENT_STARTS_IN, time);
                }
            }
        } else if(lteState == LTEEventState.ONGOING) {
            time = EventTiming.currentWindow().getTimeLeft();
            GameApp.getServices().getDialogManager().getLteEventDialog().updateCountdown((int)time);
            GameApp.getServices().getDialogManager().getLteEventDialog().updateCountdown((int) time);

            GameApp.getServices().getHud().updateLteTimerWidgetTime(time);

            if(!balloonIntro) {
                GameApp.getServices().getCitySimulationManager().spawnLTEBalloon().updateTimer(LocalizationKey.LTE_OPEN_FOR, time);
            }
        }
        // Negative times are shown as 0 on the enter button.
        GameApp.getServices().getHud().updateLteEnterBtnTimeLabel(Math.max(0, time));
        return time;
    }

    protected void setEventState(LTEEventState state) {
        // Checked before lteState is overwritten: only a change from ONGOING to PASSIVE sends the
        // balloon off.
        if(lteState == LTEEventState.ONGOING && state == LTEEventState.PASSIVE) {
            GameApp.getServices().getCitySimulationManager().spawnLTEBalloon().beginDeparture();
        }

        lteState = state;

        if(state == LTEEventState.PASSIVE) {
            GameApp.getServices().getHud().hideEnterLteButton();
        } else if(state == LTEEventState.ANNOUNCED) {
            GameApp.getServices().getHud().showEnterLteButton();
            GameApp.getServices().getHud().setLteEnterBtnPassiveView();
            if(!balloonIntro){
                if(!GameApp.getServices().getGameHelperManager().baloonHelperScheduled) {
                    GameApp.getServices().getCitySimulationManager().spawnLTEBalloon();
                }
            }

        } else if(state == LTEEventState.ONGOING) {
            GameApp.getServices().getHud().showEnterLteButton();
            GameApp.getServices().getHud().setLteEnterBtnActiveView();
            GameApp.getServices().getCitySimulationManager().spawnLTEBalloon();
        }
    }

    /**
     * Only the counts are compared: any difference between the owned and available masters keeps
     * the offer shown.
     */
    public boolean shouldShowManagersOffer() {
        Array<MasterData> availableMasters = GameApp.getLteState().getGameData().getMastersList();
        Array<String> acquiredMasters = getMasters();

        if(acquiredMasters.size != availableMasters.size) {
            return true;
        }
        return false;
    }

    public void spendCoins(long amount) {
        // Spending exactly the current balance is allowed and leaves 0.
        if(getCoins() < amount) throw new RuntimeException("Trying to spend more coins then have");

        addCoins(-1*amount);
    }

    /**
     * Coins go to the event balance and materials to the event warehouse, so reInit must have run;
     * crystals, tokens and master cards go to the player's data under the given origin.
     */
    public void addBundle(BundleData bundle, OriginType originType, String originName) {
        addCoins(bundle.getCoins());
        GameApp.getServices().getPlayerData().addCrystals(bundle.getCrystals(), originType, originName);
        GameApp.getServices().getPlayerData().addTokens(bundle.getTokens(), originType, originName);

        ObjectIntMap<String> bundleMaterials = bundle.getMaterials();

        for (ObjectIntMap.Entry entry : bundleMaterials) {
            warehouse.addMaterial((String) entry.key, entry.value);
        }

        ObjectMap<String, Integer> bundleMasters = bundle.getMasters();

        // Entries are raw, so the key and value are cast back to String and Integer.
        for (ObjectMap.Entry entry : bundleMasters) {
            GameApp.getServices().getPlayerData().addMasterCard((String) entry.key, (Integer) entry.value, originType, originName);
        }
    }

    /**
     * Registers the controller under its config id, replacing any controller already stored under
     * that id.
     */
    public void addMineAreaController(LTEMineAreaController mineAreaController) {
        mineAreaControllersMap.put(mineAreaController.getMineConfigData().getId(), mineAreaController);
    }

    /**
     * Builds the controller only; callers put it into allMiningBuildings and miningBuildingsMap.
     */
    private LTEMiningBuildingController initMiningBuilding(MiningBuildingUserData miningBuildingUserData) {
        return new LTEMiningBuildingController(miningBuildingUserData);
    }

    /**
     * Stores the value as the quest's progress, replacing any previous value rather than adding to
     * it.
     */
    public void addQuestProgress(int questId, long progress) {
        lteUserData.questProgressMap.put(questId, progress);
    }

    public boolean canAffordCoins(long amount) {
        return getCoins() >= amount;
    }

    protected abstract boolean canInitialize();

    /**
     * True while a movie runs (the event's end-day or end-event movie), so the camera is left to
     * the movie meanwhile.
     */
    public boolean isBusy() {
        return GameApp.getServices().getGameScreen().getOngoingMovieScript() != null;
    }

    public void cancelEndEventTask() {
        endLTETask.cancel();
    }

    public abstract void checkLevelUp();

    protected void checkTutorial() {
        GameApp.getServices().getGameHelperManager().checkTutorial();
    }

    public void clearQuestsProgressMap() {
        lteUserData.questProgressMap.clear();
    }

    protected abstract T createEmptyUserData();

    public abstract void endLTE();

    public Array<LTEMiningBuildingController> getAllMiningBuildings() {
        return allMiningBuildings;
    }

    /**
     * Empty by default; subclasses that own recipe buildings return them here.
     */
    public Array<RecipeBuildingController<?>> getAllRecipeBuildingControllers() {
        return new Array<>();
    }

    public LTEMineAreaController getBaseMineController() {
        return baseMineController;
    }

    @Override
    public BuildingsData getBuildingsData() {
        // The base class has no buildings data and returns null.
        return null;
    }

    public SimulationHost getCitySimulation() {
        return citySimulation;
    }

    /**
     * Requires loaded user data; addCoins, spendCoins and canAffordCoins all read through this.
     */
    public long getCoins() {
        return lteUserData.coins;
    }

    public Timer.Task getEndLTETask() {
        return endLTETask;
    }

    public LTEEventState getEventState() {
        return lteState;
    }

    public abstract LTEEvent getLTEEvent();

    protected LTEData getLTEGameData() {
        return GameApp.getLteState().getGameData();
    }

    public LTEBaseBuildingController getLteBaseBuildingController() {
        return lteBaseBuildingController;
    }

    public LevelUpRewardsData getLteLevelUpRewardDataByLevel(int level) {
        return getLTEGameData().getRewardByLevel(level);
    }

    public int getLteMenuButtonsNotifications() {
        return lteUserData.getLteMenuButtonsNotifications();
    }

    public LTEUserData getLteUserData() {
        return lteUserData;
    }

    @Override
    public MasterData getMasterByID(String id) {
        return getLTEGameData().getMasterByID(id);
    }

    public LTEMineAreaController getMineAreaControllerByID(String id) {
        return mineAreaControllersMap.get(id);
    }

    public abstract float getMiningAreaSpeed();

    protected abstract String getNotificationText();

    protected abstract String getNotificationTitle();

    public LteSimulator getOfflineSimulator() {
        return offlineSimulator;
    }

    public abstract float getProductionBuildingSpeed();

    public LteQuestManager getQuestManager() {
        return questManager;
    }

    @Override
    public RecipeData getRecipeByID(String id) {
        return getLTEGameData().getRecipeById(id);
    }

    @Override
    public Simulator getSimulator() {
        return offlineSimulator;
    }

    public LTEMineAreaController getTemporaryMineController() {
        return temporaryMineController;
    }

    @Override
    public WarehouseProvider getWarehouseProvider() {
        return warehouse;
    }

    public abstract void initRecipeBuilding(String recipeBuildingID);

    protected abstract void initializeBaseBuildingController();

    public abstract void levelUP();

    public void setBaseMineController(LTEMineAreaController baseMineController) {
        this.baseMineController = baseMineController;
    }

    public void setLTEUserData(LTEUserData userData) {
        // Unchecked cast: with the type parameter erased, a wrong subtype is not rejected here and
        // fails only where a T-typed member is used.
        lteUserData = (T) userData;
    }

    public void setLteMenuButtonsNotifications(int lteMenuButtonsNotifications) {
        lteUserData.setLteMenuButtonsNotifications(lteMenuButtonsNotifications);
    }

    public void setTemporaryMineController(LTEMineAreaController temporaryMineController) {
        this.temporaryMineController = temporaryMineController;
    }
}
