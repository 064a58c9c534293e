/*
 * Runs a tutorial step that leads the player to take a free boost through the boost-all widget.
 * execute locks the camera, movement and all input, hides open dialogs and any menu page, shows
 * the widget and puts the fullscreen BoostDialog in free mode, then after one second highlights
 * the widget and points at it. When BoostDialog opens, that pointer is replaced, half a second
 * later, by a tap arrow on the dialog's free button, and closing BoostDialog ends the helper. Each
 * delayed task first checks that this helper is still the ongoing one, so tasks firing after
 * dispose show nothing.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.dialogs.custom.BoostDialog;
import com.dralevia.robotopia.ui.widgets.BoostAllWidget;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class BoostAllGameHelper extends AbstractGameHelper {
    @Override
    public void dispose() {
        // Arrow and bubble are hidden before camera, movement and input are restored.
        GameApp.getServices().getGameHelperManager().hideArrow();
        GameApp.getServices().getGameHelperManager().hideHelper();

        GameApp.getServices().getCameraController().unlock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();

        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        GameApp.getServices().getCameraController().lock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // Dialogs and the menu page are cleared so nothing covers the boost-all widget the helper
        // points at.
        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        if (GameApp.getServices().getMenu().getCurrentPage() != null) {
            GameApp.getServices().getMenu().closePage();
        }

        GameApp.getServices().getHud().showBoostAllWidget();
        // Kept final so the delayed task highlights and enables this same widget instance.
        final BoostAllWidget boostWidget = GameApp.getServices().getHud().getBoostAllWidget();

        // Set before the widget becomes tappable a second later, so the dialog is already in free
        // mode when the player opens it.
        GameApp.getServices().getDialogManager().getFullscreen(BoostDialog.class).setFree(true);

        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // Nothing is shown once the helper has ended.
                if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != BoostAllGameHelper.this) return;
                // Constraints are turned on here for the widget highlight and turned off again
                // when the dialog opens.
                GameApp.getServices().getGameHelperManager().getConstraints().enable();

                GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(boostWidget, 150);
                GameApp.getServices().getInteractionManager().enableUIElement(boostWidget);
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.BOOST_ADVANCED_BUILDING_HELPER_TEXT, Align.left);
                GameApp.getServices().getGameHelperManager().showPointArrow(boostWidget, Align.left, -100, 0);
            }
        }, 1f);
    }

    @EventHandler
    public void onOfferDialogClose(DialogCloseEvent event) {
        if (event.getBaseDialog() instanceof BoostDialog) {
            // Closing BoostDialog by any means ends the helper.
            dispose();
        }
    }

    @EventHandler
    public void onOfferDialogShown(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof BoostDialog) {
            // All UI is disabled again when the dialog opens, and the widget's arrow, bubble and
            // highlight are removed, so the free button enabled after the delay is the only
            // target.
            GameApp.getServices().getInteractionManager().disableAllUIElements();
            GameApp.getServices().getGameHelperManager().hideArrow();
            GameApp.getServices().getGameHelperManager().hideHelper();
            GameApp.getServices().getGameHelperManager().getConstraints().disable();

            // Read now from the event, since the delayed task runs later and only has this
            // captured reference.
            final ActionButton freeButton = ((BoostDialog) event.getBaseDialog()).getFreeButton();

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    // Nothing is shown once the helper has ended.
                    if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != BoostAllGameHelper.this) return;
                    GameApp.getServices().getInteractionManager().enableUIElement(freeButton);
                    GameApp.getServices().getGameHelperManager().showTapArrow(freeButton, -100, 0);
                }
            }, 0.5f);
        }
    }
}
