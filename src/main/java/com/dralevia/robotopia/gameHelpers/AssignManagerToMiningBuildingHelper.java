/*
 * Guides the player to a mine segment's master card and then into the assign dialog for a given
 * master. execute locks the camera, movement and all input, then reaches the mine by one of three
 * routes. If the player is already in the right mine, it scrolls to the segment and shows the
 * helper one second later. If the player is outside, it enters the mine, and from anywhere else it
 * first leaves the current location. Opening a ManagerAssignDialog then points at the master's
 * assign button, and a MasterAssignToMineEvent ends the helper. dispose restores input and can
 * start the quests helper.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.firebase.MasterAssignToMineEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

public class AssignManagerToMiningBuildingHelper extends AbstractGameHelper {

    /**
     * Target mine and segment, set by execute and read later by the delayed navigation callbacks
     * and the event handlers.
     */
    private String mineID;
    private int segmentIndex;

    /**
     * Helper text shown at the master card, set by execute and used by showHelperGuy.
     */
    private LocalizationKey text;
    /**
     * Set only by the four-argument execute. It stays null after the three-argument one, and then
     * no title is shown.
     */
    private String masterID;

    public void execute(String mineID, int segmentIndex, LocalizationKey text) {
        // Registers the helper before any navigation, so the dialog and assign events are caught
        // however the mine is reached.
        super.execute();
        this.mineID = mineID;
        this.segmentIndex = segmentIndex;
        this.text = text;

        GameApp.getServices().getCameraController().lock();

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // Being underground in a different mine fails the id check and falls through to the exit
        // path below.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineID)) {
            // we are in the actual mine
            GameApp.getServices().getNavigationManager().moveToSegment(segmentIndex);
            // Shows the helper one second after the segment move is requested, instead of waiting
            // for a completion callback.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    showHelperGuy();
                }
            }, 1f);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterMine();
        } else {
            // Leaves the current building or the other mine, then enters the target mine from the
            // exit callback.
            exitCurrentLocation(new Runnable() {
                @Override
                public void run() {
                    enterMine();
                }
            });
        }
    }


    public void execute(String mineID, int segmentIndex, LocalizationKey text, String masterID) {
        // The master id is stored first. The remaining steps are the same as in the three-argument
        // execute.
        this.masterID = masterID;
        super.execute();
        this.mineID = mineID;
        this.segmentIndex = segmentIndex;
        this.text = text;

        GameApp.getServices().getCameraController().lock();

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineID)) {
            // we are in the actual mine
            GameApp.getServices().getNavigationManager().moveToSegment(segmentIndex);
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    showHelperGuy();
                }
            }, 1f);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterMine();
        } else {
            exitCurrentLocation(new Runnable() {
                @Override
                public void run() {
                    enterMine();
                }
            });
        }
    }

    private void exitCurrentLocation(Runnable code) {

        // code is handed to the exit call for the current location mode. A mode with no branch
        // here gets no exit call, and code does not run.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            // let's check if this was some other mine

            if (!GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineID)) {
                GameApp.getServices().getNavigationManager().exitMineLocation(code);
            }

        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding(code);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding(code);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding(code);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding(code);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding(code);
        }
    }

    private void enterMine() {
        // enter the mine
        MineAreaController mineAreasControllerByID = GameApp.getServices().getGameScreen().getMineAreasControllerByID(mineID);
        GameApp.getServices().setCurrentMineAreaController(mineAreasControllerByID);

        GameApp.getServices().getNavigationManager().enterBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                showHelperGuy();
            }
        });
    }

    private void showHelperGuy() {

        // Requires a controller for this mine and segment, and its UI must be a
        // MiningBuildingPanel, or the cast throws.
        BaseController controller = GameApp.getServices().getMiningBuildingManager().getController(mineID, segmentIndex);

        MiningBuildingPanel miningBuildingPanel = (MiningBuildingPanel) controller.getUi();
        Actor buttonTable = miningBuildingPanel.getMasterCard();

        // The master card is the one UI element re-enabled after execute disabled all of them.
        GameApp.getServices().getInteractionManager().enableUIElement(buttonTable);

        Vector2 position2D = buttonTable.localToStageCoordinates(new Vector2(0, 0));

        // The title stays empty unless a master id was given, and then it becomes that master's
        // localized title.
        LocalizationKey title = LocalizationKey.EMPTY;

        if (masterID != null) {
            title = LocalizationKey.find(KeyCategory.MASTER, masterID, KeyPart.TITLE);
        }

        // The helper is centred on the master card. For example, a card at (40, 200) sized 120x160
        // gives (100, 280), and 2 and 8 are passed where the crafting helper passes 16 and 16.
        GameApp.getServices().getGameHelperManager().showHelper(text, position2D.x + buttonTable.getWidth() / 2, position2D.y + buttonTable.getHeight() / 2, 2, 8, title);
    }


    @Override
    public void dispose() {
        // The base cleanup runs first here, and the camera, movement and input are restored
        // afterwards.
        super.dispose();

        GameApp.getServices().getCameraController().unlock();

        GameApp.getServices().getNavigationManager().setMoveDisabled(false);

        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();

        // Ending this helper starts the quests helper only when the player is at exactly level 3.
        if (GameApp.getServices().getPlayerData().getLevel() < 7) {
            if (GameApp.getServices().getPlayerData().getLevel() == 3) {
                GameApp.getServices().getGameHelperManager().helpWithQuestsGo();
            }
        }
    }


    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {


        if (event.getBaseDialog() instanceof ManagerAssignDialog) {

            // Disables all UI again, including the dialog's elements, so only the assign button
            // enabled below responds.
            GameApp.getServices().getInteractionManager().disableAllUIElements();

            // Hides the pointer at the master card before a new one is shown in the dialog.
            GameApp.getServices().getGameHelperManager().hideHelper();

            Actor assignButton = ((ManagerAssignDialog) event.getBaseDialog()).getAssignButton(masterID);
            // With no assign button, no new pointer appears, but the helper keeps running until an
            // assign event ends it.
            if (assignButton != null) {
                GameApp.getServices().getInteractionManager().enableUIElement(assignButton);
                Vector2 position2D = assignButton.localToStageCoordinates(new Vector2(0, 0));

                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.TAP_TO_ASSIGN, position2D.x + assignButton.getWidth() / 2, position2D.y + assignButton.getHeight() / 2, 16, 16);
            }
        }
    }


    @EventHandler
    public void onMasterAssignToMineEvent(MasterAssignToMineEvent event) {
        // The controller is looked up from the event's mine and segment, not from this helper's
        // own target.
        BaseController controller = GameApp.getServices().getMiningBuildingManager().getController(event.getMineId(), event.getSegmentIndex());

        // Only this helper's target of segment 1 in iron_energon_mine_area gets the delayed
        // ending. For example, any other target hides the helper and disposes it at once, as does
        // a missing controller.
        if (controller != null && segmentIndex == 1 && mineID.equals("iron_energon_mine_area")) {
            GameApp.getServices().getGameHelperManager().hideHelper();
            final MiningBuildingPanel miningBuildingPanel = (MiningBuildingPanel) controller.getUi();
            // Disposes 1.5 s later, so the optional details tooltip, scheduled at 0.5 s, opens
            // while input is still locked.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    dispose();
                }
            }, 1.5f);
            // This flag is set through setShowInfoTooltip and is false by default.
            if (showTooltipOnAssign) {
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        miningBuildingPanel.getMasterAssignWidget().showDetails();
                    }
                }, 0.5f);

            }
        } else {
            GameApp.getServices().getGameHelperManager().hideHelper();

            dispose();
        }

    }

    /**
     * Read only in onMasterAssignToMineEvent, so it has to be set before the assign happens to
     * have any effect.
     */
    private boolean showTooltipOnAssign;

    public void setShowInfoTooltip(boolean b) {
        showTooltipOnAssign = b;
    }

}
