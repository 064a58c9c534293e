/*
 * Reacts to game events for level progress and rewarded videos by unlocking content, starting help
 * flows and firing milestone events. When a level change arrives, it hooks the rate-us trigger,
 * adds the gym at level 5 and refreshes the timed gift. It then unlocks any mine and then any
 * building keyed to that level. Each unlock records the id in player data, puts a new controller
 * on the game screen, moves the navigation right edge past it and pans the camera there after
 * leaving any interior. When the level-up dialog closes, it starts the first matching tutorial or
 * intro movie, and each finished rewarded video bumps a counter that fires count milestones. The
 * constructor fills the milestone maps and then registers the instance with the EventManager
 * singleton.
 */
package com.dralevia.robotopia.managers;

import app.city.view.DocksBuildingView;
import app.city.view.MakeryRenderer;
import app.city.view.StationBuilding;
import app.city.view.WorldRenderer;
import app.telronor.GymBuilding;
import app.movie.MovieScriptFactory;
import app.platform.GameApp;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.controllers.HumanSecretController;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.controllers.RobotSecretController;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.NewMineUnlockedEvent;
import com.dralevia.robotopia.events.appsflyer.AbstractAQEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.robotopia.events.appsflyer.rv.RV10D0Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV10Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV20D0Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV20Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV30Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV40Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV5Event;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;

public class GameActionsManager implements IObserver {

    /**
     * The dialog-close chain checks this after the level 1 and 5 branches, so at level 6 it takes
     * precedence over any later branch keyed to the same level.
     */
    public static final int firstManagerAssignLevel = 6;


    /**
     * Keys are exact watch counts, and a class is fired only when the count equals its key. For
     * example, a count of 20 fires RV20Event, while a count of 15 fires nothing.
     */
    private final IntMap<Class<? extends AbstractAQEvent>> rvFinishEventsMap = new IntMap<>();
    /**
     * Uses the same exact-count rule but only within a day of first open. At a count of 10 on the
     * first day, both RV10Event and RV10D0Event fire.
     */
    private final IntMap<Class<? extends AbstractAQEvent>> rvFirstDayFinishEventsMap = new IntMap<>();

    public GameActionsManager() {
        rvFinishEventsMap.put(5, RV5Event.class);
        rvFinishEventsMap.put(10, RV10Event.class);
        rvFinishEventsMap.put(20, RV20Event.class);
        rvFinishEventsMap.put(30, RV30Event.class);
        rvFinishEventsMap.put(40, RV40Event.class);

        rvFirstDayFinishEventsMap.put(10, RV10D0Event.class);
        rvFirstDayFinishEventsMap.put(20, RV20D0Event.class);

        // Registration comes after both maps are filled, so the handlers always see complete maps.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Leaves whichever interior the navigation manager reports, then pans the camera to the given
     * world x, with y fixed at 0.
     */
    private void checkAndExitCurrentArea(float position) {
        // This near-zero default applies when no interior mode matches, so the pan runs on the
        // next timer tick. Each exit branch raises it to 1.7 seconds so the camera waits for the
        // exit transition.
        float waitTime = 0.01f;
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
            waitTime = 1.7f;
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
            waitTime = 1.7f;
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
            waitTime = 1.7f;
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
            waitTime = 1.7f;
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
            waitTime = 1.7f;
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
            waitTime = 1.7f;
        }

        // Move the camera to the new building once the exit transition is done.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Stopping any running camera motion first lets moveTo start from the camera's
                // current place.
                GameApp.getServices().getCameraController().stopMovement();
                GameApp.getServices().getCameraController().moveTo(position, 0.0f, new Runnable() {
                    @Override
                    public void run() { }
                });
            }
        }, waitTime);

    }

    /**
     * Runs two independent checks: a level-1 group, then a first-match chain against the unlock
     * levels configured in the buildings data, with the makery fixed at 22. Both groups can act on
     * the same level. Each branch extends the right line to renderer x plus getWidth2 plus half of
     * referenceWidth. For example, with x 3000, half-width 200 and referenceWidth 1280, that gives
     * 3000 + 200 + 640 = 3840.
     */
    private void checkAndUnlockNewBuilding(int level) {
        if (level == 1) {
            GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");

            // The factory result is cast by id, so createController must return a
            // SmeltingBuildingController for "smelting_building".
            SmeltingBuildingController controller =
                    (SmeltingBuildingController) ControllerFactory.createController("smelting_building");

            GameApp.getServices().getGameScreen().addUpGroundController(controller);
            GameApp.getServices().getGameUI().showUpgroundControllerUI(controller.getUi());

            // The new building is saved with both save calls before the right line and camera
            // change.
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
            GameApp.getServices().getNavigationManager().setRightLinePosition(controller.getRenderer().getX() + controller.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            // Repair mode is set only after the controller is on screen and its UI is shown.
            controller.setRepairMode();
            checkAndExitCurrentArea(controller.getRenderer().getX());

        } else if (level == 1) {
            GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
            CraftingBuildingController controller =
                    (CraftingBuildingController) ControllerFactory.createController("crafting_building");

            GameApp.getServices().getGameScreen().addUpGroundController(controller);
            GameApp.getServices().getGameUI().showUpgroundControllerUI(controller.getUi());

            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
            GameApp.getServices().getNavigationManager().setRightLinePosition(controller.getRenderer().getX() + controller.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            controller.setRepairMode();
            checkAndExitCurrentArea(controller.getRenderer().getX());
        }

        // This chain runs even when the level-1 branch above already ran.
        if (level == GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {

            GameApp.getServices().getPlayerData().addBaseBuilding("office_building");
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();

            // Unlike the level-1 buildings, this controller is constructed directly rather than
            // through ControllerFactory. Its UI is not shown here, and saving happens before the
            // controller exists.
            BaseController baseController = new OfficeBuildingController();
            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            checkAndExitCurrentArea(baseController.getRenderer().getX());
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getUnlockLevel()) {
            GameApp.getServices().getPlayerData().addBaseBuilding("human_secret_building");

            BaseController baseController = new HumanSecretController();
            // The UI is shown before the controller is added to the screen.
            GameApp.getServices().getGameUI().showUpgroundControllerUI(baseController.getUi());

            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();


            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            checkAndExitCurrentArea(baseController.getRenderer().getX());
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getRobotSecretData().getUnlockLevel()) {
            GameApp.getServices().getPlayerData().addBaseBuilding("robot_secret_building");

            BaseController baseController = new RobotSecretController();
            GameApp.getServices().getGameUI().showUpgroundControllerUI(baseController.getUi());

            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();


            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            checkAndExitCurrentArea(baseController.getRenderer().getX());
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
            GameApp.getServices().getPlayerData().addBaseBuilding("station_building");
            BaseController baseController = new StationBuildingController();
            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            ((StationBuilding) baseController.getRenderer()).showUnconstructed();
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();

            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
            checkAndExitCurrentArea(baseController.getRenderer().getX());
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel()) {
            GameApp.getServices().getPlayerData().addBaseBuilding("docks_building");
            BaseController baseController = new DocksBuildingController();
            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            ((DocksBuildingView) baseController.getRenderer()).showUnconstructed();
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);

            checkAndExitCurrentArea(baseController.getRenderer().getX());
        } else if (level == 22) {
            GameApp.getServices().getPlayerData().addBaseBuilding("makery_building");
            BaseController baseController = new MakeryBuildingController();
            GameApp.getServices().getGameScreen().addUpGroundController(baseController);
            GameApp.getServices().getGameUI().showUpgroundControllerUI(baseController.getUi());
            ((MakeryRenderer) baseController.getRenderer()).setUnconstructed();
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
            GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);

            checkAndExitCurrentArea(baseController.getRenderer().getX());
        }
    }

    /**
     * getMineAreaDataByLevel yields the mine tied to this level or null. Nothing happens when it
     * is null or when that mine is already unlocked.
     */
    private void checkAndUnlockNewMineArea(int level) {
        MineConfigData mineAreaData = GameApp.getServices().getGameData().getMineAreaDataByLevel(level);

        if (mineAreaData != null) {
            if (!(GameApp.getServices().getPlayerData().isMineUnlocked(mineAreaData.getId()))) {
                // The new mine becomes the current mine before its controller is created.
                GameApp.getServices().getPlayerData().setCurrentMineID(mineAreaData.getId());

                GameApp.getServices().getPlayerData().addBaseBuilding(mineAreaData.getId());

                BaseController baseController = ControllerFactory.createController(mineAreaData.getId());
                GameApp.getServices().getGameScreen().addUpGroundController(baseController);
                GameApp.getServices().getGameUI().showUpgroundControllerUI(baseController.getUi());
                // The cast assumes the factory returns a MineAreaController for every mine id from
                // the mine config.
                GameApp.getServices().getGameUI().showUpgroundControllerTopUI(((MineAreaController) baseController).getTopUi());

                GameApp.getServices().getNavigationManager().setRightLinePosition(baseController.getRenderer().getX() + baseController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
                // Like the unlocked buildings above, the new mine waits in repair mode for its build tap.
                ((MineAreaController) baseController).setRepairMode();

                // The event is obtained from the EventManager, filled with the mine id and fired
                // before the camera pans.
                NewMineUnlockedEvent event = EventManager.getInstance().obtainEvent(NewMineUnlockedEvent.class);
                event.setMineID(mineAreaData.getId());
                EventManager.getInstance().fireEvent(event);

                checkAndExitCurrentArea(baseController.getRenderer().getX());
            }
        }
    }

    /**
     * Reads the watch count, which the caller has already incremented. The total milestone always
     * fires, while the first-day milestone fires only within 24 hours of first open. For example,
     * at a count of 10 with first open 5 hours ago, both fire; at 30 hours, only RV10Event fires.
     */
    private void sendRvEvents() {
        int videoAdWatchAmount = GameApp.getServices().getPlayerData().getVideoAdWatchAmount();

        if (rvFinishEventsMap.containsKey(videoAdWatchAmount)) {
            EventManager.quickFire(rvFinishEventsMap.get(videoAdWatchAmount));
        }

        long firstOpenTimestamp = GameApp.getServices().getSaveManager().getFirstOpenTimestamp();
        // The product, 86,400,000, fits in an int before it is widened to long.
        long oneDayInMillis = 1000 * 60 * 60 * 24;
        long currentTimestamp = System.currentTimeMillis();
        long timeDiffMillis = currentTimestamp - firstOpenTimestamp;

        // The test is strictly greater, so an exact one-day difference still counts as the first
        // day.
        if (timeDiffMillis > oneDayInMillis) {
            return;
        }

        if (rvFirstDayFinishEventsMap.containsKey(videoAdWatchAmount)) {
            EventManager.quickFire(rvFirstDayFinishEventsMap.get(videoAdWatchAmount));
        }
    }

    /**
     * The level comes from player data, not from the event. In the first-match chain, the fixed
     * levels 1, 5 and 6 are checked before the configured unlock levels, so a configured level
     * equal to one of them gets the earlier help instead.
     */
    @EventHandler(context = GameContext.GAME)
    public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
        int level = GameApp.getServices().getPlayerData().getLevel();

        if (level == 1) {
            GameApp.getServices().getGameHelperManager().helpWithSmeltingBuilding();
        } else if (level == 1) {
            GameApp.getServices().getGameHelperManager().helpWithCraftingBuilding();
        } else if (level == 5) {
            GameApp.getServices().getGameHelperManager().helpWithGymBuiling();
        } else if (GameApp.getServices().getPlayerData().getLevel() == firstManagerAssignLevel) {
            // tutorial for first manager appointing.
            GameApp.getServices().getGameHelperManager().checkTutorial();
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
            GameApp.getServices().getGameHelperManager().helpWithOfficeBuilding();
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getUnlockLevel()) {
            // Trigger script.
            MovieScriptFactory.createScript("human-secret-intro").startMovie();
        } else if (level == 107) {
            GameApp.getServices().getGameHelperManager().helpWithDailyQuest();
        } else if (level == 16) {
            // The boolean from goUp decides who starts the intro. When it returns true, the
            // callback starts it, and when it returns false, the branch below starts it.
            if (!GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    MovieScriptFactory.createScript("robot-secret-intro").startMovie();
                }
            })) {
                // means that we know that nothing was done and the movie should play.
                MovieScriptFactory.createScript("robot-secret-intro").startMovie();
            }



        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
            GameApp.getServices().getGameHelperManager().helpWithStationBuilding();
        } else if (level == GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel) {
            GameApp.getServices().getGameHelperManager().helpWithDocksBuilding();
        } else if(level == 22) {
            GameApp.getServices().getGameHelperManager().helpWithMakeryBuildingUnlock();
        } else if (GameApp.getServices().getGameData().getMineAreaDataByLevel(level) != null) {
            if (GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
                MineConfigData mineAreaData = GameApp.getServices().getGameData().getMineAreaDataByLevel(level);
                if (GameApp.getServices().getPlayerData().isMineUnlocked(mineAreaData.getId())) {
                    GameApp.getServices().getGameHelperManager().helpWithEnterMineArea();
                }
            }
        }
    }

    /**
     * The order is the rate-us hook, then the gym, the timed gift, the mine unlock and the
     * building unlock, all keyed to the event's level rather than to player data.
     */
    @EventHandler
    public void onLevelUpEvent(LevelChangeEvent event) {
        GameApp.getServices().getDialogManager().getRateUsTrigger().tryHook(event.getLevel());

        if (event.getLevel() == 5) {
            // The gym is added on the level change itself, and the dialog-close handler at level 5
            // later runs its help.
            GameApp.getServices().getBaseBuildingController().addTelroNor(new GymBuilding());
        }
        // The timed gift comes out from its unlock level on, without waiting for a restart.
        if (!GameApp.getServices().getTimedGiftController().enabled) {
            GameApp.getServices().getTimedGiftController().updateAvailability();
        }
        // The mine is unlocked before any building, so when one level unlocks both, both schedule
        // a camera pan, in that order.
        checkAndUnlockNewMineArea(event.getLevel());
        checkAndUnlockNewBuilding(event.getLevel());
    }

    @EventHandler
    public void onRewardedVideoFinishEvent(RewardedVideoFinishEvent event) {
        // The counter is incremented before the check, so the fifth finished video makes the count
        // 5 and fires RV5Event.
        GameApp.getServices().getPlayerData().increaseVideoAdWatchAmount();
        sendRvEvents();
    }

}
