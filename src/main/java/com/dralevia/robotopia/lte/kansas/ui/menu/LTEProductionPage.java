/*
 * Adapts the shared production page to the LTE: each slot's affordability is rechecked on every
 * LTE coin change, and opening the page resets the production badge to zero.
 */
package com.dralevia.robotopia.lte.kansas.ui.menu;

import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.ui.menu.pages.ProductionPage;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class LTEProductionPage extends ProductionPage {
    public LTEProductionPage() {
        super();
    }



    /**
     * Empties the slot list and the scroll content together, so the two stay in step.
     */
    public void clearSlots() {
        slotWidgets.clear();
        scrollPaneContentTable.clearChildren();
    }

    @Override
    @EventHandler(context = GameContext.LTE)
    public void onCoinsChange(CoinsChangeEvent event) {
        // Each slot refreshes its affordability after the LTE coin change.
        for (ProductionWidget slotWidget : slotWidgets) {
            slotWidget.refreshAffordability();
        }
    }

    @Override
    public void show() {
        super.show();

        GameApp.getLteState().getLteUi().setProductionNotifications(0);
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.PRODUCTION;
    }

    public void setProductionSpeed() {

    }
}
