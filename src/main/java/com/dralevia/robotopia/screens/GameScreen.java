/*
 * Runs the main city screen. It draws the world and the UI stage each frame and drives the game's
 * managers and simulations. It builds the above-ground building controllers from the player's
 * saved base buildings and indexes them by id. The controllers that listen for events are kept in
 * a list so they can be unregistered later, and mine area controllers are registered by id from
 * outside. A single placeholder "upcoming building" panel advertises the next unlock above the
 * player's level. It is re-evaluated every time a building controller is added. Initialization
 * runs once, on the first show, and pause/resume save the game and rebuild offline simulation
 * state.
 */
package com.dralevia.robotopia.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.controllers.HumanSecretController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.controllers.RobotSecretController;
import com.dralevia.robotopia.controllers.TimedGiftBuildingController;
import com.dralevia.robotopia.controllers.UpcomingBuildingController;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.events.EnterFrameEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.RequirementPanel;

import app.movie.MovieScript;
import app.movie.MovieScriptFactory;
import app.input.GameInputProcessor;
import app.text.LocalizationKey;
import app.city.view.BaseBuildingActor;
import app.city.view.ConstructionSite;
import app.city.view.LayoutActor;
import app.city.view.WorldRenderer;
import app.platform.GameApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import stage.UiStage;

import com.badlogic.gdx.graphics.Color;

public class GameScreen implements Screen, IObserver {


    private Color clearColor;
    private UiStage uiStage;

    private WorldRenderer gameRenderer;

    private GameInputProcessor inputProcessing;

    private final InputMultiplexer inputMultiplexer;
    private boolean inited;

    public GameScreen() {
        // The background clear color is parsed from a hex string once here and reused in every
        // render call before the world is drawn.
        clearColor = Color.valueOf("70c6be");
        uiStage = new UiStage();

        gameRenderer = new WorldRenderer();

        inputProcessing = new GameInputProcessor();

        inputMultiplexer = new InputMultiplexer();

        // The UI stage is added before the world input processor, so the InputMultiplexer offers
        // each event to the UI first. The world processor only sees events the stage does not
        // handle.
        inputMultiplexer.addProcessor(uiStage);
        inputMultiplexer.addProcessor(inputProcessing);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // The screen registers itself with the global EventManager as soon as it is constructed,
        // before init has run.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * When this flag is set, render returns before drawing or updating anything. Timers,
     * simulations and saving all stop ticking until resume clears it.
     */
    private boolean paused;

    /**
     * The movie script held here is advanced by render each frame. It is set and cleared from
     * outside through the setter and unSetOngoingMovieScript.
     */
    private MovieScript ongoingMovieScript;

    /**
     * Holds mine area controllers keyed by their mine config id. Entries are added only through
     * addMineAreaControllerToMap, and a later controller with the same id replaces the earlier
     * one.
     */
    private ObjectMap<String, MineAreaController> mineAreasMap = new ObjectMap<String, MineAreaController>();

    private void initUpGroundControllers() {
        // The renderer and game UI are cleared first, so a rebuild after deInitBuildings does not
        // stack new building views on top of old ones.
        gameRenderer.clear();
        GameApp.getServices().getGameUI().reset();

        TimedGiftBuildingController timedGiftBuildingController = new TimedGiftBuildingController();
        GameApp.getServices().setTimedGiftBuildingController(timedGiftBuildingController);
        gameRenderer.addRenderer(timedGiftBuildingController.getRenderer());

        // The upcoming-building panel is only created from player level 3 upward. It must exist
        // before the loop below, because addUpGroundController positions it each time a building
        // is added.
        if (GameApp.getServices().getPlayerData().getLevel() >= 3) {
            upcomingUpgroundBuilding = new UpcomingBuildingController();
            gameRenderer.addRenderer(upcomingUpgroundBuilding.getRenderer());
        }

        for (String id : GameApp.getServices().getPlayerData().getBaseBuildings()) {
            BaseController upgroundBuildingController = ControllerFactory.createController(id);
            addUpGroundController(upgroundBuildingController);
            // Each building pushes the navigation right boundary to its own right edge plus half
            // the padding. Since the loop overwrites the value every time, the last building in
            // the saved list decides the final boundary.
            GameApp.getServices().getNavigationManager().setRightLinePosition(upgroundBuildingController.getRenderer().getX() + upgroundBuildingController.getRenderer().getWidth2() + WorldRenderer.PADDING / 2);

        }
    }

    /**
     * Clears the offline simulator and then re-adds the slots of every mining building. Crafting,
     * smelting and makery slots are re-added only when those controllers are currently registered,
     * which guards against the null they hold after deInitBuildings.
     */
    private void resetOfflineSimulationValues() {
        GameApp.getServices().getOfflineSimulator().reset();

        for (MiningBuildingController mineController : GameApp.getServices().getMiningBuildingManager().getControllers()) {
            mineController.addSlotsToSimulator();
        }

        if (GameApp.getServices().getCraftingController() != null) {
            GameApp.getServices().getCraftingController().resetSimulatorSlots();
            GameApp.getServices().getCraftingController().updateSlotsSpeedMultipliers(false);
        }

        if (GameApp.getServices().getSmeltingController() != null) {
            GameApp.getServices().getSmeltingController().resetSimulatorSlots();
            GameApp.getServices().getSmeltingController().updateSlotsSpeedMultipliers(false);
        }

        if (GameApp.getServices().getMakeryController() != null) {
            GameApp.getServices().getMakeryController().resetSimulatorSlots();
            GameApp.getServices().getMakeryController().updateSlotsSpeedMultipliers(false);
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Every added controller is stored here by its id; a duplicate id replaces the earlier entry.
     * The companion list keeps only the controllers that also implement IObserver, and it is used
     * for unregistering and for getTopBuildingViews.
     */
    private ObjectMap<String, BaseController> upGroundBuildingsMap = new ObjectMap<String, BaseController>();
    private Array<IObserver> upGroundObserverBuildings = new Array<IObserver>();

    /**
     * Registers a building controller with the renderer and the lookup structures. If the
     * upcoming-building panel exists, it then moves the panel to the next unlock. When nothing is
     * left to unlock, it removes the panel's renderer, its UI and its click registration.
     */
    public void addUpGroundController(BaseController controller) {
        gameRenderer.addRenderer(controller.getRenderer());

        // The renderer of a BaseBuildingController is cast to BaseBuildingActor, so that
        // controller type must supply that actor class as its renderer.
        if (controller instanceof  BaseBuildingController) {
            ((BaseBuildingActor) controller.getRenderer()).layoutInnerBuildings();
        }

        if (controller instanceof IObserver) {
            upGroundObserverBuildings.add((IObserver) controller);
        }

        upGroundBuildingsMap.put(controller.getID(), controller);

        // Below level 3 no upcoming panel was created, so the controller is only registered and
        // the panel search is skipped.
        if (upcomingUpgroundBuilding == null) return;

        boolean addedNewPannel = false;

        // Show the panel for the next building or mine that unlocks above the current level
        for (int i = GameApp.getServices().getPlayerData().getLevel() + 1; i <= GameApp.getServices().getGameData().getMaxLevel() + 1; i++) {
            // For each candidate level, the checks run in a fixed order: office, human secret,
            // robot secret, station, docks, makery, then mine. The first match at the lowest level
            // wins. For example, at player level 5 with the office unlocking at 8 and a mine at 7,
            // the loop reaches 7 first and shows the mine panel.
            if (i == GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.PERMIT_OFFICE);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                // Each building kind uses its own fixed horizontal offset for the panel. Mines
                // instead take the x position from their config.
                upcomingUpgroundBuilding.getRenderer().setOffsetX(4100);
                addedNewPannel = true;
                break;
            }

            if (i == GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getUnlockLevel()) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(HumanSecretController.TITLE);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(6350);
                addedNewPannel = true;
                break;
            }

            if (i == GameApp.getServices().getGameData().getBuildingsData().getRobotSecretData().getUnlockLevel()) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(RobotSecretController.TITLE);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(7150);
                addedNewPannel = true;
                break;
            }

            if (i == GameApp.getServices().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.STATION);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(8550);
                addedNewPannel = true;
                break;
            }

            if (i == GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.EXPRESS);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(9550);
                addedNewPannel = true;
                break;
            }
            // The makery panel is tied to a fixed level of 22 here, rather than to a value read
            // from the buildings data.
            if (i == 22) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.MAKERY);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(10400);
                addedNewPannel = true;
                break;
            }

            MineConfigData mineAreaData = GameApp.getServices().getGameData().getMineAreaDataByLevel(i);
            // Mine configs whose required level is 2 or less are skipped, so the earliest mines
            // never get an upcoming panel.
            if (mineAreaData != null && mineAreaData.getRequiredLevel() > 2) {
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.MINE);
                ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel(i);
                upcomingUpgroundBuilding.getRenderer().setOffsetX(mineAreaData.getRenderingPosition().x);
                addedNewPannel = true;
                break;
            }
        }

        // If the loop runs past the maximum level plus one without a match, the panel is taken off
        // the renderer and the UI, and it stops receiving outside clicks.
        if (!addedNewPannel) {
            gameRenderer.removeRenderer(upcomingUpgroundBuilding.getRenderer());
            GameApp.getServices().getGameUI().removeUpgroundControllerUI(upcomingUpgroundBuilding.getUi());

            GameApp.getServices().getInteractionManager().unRegisterClickable((ConstructionSite) upcomingUpgroundBuilding.getRenderer(), NavigationManager.LocationMode.OUTSIDE);
        }
    }

    private UpcomingBuildingController upcomingUpgroundBuilding;

    /**
     * Replaces the upcoming panel with a new one advertising one specific mine area by its config
     * id. The required level is narrowed to an int for the panel. The new controller is not run
     * through the level search in addUpGroundController.
     */
    public void addUpcomingBuildingToScreenOnCraftingStep() {
        MineConfigData mineAreaData = GameApp.getServices().getGameData().getMineConfigData("copper_hyperion_mine_area");
        upcomingUpgroundBuilding = new UpcomingBuildingController();
        gameRenderer.addRenderer(upcomingUpgroundBuilding.getRenderer());
        ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setTitle(LocalizationKey.MINE);
        ((RequirementPanel)upcomingUpgroundBuilding.getUi()).setRequiredLevel((int)mineAreaData.getRequiredLevel());
        upcomingUpgroundBuilding.getRenderer().setOffsetX(mineAreaData.getRenderingPosition().x);
    }

    public void init() {
        // The renderer is initialized before initBuildings, so the building views have an
        // initialized renderer to attach to.
        gameRenderer.init();
        initBuildings();

        // A player still on the intro step gets the intro movie. Everyone else takes the normal
        // start path. In both paths, when GDPR consent is required and not yet signed, UI input
        // stays disabled until the dialog callback re-enables it and continues.
        if (GameApp.getServices().getPlayerData().getTutorialStep() == GameHelperManager.TutorialStep.INTRO.getStep()) {
            if (!GameApp.getServices().getSaveManager().signedGDPR() && GameApp.getServices().getPlatformUtils().needsGdprConsent()) {
                uiStage.disableInput();

                GameApp.getServices().getDialogManager().showGdprDialog(() -> {
                    uiStage.enableInput();
                    MovieScript movie = MovieScriptFactory.createScript("intro");
                    movie.startMovie();
                });

            } else {
                MovieScript movie = MovieScriptFactory.createScript("intro");
                movie.startMovie();
            }
        } else {

            // The base building controller's renderer is cast to BaseBuildingActor so its loop
            // animation can start for returning players.
            BaseBuildingActor blacksmithView = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();
            blacksmithView.playLoop();

            GameApp.getServices().getAudio().postGlobalEvent(37035452L);
            // Saving is enabled here only on the non-intro path. On the intro path, enabling it is
            // left to later steps outside this method.
            GameApp.getServices().getSaveManager().enableSave();

            GameApp.getServices().getHud().initiate();
            GameApp.getLteState().getUserStore().checkStates();

            // UIReadyEvent is fired after the HUD is initiated, so listeners can rely on the HUD
            // being ready.
            UIReadyEvent event = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
            EventManager.getInstance().fireEvent(event);

            if (!GameApp.getServices().getSaveManager().signedGDPR() && GameApp.getServices().getPlatformUtils().needsGdprConsent()) {
                uiStage.disableInput();

                GameApp.getServices().getDialogManager().showGdprDialog(() -> {
                    uiStage.enableInput();
                    GameApp.getServices().getGameHelperManager().checkTutorial();
                });

            } else {
                GameApp.getServices().getGameHelperManager().checkTutorial();
            }

        }

        GameApp.getServices().getMenu().getShopPage().initBoosters();
        // The hud is up by now, so an active gift can show its follow widget.
        GameApp.getServices().getTimedGiftController().updateAvailability();

        // The bottom navigation boundary is reset to zero on each init, while the right boundary
        // was set during building creation.
        GameApp.getServices().getNavigationManager().setBottomLinePosition(0);

        GameApp.getServices().getOfflineSimulator().prepare();

        // GameStartEvent fires only after buildings, HUD and the offline simulator are prepared.
        // The same event object is then passed to the timer manager after the delivery and
        // merchant car attempts.
        GameStartEvent gameStartEvent = EventManager.getInstance().obtainEvent(GameStartEvent.class);
        EventManager.getInstance().fireEvent(gameStartEvent);

        GameApp.getServices().getCitySimulationManager().tryDelivery();
        GameApp.getServices().getCitySimulationManager().tryMerchantCar();

        GameApp.getServices().getTimerManager().onGameStarted(gameStartEvent);

    }

    /**
     * Builds the above-ground controllers, notifies the skill manager and rebuilds the offline
     * simulator slots. Finally it selects the base building, which must already exist at that
     * point.
     */
    public void initBuildings() {
        initUpGroundControllers();
        GameApp.getServices().getSkillManager().onManagerSituationChange();

        resetOfflineSimulationValues();

        GameApp.getServices().setSelectedBuilding(GameApp.getServices().getBaseBuildingController());
    }

    /**
     * Tears down what initBuildings set up. It unregisters observer buildings and mining
     * controllers from the EventManager, clears clickables, and nulls the crafting, smelting and
     * makery controllers and the selected building. It also resets the right navigation boundary.
     */
    public void deInitBuildings() {

        for (IObserver upGroundObserverBuilding : upGroundObserverBuildings) {
            EventManager.getInstance().unregisterObserver(upGroundObserverBuilding);
        }

        for (MiningBuildingController mineController : GameApp.getServices().getMiningBuildingManager().getControllers()) {
            EventManager.getInstance().unregisterObserver(mineController);
        }

        upGroundObserverBuildings.clear();
        GameApp.getServices().getInteractionManager().clearClickablesMap();

        GameApp.getServices().setCraftingBuildingController(null);

        GameApp.getServices().setSmeltingBuildingController(null);

        GameApp.getServices().setMakeryController(null);

        GameApp.getServices().setSelectedBuilding(null);

        GameApp.getServices().getNavigationManager().setRightLinePosition(0f, true);
    }

    @Override
    public void pause() {
        // Setting paused stops render right away, and then the game is saved through both the
        // regular and the forced save call.
        paused = true;
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    /**
     * Looks an id up among the above-ground buildings first and falls back to the mine areas. An
     * unknown id yields a new empty array instead of null, so callers can iterate the result
     * without a check.
     */
    public Array<String> getBuildingTagsById(String id) {
        BaseController upGroundBuildingController = GameApp.getServices().getGameScreen().getUpGroundBuildingsByID(id);
        if (upGroundBuildingController != null) {
            return upGroundBuildingController.getTags();
        } else {
            BaseController mineAreaController = GameApp.getServices().getGameScreen().getMineAreasControllerByID(id);
            if (mineAreaController != null) {
                return mineAreaController.getTags();
            }
        }
        return new Array<String>();
    }

    /**
     * Only controllers that are both in the observer list and BaseController instances contribute
     * views. Buildings that do not implement IObserver never appear here.
     */
    public Array<LayoutActor> getTopBuildingViews() {
        Array<LayoutActor> views = new Array<LayoutActor>();

        for (IObserver upGroundObserverBuilding : upGroundObserverBuildings) {
            if (upGroundObserverBuilding instanceof BaseController) {
                views.add(((BaseController)upGroundObserverBuilding).getRenderer());
            }
        }
        return views;
    }

    @Override
    public void render(float delta) {

        if (paused) {
            return;
        }

        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1F);
        // 16384: color buffer bit
        Gdx.gl.glClear(16384);

        // The world viewport is applied before drawing the world, and the UI viewport is applied
        // again before drawing the stage, because the two draws use different projections.
        gameRenderer.getViewport().apply();
        gameRenderer.render();


        // The stage acts before EnterFrameEvent fires, and the stage is drawn only after all frame
        // listeners have run.
        uiStage.act();
        EnterFrameEvent enterFrameEvent = EventManager.getInstance().obtainEvent(EnterFrameEvent.class);
        enterFrameEvent.delta = delta;
        EventManager.getInstance().fireEvent(enterFrameEvent);

        uiStage.getViewport().apply();
        uiStage.draw();

        // Saving, the mining manager, the base building and the production controllers are ticked
        // with Gdx.graphics.getDeltaTime(). Navigation, HUD, effects, weather and city simulation
        // receive the delta argument.
        GameApp.getServices().getSaveManager().act(Gdx.graphics.getDeltaTime());

        GameApp.getServices().getTimerManager().update();

        GameApp.getServices().getNavigationManager().act(delta);
        GameApp.getServices().getHud().act(delta);

        GameApp.getServices().getEffectsManager().update(delta);

        GameApp.getServices().getWeatherController().process(delta);
        GameApp.getServices().getCitySimulationManager().process(delta);

        if (GameApp.getLteState().hasLteManager()) {
            GameApp.getLteState().getLteManager().getCitySimulation().process(delta);
        }

        GameApp.getServices().getMiningBuildingManager().process(Gdx.graphics.getDeltaTime());
        GameApp.getServices().getBaseBuildingController().process(Gdx.graphics.getDeltaTime());

        // The crafting, smelting and makery controllers can be null, for example after
        // deInitBuildings or before their buildings exist, so each is ticked only when present.
        if(GameApp.getServices().getCraftingController() != null){
            GameApp.getServices().getCraftingController().process(Gdx.graphics.getDeltaTime());
        }

        if(GameApp.getServices().getSmeltingController() != null){
            GameApp.getServices().getSmeltingController().process(Gdx.graphics.getDeltaTime());
        }

        if(GameApp.getServices().getMakeryController() != null){
            GameApp.getServices().getMakeryController().process(Gdx.graphics.getDeltaTime());
        }

        if (GameApp.getLteState().hasLteManager()) {
            GameApp.getLteState().getLteManager().process(Gdx.graphics.getDeltaTime());
        }

        if (ongoingMovieScript != null) {
            ongoingMovieScript.update(delta);
        }

        // The frame manager's endFrame is called last, after every update for the frame has run.
        GameApp.getServices().getFrameManager().endFrame();
    }

    public BaseController getUpGroundBuildingsByID(String id) {
        return upGroundBuildingsMap.get(id);
    }

    @Override
    public void resize(int width, int height) {
        // resize can be called before the stage exists, so the stage is resized only when it is
        // non-null.
        if (uiStage != null) {
            uiStage.resize(width, height);
        }
    }

    @Override
    public void resume() {
        paused = false;
        // On resume, the simulator slots are rebuilt and prepared again before the LTE mode, if
        // active, runs its own offline simulation check.
        resetOfflineSimulationValues();
        GameApp.getServices().getOfflineSimulator().prepare();
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getLteState().getLteManager().checkOfflineSimulation();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // init runs only on the first show. Later show calls leave the existing buildings and
        // state in place.
        if (!inited) {
            init();
            inited = true;
        }
    }

    public void addMineAreaControllerToMap(MineAreaController mineAreaController) {
        // The map key comes from the controller's mine config id, which getMineAreasControllerByID
        // and getBuildingTagsById then use for lookups.
        mineAreasMap.put(mineAreaController.getMineConfigData().getId(), mineAreaController);
    }

    /**
     * The table that holds the open menu page: in the city the building menu's page area beside
     * its button column, in an LTE the LTE menu's info panel.
     */
    public Table getMenuContainer() {
        // The current game mode is read on every call, so the returned container follows the
        // active mode.
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            return GameApp.getLteState().getLteUi().getInfoPanel();
        }
        return GameApp.getServices().getMenu().getToolbarContainer();
    }

    /**
     * The menu of the current mode dims the world behind an open page; while dimmed, world taps
     * are ignored (ClickManager).
     */
    public void setMenuVisible(boolean visible) {
        // The overlay call goes to the LTE UI or to the city menu, depending on the game mode at
        // the moment of the call.
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getLteState().getLteUi().setOverlayVisible(visible);
        } else {
            GameApp.getServices().getMenu().setOverlayVisible(visible);
        }
    }

    /**
     * Closes the open menu page through its menu, so the menu's selected button is reset too.
     */
    public void closeMenu() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getLteState().getLteUi().closePage();
        } else {
            GameApp.getServices().getMenu().closePage();
        }
    }

    public UiStage getUiStage() {
        return uiStage;
    }

    public WorldRenderer getGameRenderer() {
        return gameRenderer;
    }

    public MineAreaController getMineAreasControllerByID(String id) {
        return mineAreasMap.get(id);
    }

    /**
     * Returns the live map itself, so any changes a caller makes affect this screen's lookups.
     */
    public ObjectMap<String, MineAreaController> getMineAreasMap() {
        return mineAreasMap;
    }


    public MovieScript getOngoingMovieScript() {
        return ongoingMovieScript;
    }



    public void setOngoingMovieScript(MovieScript ongoingMovieScript) {
        this.ongoingMovieScript = ongoingMovieScript;
    }
    /**
     * Clearing the script stops render from calling its update on the following frames.
     */
    public void unSetOngoingMovieScript() {
        this.ongoingMovieScript = null;
    }
}
