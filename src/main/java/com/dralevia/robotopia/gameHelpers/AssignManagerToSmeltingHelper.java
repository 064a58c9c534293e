/*
 * Runs a scripted tutorial that leads the player to assign one manager to the first smelting slot.
 * execute locks the camera, movement, all UI elements and clickables, then after 1.5 seconds
 * points a bubble at the smelting menu button. When the smelting production page shows, the bubble
 * moves to the first slot's manager button. When the manager assign dialog opens, it moves to that
 * manager's assign button, and closing that dialog ends the helper. managerID, set in execute, is
 * read by the dialog handler, and the disposed flag keeps the delayed first step from running
 * after dispose.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

public class AssignManagerToSmeltingHelper extends AbstractGameHelper {

    /**
     * Manager whose assign button is highlighted; it must be set by execute before the dialog
     * handler reads it.
     */
    private String managerID;

    /**
     * Checked by the delayed task so a helper ended within 1.5 seconds doesn't show its first
     * bubble; reset in execute so the same instance can run again.
     */
    private boolean disposed = false;

    /**
     * Enables only the smelting button while everything else stays disabled, and anchors the
     * bubble at its centre: the stage position of its bottom-left corner plus half its size, e.g.
     * a 100x60 button at (20, 300) gives (70, 330).
     */
    private void helpWithOpenSmeltingTab() {
        Actor smeltingButton = GameApp.getServices().getMenu().getSmeltingButton();
        GameApp.getServices().getInteractionManager().enableUIElement(smeltingButton);
        Vector2 position = smeltingButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getServices().getGameHelperManager().showHelper(
                LocalizationKey.HELPER_TIMMY_TEXT_1,
                position.x + smeltingButton.getWidth() / 2,
                position.y + smeltingButton.getHeight() / 2,
                Align.right,
                Align.right);
    }

    /**
     * Undoes every lock taken in execute and hides the bubble before the base class tears down.
     */
    @Override
    public void dispose() {
        // Set first so a timer task still pending sees the helper as ended.
        disposed = true;
        GameApp.getServices().getCameraController().unlock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getGameHelperManager().hideHelper();
        super.dispose();
    }

    /**
     * Takes the manager to guide; this overload is the one that stores managerID.
     */
    public void execute(String managerID) {
        super.execute();
        this.managerID = managerID;

        disposed = false;

        // A manager not yet unlocked ends the helper before any input is locked, so nothing is
        // left disabled.
        if (!GameApp.getServices().getPlayerData().isMasterUnlocked(managerID)) {
            dispose();
            return;
        }

        GameApp.getServices().getCameraController().lock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // The first pointer appears only after 1.5 seconds, and not at all if dispose ran in
        // between.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (!disposed) {
                    helpWithOpenSmeltingTab();
                }
            }
        }, 1.5f);
    }

    @EventHandler
    public void onAssignManagerDialogOpen(DialogOpenEvent event) {
        // Only ManagerAssignDialog matters; other dialogs opening are ignored.
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            Actor assignButton = GameApp.getServices().getDialogManager().getManagerAssignDialog().getAssignButton(managerID);

            // With no assign button for this manager there is nothing to point at, so the helper
            // ends and all input is restored.
            if (assignButton == null) {
                dispose();
                return;
            }
            GameApp.getServices().getInteractionManager().enableUIElement(assignButton);
            Vector2 position = assignButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getServices().getGameHelperManager().showHelper(
                    LocalizationKey.HELPER_TIMMY_UNLOCKED,
                    position.x + assignButton.getWidth() / 2,
                    position.y + assignButton.getHeight() / 2,
                    Align.right,
                    Align.right);

        }
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof SmeltingProductionPage) {

            MenuPageButton smeltingButton = GameApp.getServices().getMenu().getSmeltingButton();
            // The smelting button is disabled again once its page is open, leaving the slot's
            // manager button as the only enabled target.
            GameApp.getServices().getInteractionManager().disableUIElement(smeltingButton);

            Actor slotWidget = GameApp.getServices().getSmeltingController().getProductionPage().getFirstSlot().getManagerButton();

            GameApp.getServices().getInteractionManager().enableUIElement(slotWidget);
            // The menu is laid out before the slot's position is read, so the coordinates match
            // the page just shown.
            GameApp.getServices().getMenu().layout();

            Vector2 position = slotWidget.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getServices().getGameHelperManager().showHelper(
                    LocalizationKey.HELPER_CHOOSE_MANAGER,
                    position.x + slotWidget.getWidth() / 2,
                    position.y + slotWidget.getWidth() / 2,
                    Align.right,
                    Align.right);
        }
    }

    /**
     * Overload for DialogCloseEvent: closing a ManagerAssignDialog ends the helper whether or not
     * a manager was assigned.
     */
    @EventHandler
    public void onAssignManagerDialogOpen(DialogCloseEvent event) {
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            dispose();
        }
    }

}
