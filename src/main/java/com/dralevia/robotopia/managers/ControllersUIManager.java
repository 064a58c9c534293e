/*
 * Keeps lists of building and controller panels, grouped by game area, and attaches them to or
 * detaches them from one shared container as the player moves between locations and game modes.
 * The add methods only record panels. The show methods put recorded panels into the container, the
 * hide methods detach them from their parent but keep them recorded, and the remove methods detach
 * and also forget them. The constructor registers the object as an event observer, so mode,
 * location and UI-ready events drive most showing and hiding. The container starts null, so
 * setContainer must run before any show method, reset or UI-ready event.
 */
package com.dralevia.robotopia.managers;

import app.ads.PositionedGroup;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameModeChangedEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.SegmentChangeEndEvent;
import com.dralevia.robotopia.events.SegmentChangeStartEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.lte.kansas.ui.MineBuildingPanel;
import com.dralevia.robotopia.ui.controllers.BunkerFloorView;
import com.dralevia.robotopia.ui.controllers.CargoContractDialog;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.ui.controllers.DocksLineBuildingPanel;
import com.dralevia.robotopia.ui.controllers.TelroNorControllerUI;
import com.dralevia.robotopia.ui.controllers.MineProgressPanel;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.ui.controllers.OfficeLabBuildingView;

import app.platform.GameApp;

public class ControllersUIManager implements IObserver {

    private PositionedGroup container;
    /**
     * Mining panels are grouped per mine, keyed by the id of the mine config, so only the current
     * mine's panels are shown or hidden.
     */
    private ObjectMap<String, Array<MiningBuildingPanel>> miningBuildingUIMap = new ObjectMap<>();
    /**
     * The LTE counterpart of the map above, keyed by the config id of the LTE manager's temporary
     * mine controller.
     */
    private ObjectMap<String, Array<MineBuildingPanel>> lteMiningBuildingUIMap = new ObjectMap<>();
    private Array<ControllerPanel> upgroundControllerUIs = new Array<>();
    private Array<ControllerPanel> lteUpgroundControllerUIs = new Array<>();
    /**
     * These panels are shown and hidden together with upgroundControllerUIs, never on their own.
     */
    private Array<MineProgressPanel> mineAreaTopUIs = new Array<>();
    private Array<OfficeLabBuildingView> officeLabBuildingUIs = new Array<>();
    private Array<TelroNorControllerUI> telroNorUIs = new Array<>();
    private Array<CargoContractDialog> stationLineBuildingUIs = new Array<>();
    private Array<DocksLineBuildingPanel> docksLineBuildingUIs = new Array<>();
    private Array<BunkerFloorView> bunkerFloorBuildingUIs = new Array<>();

    public ControllersUIManager() {
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Each private hide helper only detaches its panels and leaves its list intact, so the
     * matching show helper can attach the same panels again later.
     */
    private void hideDocksBuildingsUI () {
        for (ControllerPanel docksLineBuildingUI : docksLineBuildingUIs) {
            docksLineBuildingUI.remove();
        }
    }

    private void hideInnerBuildingsUI () {
        for (ControllerPanel telroNorUI : telroNorUIs) {
            telroNorUI.remove();
        }
    }

    private void hideStationBuildingsUI () {
        for (ControllerPanel stationBuildingUI : stationLineBuildingUIs) {
            stationBuildingUI.remove();
        }
    }

    private void showBunkerFloorUI () {
        for (BunkerFloorView bunkerUI : bunkerFloorBuildingUIs) {
            container.addActor(bunkerUI);
        }
    }

    private void showDocksBuildingsUI () {
        for (DocksLineBuildingPanel docksLineBuildingUI : docksLineBuildingUIs) {
            container.addActor(docksLineBuildingUI);
        }
    }

    private void showInnerBuildingsUI () {
        for (TelroNorControllerUI telroNorUI : telroNorUIs) {
            container.addActor(telroNorUI);
        }
    }

    private void showOfficeLabsUI () {
        for (OfficeLabBuildingView officeLabBuildingView : officeLabBuildingUIs) {
            container.addActor(officeLabBuildingView);
        }
    }

    private void showStationBuildingsUI () {
        for (CargoContractDialog stationBuildingUI : stationLineBuildingUIs) {
            container.addActor(stationBuildingUI);
        }
    }

    /**
     * The list for a mine is created the first time that id is seen. A panel added twice is stored
     * twice, and is then attached twice on each show.
     */
    public void addLTEMiningBuildingUI (String segmentId, MineBuildingPanel buildingUI) {
        if (!lteMiningBuildingUIMap.containsKey(segmentId)) {
            Array<MineBuildingPanel> buildingUis = new Array<>();
            lteMiningBuildingUIMap.put(segmentId, buildingUis);
        }

        lteMiningBuildingUIMap.get(segmentId).add(buildingUI);
    }

    public void addMiningBuildingUI (String segmentId, MiningBuildingPanel buildingUI) {
        if (!miningBuildingUIMap.containsKey(segmentId)) {
            Array<MiningBuildingPanel> buildingUis = new Array<>();
            miningBuildingUIMap.put(segmentId, buildingUis);
        }

        miningBuildingUIMap.get(segmentId).add(buildingUI);
    }

    public void hideBunkerFloorUI () {
        for (BunkerFloorView bunkerUI : bunkerFloorBuildingUIs) {
            bunkerUI.remove();
        }
    }

    /**
     * With no temporary mine controller there is no id to look up, so nothing is detached.
     */
    public void hideLTEMiningBuildingsUI () {
        if(GameApp.getLteState().getLteManager().getTemporaryMineController() != null){
            final String segmentId = GameApp.getLteState().getLteManager().getTemporaryMineController().getMineConfigData().getId();
            if (lteMiningBuildingUIMap.containsKey(segmentId)) {
                for (MineBuildingPanel ui : lteMiningBuildingUIMap.get(segmentId)) {
                    ui.remove();
                }
            }
        }
    }

    public void hideLTEUpGroundBuildingsUI () {
        for (ControllerPanel ui : lteUpgroundControllerUIs) {
            ui.remove();
        }
    }

    public void hideMiningBuildingsUI () {
        // As in the event's twin above, no mine may have been entered yet.
        if (GameApp.getServices().getMiningManager() == null) return;
        final String segmentId = GameApp.getServices().getMiningManager().getMineConfigData().getId();
        if (miningBuildingUIMap.containsKey(segmentId)) {
            for (MiningBuildingPanel ui : miningBuildingUIMap.get(segmentId)) {
                ui.remove();
            }
        }
    }

    public void hideOfficeLabsUI () {
        for (OfficeLabBuildingView officeLabBuildingView : officeLabBuildingUIs) {
            officeLabBuildingView.remove();
        }
    }

    /**
     * Hides both the upground controller panels and the mine-area top panels, mirroring
     * showUpgroundControllersUI.
     */
    public void hideUpgroundControllerUI () {
        for (ControllerPanel ui : upgroundControllerUIs) {
            ui.remove();
        }
        for (MineProgressPanel mineAreaUI : mineAreaTopUIs) {
            mineAreaUI.remove();
        }
    }

    @EventHandler
    public void onGameModeChanged (GameModeChangedEvent event) {
        if (event.getGameMode() == GameMode.GAME) {
            hideLTEUpGroundBuildingsUI();
            hideLTEMiningBuildingsUI();
        } else if (event.getGameMode() == GameMode.LTE) {
            hideInnerBuildingsUI();
            hideOfficeLabsUI();
            hideBunkerFloorUI();
            hideStationBuildingsUI();
            hideDocksBuildingsUI();
            hideUpgroundControllerUI();
            hideMiningBuildingsUI();
        }
    }

    @EventHandler
    public void onLocationChangeEvent (LocationChangeEvent event) {
        if (event.getLocation() == NavigationManager.LocationMode.UNDERGROUND) {
            // The mine whose panels appear is found by asking the mining manager for its config id
            // at the time of the event.
            showMiningBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.OUTSIDE) {
            hideMiningBuildingsUI();
            hideOfficeLabsUI();
            hideStationBuildingsUI();
            hideDocksBuildingsUI();
            hideInnerBuildingsUI();
            hideBunkerFloorUI();
            showUpgroundControllersUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            showOfficeLabsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.HUMAN_SECRET) {
            showBunkerFloorUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.BASE_BUILDING) {
            showInnerBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.STATION_BUILDING) {
            showStationBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            showDocksBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            showLTEUpGroundBuildingsUI();
            hideLTEMiningBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            showLTEMiningBuildingsUI();
        }

    }

    /**
     * Detaches every LTE mining panel of every mine, then empties the map. Later shows find
     * nothing until panels are added again.
     */
    public void removeAllLTEMiningBuildingUI () {
        for (Array<MineBuildingPanel> lteMiningBuildingUIs : lteMiningBuildingUIMap.values()) {
            for (MineBuildingPanel buildingUIs : lteMiningBuildingUIs) {
                buildingUIs.remove();
            }
        }
        // Clearing happens after the loop, so each recorded panel is still reachable when it is
        // detached.
        lteMiningBuildingUIMap.clear();
    }

    public void removeAllLTUpgroundBuildingUI () {
        for (ControllerPanel ltUpgroundBuildingUI : lteUpgroundControllerUIs) {
            ltUpgroundBuildingUI.remove();
        }
        lteUpgroundControllerUIs.clear();
    }

    public void removeLTEUpgroundControllerUI(ControllerPanel ui) {
        // Passing false to removeValue compares with equals rather than identity, and only the
        // first match is dropped. The panel is detached even if it was not in the list.
        lteUpgroundControllerUIs.removeValue(ui, false);
        ui.remove();
    }

    public void removeUpgroundControllerUI(ControllerPanel ui) {
        upgroundControllerUIs.removeValue(ui, false);
        ui.remove();
    }

    /**
     * Detaches everything from the container and empties most lists. The LTE mining map and the
     * docks list are not cleared here, so those panels can still be attached by a later show.
     */
    public void reset () {
        container.clearChildren();
        miningBuildingUIMap.clear();
        upgroundControllerUIs.clear();
        mineAreaTopUIs.clear();
        officeLabBuildingUIs.clear();
        bunkerFloorBuildingUIs.clear();
        stationLineBuildingUIs.clear();
        telroNorUIs.clear();
        lteUpgroundControllerUIs.clear();
    }

    public void showLTEMiningBuildingsUI () {
        // Uses the same temporary-mine id as hideLTEMiningBuildingsUI, so the panels that are
        // shown and hidden match for a given mine.
        final String segmentId = GameApp.getLteState().getLteManager().getTemporaryMineController().getMineConfigData().getId();
        if (lteMiningBuildingUIMap.containsKey(segmentId)) {
            for (MineBuildingPanel ui : lteMiningBuildingUIMap.get(segmentId)) {
                container.addActor(ui);
            }
        }
    }

    public void showLTEUpGroundBuildingsUI () {
        for (ControllerPanel lteUpgroundUI : lteUpgroundControllerUIs) {
            container.addActor(lteUpgroundUI);
        }
    }

    /**
     * Looks up the current mine's id in the same way as hideMiningBuildingsUI, but without its
     * null check on the mining manager.
     */
    public void showMiningBuildingsUI () {
        final String segmentId = GameApp.getServices().getMiningManager().getMineConfigData().getId();
        if (miningBuildingUIMap.containsKey(segmentId)) {
            for (MiningBuildingPanel ui : miningBuildingUIMap.get(segmentId)) {
                container.addActor(ui);
            }
        }
    }

    public void showUpgroundControllersUI () {
        // Controller panels are added before the top panels. In a libGDX group, later children
        // draw over earlier ones, so the top panels end up drawn above the controllers.
        for (ControllerPanel mineAreaUI : upgroundControllerUIs) {
            container.addActor(mineAreaUI);
        }
        for (MineProgressPanel mineAreaUI : mineAreaTopUIs) {
            container.addActor(mineAreaUI);
        }
    }

    public void addBunkerFloorUI (BunkerFloorView buildingUI) {
        bunkerFloorBuildingUIs.add(buildingUI);
    }

    public void addDocksLineBuildingUI (DocksLineBuildingPanel buildingUI) {
        docksLineBuildingUIs.add(buildingUI);
    }

    public void addTelroNorUI (TelroNorControllerUI buildingUI) {
        telroNorUIs.add(buildingUI);
    }

    public void addLTEUpGroundBuildingUI (ControllerPanel buildingUI) {
        lteUpgroundControllerUIs.add(buildingUI);
    }

    public void addOfficeLabUI (OfficeLabBuildingView buildingUI) {
        officeLabBuildingUIs.add(buildingUI);
    }

    public void addStationLineBuildingUI (CargoContractDialog buildingUI) {
        stationLineBuildingUIs.add(buildingUI);
    }

    public void addUpgroundControllerTopUI (MineProgressPanel buildingUI) {
        mineAreaTopUIs.add(buildingUI);
    }

    public void addUpgroundControllerUI (ControllerPanel buildingUI) {
        upgroundControllerUIs.add(buildingUI);
    }

    public PositionedGroup getContainer () {
        return container;
    }

    @EventHandler
    public void onSegmentNavigatedEndEvent (SegmentChangeEndEvent segmentChangeEndEvent) {

    }

    @EventHandler
    public void onSegmentNavigatedStartEvent (SegmentChangeStartEvent event) {

    }

    @EventHandler
    public void onUIReadyEvent (UIReadyEvent event) {
        showUpgroundControllersUI();
    }

    public void setContainer (PositionedGroup container) {
        this.container = container;
    }

    /**
     * Attaches a single panel without recording it. The bulk hide methods only walk the recorded
     * lists, so they will not detach it unless it was also added through the matching add method.
     */
    public void showLTEMiningBuildingUI (ControllerPanel buildingUI) {
        container.addActor(buildingUI);

    }

    public void showLTEUpGroundBuildingUI (ControllerPanel buildingUI) {
        container.addActor(buildingUI);

    }

    /**
     * Like the other single-panel show methods, this touches only the container and not the
     * per-mine map.
     */
    public void showMiningBuildingUI (MiningBuildingPanel buildingUI) {
        container.addActor(buildingUI);

    }

    public void showUpgroundControllerTopUI (ControllerPanel buildingUI) {
        container.addActor(buildingUI);
    }

    public void showUpgroundControllerUI (ControllerPanel buildingUI) {
        container.addActor(buildingUI);
    }

}
