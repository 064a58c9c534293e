/*
 * Runs the base building, a host that stacks inner mini-game buildings as floors, ticks them each
 * frame and tracks whether all of them can be claimed at once. The constructor loads the saved
 * user data, or creates and stores it, then registers this object as an event observer and a
 * service before init builds the renderer, the queue panel, the top panel and the first floors.
 * Each floor is added through addTelroNor, which keeps the list, the actor and the queue panel in
 * step. Later unlocks arrive as ResearchUnlockedEvent and go through the same path. A tap either
 * enters the building from outside or leaves it when already inside.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.robotopia.data.userdata.BaseBuildingUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.UserActionToCity;
import com.dralevia.robotopia.events.firebase.TelroNorUnlockEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.robotopia.events.firebase.ResearchUnlockedEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.BaseBuildingPanel;
import com.dralevia.robotopia.ui.controllers.BuildingQueuePanel;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.telronor.BuffetBuilding;
import app.telronor.CasinoBuilding;
import app.telronor.CinemaBuilding;
import app.telronor.GymBuilding;
import app.telronor.TelroNor;
import app.telronor.KaraokeBuilding;
import app.telronor.MoneyLaundryBuilding;
import app.telronor.StockMarketBuilding;

import com.badlogic.gdx.math.Vector2;

import app.text.LocalizationKey;

import app.city.view.BaseBuildingActor;
import app.city.view.WorldRenderer;

public class BaseBuildingController extends BaseController implements IObserver, Updatable {

    /**
     * Floors in the order they were added; several lookups below depend on this order.
     */
    private Array<TelroNor> innerBuildingsList = new Array<>();
    private BaseBuildingUserData baseBuildingUserData;
    /**
     * When true, a tap while inside the base building does not exit it.
     */
    private boolean isExitByTapDisabled;

    /**
     * Scratch value for the last world-to-stage conversion, overwritten by process and
     * updateUIPosition.
     */
    private Vector2 uITmpPos;

    /**
     * Panel kept above the main building. The queue panel is held in the inherited ui field
     * instead.
     */
    private BaseBuildingPanel topUI;

    public BaseBuildingController() {
        baseBuildingUserData = GameApp.getServices().getPlayerData().getBaseBuildingUserData();
        if (baseBuildingUserData == null) {
            baseBuildingUserData = new BaseBuildingUserData();
            GameApp.getServices().getPlayerData().setBaseBuildingUserData(baseBuildingUserData);
        }
        EventManager.getInstance().registerObserver(this);

        GameApp.getServices().setBaseBuildingController(this);

        init();
    }

    @Override
    protected void init() {
        // addTelroNor dereferences renderer and ui, so both must exist before the buildings
        // below are added.
        super.init();


        // The gym is added only from player level 5, and before any research floor, so it takes
        // the lowest list index.
        if (GameApp.getServices().getPlayerData().getLevel() >= 5) {
            GymBuilding gymBuilding = new GymBuilding();
            addTelroNor(gymBuilding);
        }

        // Rebuilds one floor per unlocked research, in the order the player data returns them.
        for (String researchId : GameApp.getServices().getPlayerData().getUnlockedResearches()) {
            TelroNor game = ControllerFactory.createMiniGame(researchId);
            addTelroNor(game);
        }
    }

    @Override
    protected void initRenderer() {
        renderer = new BaseBuildingActor(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);

                // Runs after the actor is drawn, so the queue panel follows the renderer's
                // position for that frame.
                updateUIPosition();
            }
        };
        // Shifts the actor left by half the reference width, then right by 100.
        renderer.setOffsetX(-WorldRenderer.referenceWidth / 2 + 100);
        renderer.setOffsetY(0);



    }

    @Override
    protected void initUI() {
        ui = new BuildingQueuePanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);

        topUI = new BaseBuildingPanel(this);
        topUI.setSize(topUI.getPrefWidth(), topUI.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(topUI);
    }

    /**
     * Forwards the elapsed offline time to every floor. The base building keeps no offline state
     * of its own.
     */
    public void offlineProcess(long time) {
        for (TelroNor telroNor : innerBuildingsList) {
            telroNor.offlineProcess(time);
        }
    }

    @EventHandler
    public void onResearchUnlockedEvent(ResearchUnlockedEvent event) {
        // The factory result is checked for null, so research IDs that have no mini-game are
        // ignored.
        TelroNor telroNor = ControllerFactory.createMiniGame(event.getResearchId());
        if (telroNor != null) {
            // The unlock event is obtained and filled before addTelroNor but fired only after the
            // helper hint is set up, so listeners already see the new floor in the list.
            TelroNorUnlockEvent unlockEvent = EventManager.getInstance().obtainEvent(TelroNorUnlockEvent.class);
            // The parent ordinal is always 0 here.
            unlockEvent.setParentBuildingOrdinal(0);
            unlockEvent.setBuildingOrdinal(telroNor.getOrdinal());
            unlockEvent.setBuildingID(telroNor.getID());
            addTelroNor(telroNor);
            // Each known building type gets its own helper text. Any other type gets no hint, but
            // the unlock event is still fired.
            if (telroNor instanceof BuffetBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_BUFFET);
            } else if (telroNor instanceof KaraokeBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_KARAOKE);
            } else if (telroNor instanceof CinemaBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_CINEMA);
            } else if (telroNor instanceof CasinoBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_CASINO);
            } else if (telroNor instanceof StockMarketBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_STOCK_MARKET);
            } else if (telroNor instanceof MoneyLaundryBuilding) {
                GameApp.getServices().getGameHelperManager().helpWithTelroNor(telroNor.getID(), LocalizationKey.HELPER_INNER_BLDG_MONEY_LAUNDERING);
            }

            EventManager.getInstance().fireEvent(unlockEvent);
        }
    }

    @EventHandler
    public void onTelroNorUpgradeEvent(TelroNorUpgradeEvent event) {
        // Casts ui to the queue panel that initUI creates, then updates the row whose building ID
        // matches the event.
        BuildingQueuePanel buildingQueuePanel = (BuildingQueuePanel) ui;
        buildingQueuePanel.updateEntryLevel(event.getBuildingID(), event.getLevel());
    }

    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated e) {
        // New skill multipliers change every floor's stats, so each floor recalculates them.
        for (TelroNor telroNor : getInnerBuildingsList()) {
            telroNor.refreshStats();
        }
    }

    @Override
    public void process(float delta) {
        // Floors are updated before the coin check, so the check sees this frame's fill state.
        for (TelroNor telroNor : innerBuildingsList) {
            telroNor.process(delta);
        }

        if (canClaimAll()) {
            ((BaseBuildingActor) renderer).activateCoin();
        } else {
            ((BaseBuildingActor) renderer).deactivateCoin();
        }

        // Centres topUI horizontally on the main building and puts its top edge at the top of the
        // main building. For example, with the renderer at x 100 and a main building 400 wide, the
        // centre is world x 300, and the panel's left edge is that point on the stage minus half
        // the panel's width.
        if (topUI != null) {
            uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + ((BaseBuildingActor) getRenderer()).getMainBuildingWidth() / 2f,
                    getRenderer().getY() + ((BaseBuildingActor) getRenderer()).getMainBuildingHeight());

            topUI.setPosition(uITmpPos.x - topUI.getWidth() / 2f, uITmpPos.y - topUI.getHeight());
        }
    }

    /**
     * Centres the queue panel under the renderer's base: the converted point is the panel's
     * top-centre, so the whole panel hangs below the building.
     */
    private void updateUIPosition() {
        if (ui != null) {
            uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + ((BaseBuildingActor) getRenderer()).getMainBuildingWidth() / 2f, getRenderer().getY());
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2f, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    public String getID() {
        return "base_building";
    }

    /**
     * Shows the queue panel fully transparent at once, and fades it in over 0.6 seconds after a
     * 2-second delay. The restore effect and the sound start right away.
     */
    public void dropDown() {
        ui.setVisible(true);
        ui.getColor().a = 0f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                ui.addAction(Actions.fadeIn(0.6f));

            }
        }, 2f);
        ((BaseBuildingActor) renderer).playRestoreEffect();
        GameApp.getServices().getAudio().postGlobalEvent(4135638132L);
    }

    /**
     * Requires both renderer and ui to exist. Adds the floor to the list, the actor and the queue
     * panel in that order, then attaches the floor's renderer to this one with a fixed x offset of
     * 100.
     */
    public void addTelroNor(TelroNor telroNor) {

        innerBuildingsList.add(telroNor);
        ((BaseBuildingActor) renderer).addTelroNor(telroNor);
        ((BuildingQueuePanel) ui).addQueueEntry(telroNor);
        telroNor.getRenderer().setParent(renderer);
        telroNor.getRenderer().setOffsetX(100);
    }

    /**
     * The floor number is fixed by building type, not by list position. It returns 1 to 6 as soon
     * as any floor of the matching type exists, and 0 if none does or the ID is unknown.
     */
    public int getTelroNorFloorByID(String buildingID) {
        for (TelroNor telroNor : innerBuildingsList) {
            if (buildingID.equals("liquor_factory_building") && telroNor instanceof BuffetBuilding) {
                return 1;
            }

            if (buildingID.equals("bar_building") && telroNor instanceof KaraokeBuilding) {
                return 2;
            }

            if (buildingID.equals("cinema_building") && telroNor instanceof CinemaBuilding) {
                return 3;
            }

            if (buildingID.equals("casino_building") && telroNor instanceof CasinoBuilding) {
                return 4;
            }

            if (buildingID.equals("stock_market_building") && telroNor instanceof StockMarketBuilding) {
                return 5;
            }

            if (buildingID.equals("money_laundry_building") && telroNor instanceof MoneyLaundryBuilding) {
                return 6;
            }
        }

        return 0;
    }

    /**
     * Same fixed floors as getTelroNorFloorByID, keyed by research ID; 0 when no match.
     */
    public int getTelroNorFloorByResearchID(String researchID) {

        for (TelroNor telroNor : innerBuildingsList) {
            if (researchID.equals("buffet") && telroNor instanceof BuffetBuilding) {
                return 1;
            }

            if (researchID.equals("karaoke") && telroNor instanceof KaraokeBuilding) {
                return 2;
            }

            if (researchID.equals("cinema") && telroNor instanceof CinemaBuilding) {
                return 3;
            }

            if (researchID.equals("casino") && telroNor instanceof CasinoBuilding) {
                return 4;
            }

            if (researchID.equals("stock_market") && telroNor instanceof StockMarketBuilding) {
                return 5;
            }

            if (researchID.equals("money_laundry") && telroNor instanceof MoneyLaundryBuilding) {
                return 6;
            }
        }

        return 0;
    }

    /**
     * Returns the position counted from 1 in innerBuildingsList, or -1 when the floor is absent.
     * For example, the second floor added returns 2.
     */
    public int getFloorNumber(TelroNor telroNor) {
        int i = 0;
        for (TelroNor building : innerBuildingsList) {
            i++;
            if (building.equals(telroNor)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void clicked() {
        super.clicked();
        // From outside, a tap with more than 3 floors, all full, first claims everything and
        // enters only in the callback. With 1 to 3 floors it enters without claiming, and with
        // none the tap does nothing.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            if (innerBuildingsList.size > 3) {
                if (canClaimAll()) {
                    GameApp.getServices().getBaseBuildingController().claimAll(() -> {
                        GameApp.getServices().getNavigationManager().enterBaseBuilding();
                    });
                } else {
                    GameApp.getServices().getNavigationManager().enterBaseBuilding();
                }
            } else {
                if (innerBuildingsList.size > 0) {
                    GameApp.getServices().getNavigationManager().enterBaseBuilding();
                }
            }
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING && !isExitByTapDisabled) {
            EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        }
    }

    public void enter() {
        ((BaseBuildingActor) renderer).enterInside();
    }

    public void exit() {
        ((BaseBuildingActor) renderer).exitInside();
    }

    public void setExitByTapDisabled(boolean exitByTapDisabled) {
        isExitByTapDisabled = exitByTapDisabled;
    }

    public BaseBuildingUserData getBaseBuildingUserData() {
        return baseBuildingUserData;
    }

    public Array<TelroNor> getInnerBuildingsList() {
        return innerBuildingsList;
    }

    public void addPopulation(long deltaPopulation) {
        baseBuildingUserData.increasePopulation(deltaPopulation);
        topUI.updatePopulation(baseBuildingUserData.getPopulation());
    }

    public int getFloorsAmount() {
        return innerBuildingsList.size;
    }

    /**
     * The floor here is a 0-based list index, not the 1-based value from getFloorNumber. An index
     * equal to or past the list size throws.
     */
    public float getFloorPosY(int floor) {
        if (floor >= innerBuildingsList.size) {
            throw new GdxRuntimeException("trying to get a building which does not exist !");
        }

        return innerBuildingsList.get(floor).getRenderer().getY();
    }

    public float getFloorCameraY(int floor) {
        // Targets the vertical middle of the floor: its y plus half of getHeight2.
        return getFloorPosY(floor) + innerBuildingsList.get(floor).getRenderer().getHeight2() / 2f;
    }

    public boolean canClaimAll() {
        // An empty base building is never claimable, so the coin stays hidden until the first
        // floor exists.
        if (innerBuildingsList.size == 0) {
            return false;
        }

        for (TelroNor telroNor : innerBuildingsList) {
            if (!telroNor.isFull()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects the stored coins of every inner building, then runs then (when not null), for
     * example entering the base building once everything is claimed.
     */
    public void claimAll(Runnable then) {
        for (TelroNor telroNor : innerBuildingsList) {
            telroNor.collect();
        }
        if (then != null) {
            then.run();
        }
    }

    /**
     * Linear search by exact ID. Returns null when no floor matches.
     */
    public TelroNor getTelroNorByID(String id) {

        for (TelroNor telroNor : innerBuildingsList) {
            if (telroNor.getID().equals(id)) {
                return telroNor;
            }
        }

        return null;
    }

    public BaseBuildingPanel getTopUI() {
        return topUI;
    }

    public boolean isExitByTapDisabled() {
        return isExitByTapDisabled;
    }
}
