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

/**
 * Points the player at the boost-all widget, then at the free button inside the boost dialog.
 * Closing that dialog ends the helper.
 */
public class BoostAllGameHelper extends AbstractGameHelper {
    @Override
    public void dispose() {
        GameApp.getServices().getHelperManager().hideArrow();
        GameApp.getServices().getHelperManager().hideHelper();

        GameApp.getServices().getCameraFocus().unlock();
        GameApp.getServices().getMovement().setMoveDisabled(false);
        GameApp.getServices().getUiController().enableAllUIElements();
        GameApp.getServices().getUiController().enableAllClickables();

        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        GameApp.getServices().getCameraFocus().lock();
        GameApp.getServices().getMovement().setMoveDisabled(true);
        GameApp.getServices().getUiController().disableAllUIElements();
        GameApp.getServices().getUiController().disableAllClickables();

        // Open dialogs and the main menu are closed so the HUD widget is not covered.
        if (GameApp.getServices().getDialogs().hasOpenDialog()) {
            GameApp.getServices().getDialogs().hideAll();
        }

        if (GameApp.getServices().getMainMenu().isShown()) {
            GameApp.getServices().getMainMenu().hide();
        }

        GameApp.getServices().getHud().showBoostAllWidget();
        final BoostAllWidget boostWidget = GameApp.getServices().getHud().getBoostAllWidget();

        // The dialog is marked free before the player can open it, so its free button is the one
        // pointed at later.
        GameApp.getServices().getDialogs().getDialog(BoostDialog.class).setFree(true);

        // After 1 s, constraints highlight the widget and only the widget is enabled.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getServices().getHelperManager().getConstraints().enable();

                GameApp.getServices().getHelperManager().getConstraints().highlightActor(boostWidget, 150);
                GameApp.getServices().getUiController().enableUIElement(boostWidget);
                GameApp.getServices().getHelperManager().showHelper(LocalizationKey.BOOST_ADVANCED_BUILDING_HELPER_TEXT, Align.left);
                GameApp.getServices().getHelperManager().showPointArrow(boostWidget, Align.left, -100, 0);
            }
        }, 1f);
    }

    @EventHandler
    public void onOfferDialogClose(DialogCloseEvent event) {
        // Any close of the boost dialog ends the helper, including closing without boosting.
        if (event.getBaseDialog() instanceof BoostDialog) {
            dispose();
        }
    }

    @EventHandler
    public void onOfferDialogShown(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof BoostDialog) {
            // Once the dialog is open, the widget highlight and arrow are dropped. Everything
            // stays disabled until the free button is enabled 0.5 s later.
            GameApp.getServices().getUiController().disableAllUIElements();
            GameApp.getServices().getHelperManager().hideArrow();
            GameApp.getServices().getHelperManager().hideHelper();
            GameApp.getServices().getHelperManager().getConstraints().disable();

            final ActionButton freeButton = ((BoostDialog) event.getBaseDialog()).getFreeButton();

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getUiController().enableUIElement(freeButton);
                    GameApp.getServices().getHelperManager().showTapArrow(freeButton, -100, 0);
                }
            }, 0.5f);
        }
    }
}
