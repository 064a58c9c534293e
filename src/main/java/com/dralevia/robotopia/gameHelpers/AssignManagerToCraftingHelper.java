/*
 * Guides the player through assigning a given master to the first crafting production slot, in
 * steps driven by events. execute locks the camera and movement, disables all input, and half a
 * second later points at the crafting menu button. Showing the crafting page moves the pointer to
 * the first slot's manager button, and opening a ManagerAssignDialog moves it to that master's
 * assign button. A locked master, a missing assign button or closing the dialog ends the helper,
 * and dispose restores the camera, movement and input.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.menu.pages.CraftingProductionPage;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

/**
 * This helper guides the player to assign a manager to the crafting plot
 *
 * It guides in this order
 * 1. Switch to the smelting tab
 * 2. Click on the first plot in the smelting tab
 * 3. In the dialog that opens, click the master assign button
 *
 */
public class AssignManagerToCraftingHelper extends AbstractGameHelper {
    /**
     * Master to guide towards. The dialog-open handler reads it later to find the matching assign
     * button.
     */
    private String managerID;

    public void execute(String managerID) {
        // Registers as observer and as the ongoing helper before the unlock check, so the early
        // dispose below has both to undo.
        super.execute();
        this.managerID = managerID;

        if (!GameApp.getServices().getPlayerData().isMasterUnlocked(managerID)) {
            // A master that is not unlocked ends the helper at once, before any camera or input
            // locking takes place.
            dispose();
            return;
        }

        GameApp.getServices().getCameraController().lock();

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // Runs the first guide step on the libGDX timer 0.5 s later. Until then all input stays
        // disabled and no pointer is shown.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                helpWithOpenSmeltingTab();
            }
        }, 0.5f);
    }

    private void helpWithOpenSmeltingTab() {
        // start helping with tab opening
        final Actor tabButton = GameApp.getServices().getMenu().getCraftingButton();
        // Only the crafting button is re-enabled, which makes it the one UI element the player can
        // use.
        GameApp.getServices().getInteractionManager().enableUIElement(tabButton);

        Vector2 position2D = tabButton.localToStageCoordinates(new Vector2(0, 0));

        // The helper is centred on the button. For example, a button at (20, 30) sized 100x60
        // gives (70, 60).
        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELLPER_HAMMERHAND_TEXT_1, position2D.x + tabButton.getWidth() / 2, position2D.y + tabButton.getHeight() / 2, 16, 16);

    }

    @Override
    public void dispose() {
        // The camera, movement and input are restored before super.dispose, so the helper is still
        // registered while they come back.
        GameApp.getServices().getCameraController().unlock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getGameHelperManager().hideHelper();
        super.dispose();
    }

    /**
     * If player opens appropriate assign manager dialog
     *
     * @param event dialog open event
     */
    @EventHandler
    public void onAssignManagerDialogOpen(DialogOpenEvent event) {
        // Only manager assign dialogs move the guide forward. Other dialogs that open are ignored.
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            Actor button = GameApp.getServices().getDialogManager().getManagerAssignDialog().getAssignButton(managerID);
            // With no assign button for this master the guide cannot continue, so the highlight is
            // cleared at once and the helper ends.
            if(button == null) {
                GameApp.getServices().getGameHelperManager().getConstraints().disableNow();
                dispose();
                return;
            }
            // Clears the slot highlight from the crafting page step immediately, before pointing
            // into the dialog.
            GameApp.getServices().getGameHelperManager().getConstraints().disableNow();

            GameApp.getServices().getInteractionManager().enableUIElement(button);

            Vector2 position2D = button.localToStageCoordinates(new Vector2(0, 0));

            GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_ASSIGN_MANAGER, position2D.x + button.getWidth() / 2, position2D.y + button.getHeight() / 2, 16, 16);

        }
    }


    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        // This runs for every menu page that is shown, but only the crafting production page moves
        // the guide forward.
        if (event.getPage() instanceof CraftingProductionPage) {
            MenuPageButton button = GameApp.getServices().getMenu().getCraftingButton();

            // The tab button is disabled again now that its page is open, which leaves the slot's
            // manager button as the element this step enables.
            GameApp.getServices().getInteractionManager().disableUIElement(button);

            Actor slotActor = GameApp.getServices().getCraftingController().getProductionPage().getFirstSlot().getManagerButton();

            GameApp.getServices().getInteractionManager().enableUIElement(slotActor);

            // The menu is laid out before the slot's stage position is read, so the coordinates
            // match the page that was just shown.
            GameApp.getServices().getMenu().layout();

            Vector2 position2D = slotActor.localToStageCoordinates(new Vector2(0, 0));


            // The helper is centred on the slot's manager button, using the same centring as the
            // tab step.
            GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_CHOOSE_MANAGER, position2D.x + slotActor.getWidth() / 2, position2D.y + slotActor.getHeight() / 2, 16, 16);

            // The constraints are enabled here and cleared with disableNow when the assign dialog
            // opens.
            GameApp.getServices().getGameHelperManager().getConstraints().enable();
            GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(slotActor);
        }
    }


    /**
     * If player closes appropriate assign manager dialog, we dispose this helper
     *
     * @param event dialog close event
     */
    @EventHandler
    public void onAssignManagerDialogOpen(DialogCloseEvent event) {
        // Closing the assign dialog ends the guide whether or not a master was assigned.
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            dispose();
        }
    }
}
