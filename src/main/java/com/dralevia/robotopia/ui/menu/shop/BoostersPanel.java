/*
 * Builds the shop's booster row and keeps its cards in step with booster state. buildBoosters
 * creates three boosters and puts one card per booster into an insertion-ordered map keyed by the
 * booster. It lays those cards out, appends one card per time-bender data entry, syncs them all
 * through onShow and then packs the table. Activation, deactivation and refresh calls reach cards
 * through that map and list. buildBoosters must run before refreshWidgets, onShow or
 * stopIdleTicking, because those methods use the idle-time widget that it assigns.
 */
package com.dralevia.robotopia.ui.menu.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.boosts.AbstractBooster;
import com.dralevia.robotopia.boosts.IdleTimeBooster;
import com.dralevia.robotopia.boosts.OfficeBooster;
import com.dralevia.robotopia.boosts.TimeBenderPurchase;
import com.dralevia.robotopia.boosts.WarehousePriceBooster;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.utils.SizedTable;

import ui.booster.BoosterCard;
import booster.IdleTimeWidget;
import booster.TimeBenderCard;
import app.platform.GameApp;

public class BoostersPanel extends SizedTable<BoostersPanel> {


    /**
     * Assigned only in buildBoosters and null before that, so every method that calls it needs
     * buildBoosters to have run first.
     */
    private IdleTimeWidget idleTimeWidget;

    /**
     * An OrderedMap keeps insertion order, so the cards land in the table as idle time, warehouse,
     * office. The booster key lets activation callbacks find the card for a booster.
     */
    private final OrderedMap<AbstractBooster, BoosterCard> boosterWidgets = new OrderedMap<>();
    private final Array<TimeBenderCard> timeBenderWidgets = new Array<>();

    public BoostersPanel() {
    }

    /**
     * A booster this panel did not build fails the containsKey check and is ignored.
     */
    public void boosterActivated(AbstractBooster booster) {
        if (boosterWidgets.containsKey(booster)) {
            boosterWidgets.get(booster).refreshAfterActivation();
        }
    }

    public void boosterDeactivated(AbstractBooster booster) {
        if (boosterWidgets.containsKey(booster)) {
            boosterWidgets.get(booster).refreshActiveState();
        }
    }

    /**
     * Refreshes availability only, unlike onShow, which also restores the active state and
     * progress of active boosters.
     */
    public void refreshWidgets() {
        for (ObjectMap.Entry<AbstractBooster, BoosterCard> entry : boosterWidgets) {
            entry.value.refreshAvailability();
        }

        for (TimeBenderCard timeBenderCard : timeBenderWidgets) {
            timeBenderCard.refresh();
        }


        // The idle-time widget is also in the map, so it has already been refreshed once in the
        // first loop.
        idleTimeWidget.refreshAvailability();

    }

    public void buildBoosters() {
        IdleTimeBooster idleTimeBooster = new IdleTimeBooster();
        WarehousePriceBooster warehousePriceBooster = new WarehousePriceBooster();
        OfficeBooster officeBooster = new OfficeBooster();

        IdleTimeWidget idleTimeWidget2 = new IdleTimeWidget(idleTimeBooster);
        this.idleTimeWidget = idleTimeWidget2;
        // The idle-time widget sits in both the field and the map, so map loops reach it as well
        // as direct calls through the field.
        boosterWidgets.put(idleTimeBooster, idleTimeWidget2);

        BoosterCard warehouseBoosterWidget = new BoosterCard(warehousePriceBooster);
        warehouseBoosterWidget.setStatusText("ui-warehouse-icon");
        boosterWidgets.put(warehousePriceBooster, warehouseBoosterWidget);

        BoosterCard officeBoosterWidget = new BoosterCard(officeBooster);
        officeBoosterWidget.setStatusText("ui-office-icon");
        boosterWidgets.put(officeBooster, officeBoosterWidget);

        // No row() call is made, so every card goes into the same row at a fixed width of 516,
        // full height and 30 padding on each side.
        for (ObjectMap.Entry<AbstractBooster, BoosterCard> entry : boosterWidgets) {
            BoosterCard boosterCard = entry.value;

            add(boosterCard).width(516f).growY().pad(0F, 30, 0F, 30);
        }

        // add time bender widgets
        for (TimeBenderData data : GameApp.getServices().getGameData().getTimeBenderDataList().toArray(TimeBenderData.class)) {
            TimeBenderPurchase timeBenderPurchase = new TimeBenderPurchase(data);
            TimeBenderCard timeBenderCard = new TimeBenderCard(timeBenderPurchase, data.getClockRegion());
            add(timeBenderCard).width(516f).growY().pad(0F, 30, 0F, 30);
            timeBenderWidgets.add(timeBenderCard);
        }

        // Runs before pack so the cards are laid out with their current active state and
        // availability.
        onShow();

        this.pack();
    }

    public void onShow() {
        // iterate
        Array<AbstractBooster> boosters = boosterWidgets.keys().toArray();
        for (AbstractBooster booster : boosters) {
            BoosterCard boosterCard = boosterWidgets.get(booster);
            if (booster.isActive()) {
                boosterCard.refreshActiveState();
                boosterCard.updateProgress(booster.getRemainingTimeProvider().getFraction());
            }
            boosterCard.onShow();
            boosterCard.refreshAvailability();
        }

        for (TimeBenderCard timeBenderCard : timeBenderWidgets) {
            timeBenderCard.refresh();
        }
        idleTimeWidget.refreshAvailability();
    }

    public void stopIdleTicking() {
        idleTimeWidget.stopTicking();
    }
}
