/*
 * Sells a time skip: for a crystal price it moves the game forward by a fixed number of seconds.
 * fastForward checks that the player can afford it and shows the time bender dialog, then posts
 * the work to the next frame. That work re-runs the offline simulator for the active game mode and
 * finishes or shortens every timer that is not on the exclusion list. It also shifts the
 * gift-claim times and the bunker timer into the past, spends the crystals, saves, and lets the
 * dialog close. The exclusion list is filled in the constructor and can be extended with
 * addTimerKey.
 */
package com.dralevia.robotopia.boosts;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.lte.LTEManager;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.TimerManager;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;

public class TimeBenderPurchase {

    /**
     * Timers listed here keep running in real time and are neither finished nor shortened by a
     * fast-forward.
     */
    private Array<String> timerKeys = new Array<>();

    private int price;
    private int duration;
    private TimeBenderData timeBenderData;

    public TimeBenderPurchase(TimeBenderData data) {
        this.price = data.getPrice();
        // Skip length in seconds; every time calculation below treats it as seconds.
        this.duration = (int) data.getDuration();

        this.timeBenderData = data;

        addDefaultTimerKeys();
    }

    private void addDefaultTimerKeys() {
        addTimerKey("daily_quest_reset_timer_key");
        addTimerKey("cascade_video_ad_timer_key");
        addTimerKey("city_tax_double_timer");
        addTimerKey("weekly_offer_timer");

        // Only offers present in the game data when this purchase is constructed get their timers
        // excluded; offers added later are excluded only through addTimerKey.
        for (String offerKey : GameApp.getServices().getGameData().getOffersMap().keys()) {
            addTimerKey(GameApp.getServices().getShopManager().getOfferTimeKey(offerKey));
        }
        addTimerKey("mini_offer_schedule_new_timer_key");
    }

    public void fastForward(OriginType origin) {

        // Affordability is checked here, but the crystals are spent only at the end of the posted
        // runnable. A player who cannot afford it is sent to the gem shop instead.
        if(GameApp.getServices().getPlayerData().canAffordCrystals(price)) {

            GameApp.getServices().getDialogManager().showTimeBender(timeBenderData);

            // The skip runs on a later frame on the application thread, after the dialog has been
            // shown.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    // A single timestamp is captured so the simulator run and every timer
                    // comparison use the same "now".
                    long timeNow = System.currentTimeMillis();

                    if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                        // The simulator is cleared and refilled with the current production slots
                        // from mining buildings and the smelting, crafting and makery controllers
                        // before it simulates duration seconds from timeNow. The null checks cover
                        // controllers that do not exist yet.
                        GameApp.getServices().getOfflineSimulator().reset();

                        Iterable<MiningBuildingController> allMiningBuildings = GameApp.getServices().getMiningBuildingManager().getControllers();
                        for (MiningBuildingController miningBuilding : allMiningBuildings) {
                            miningBuilding.addSlotsToSimulator();
                        }

                        if(GameApp.getServices().getSmeltingController() != null)
                            GameApp.getServices().getSmeltingController().resetSimulatorSlots();

                        if(GameApp.getServices().getCraftingController() != null)
                            GameApp.getServices().getCraftingController().resetSimulatorSlots();

                        if(GameApp.getServices().getMakeryController() != null)
                            GameApp.getServices().getMakeryController().resetSimulatorSlots();

                        // calculate all new timings
                        GameApp.getServices().getOfflineSimulator().simulate(duration, timeNow);
                    } else if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {

                        // LTE mode uses the event's own manager, buildings and simulator. In any
                        // other mode no simulation runs, but the timers below are still advanced.
                        LTEManager<?> lteManager = GameApp.getLteState().getLteManager();

                        lteManager.getOfflineSimulator().reset();

                        for (LTEMiningBuildingController allMiningBuilding : lteManager.getAllMiningBuildings()) {
                            allMiningBuilding.addSlotsToSimulator();
                        }

                        for (RecipeBuildingController recipeBuildingController : lteManager.getAllRecipeBuildingControllers()) {
                            recipeBuildingController.resetSimulatorSlots();
                        }

                        lteManager.getOfflineSimulator().simulate(duration, timeNow);

                    }

                    Array<String> keysToSkip = GameApp.getServices().getTimerManager().getTimerEventsMap().keys().toArray();

                    // advance all timers except the registered timer keys; iterate a copy of the keys since timers get removed
                    for (String timerKey : GameApp.getServices().getTimerManager().getTimerEventsMap().keys().toArray()) {
                        if(timerKey == null) continue;
                        if (timerKeys.contains(timerKey, false)) continue;


                        TimerManager.TimerEvent2 timer = GameApp.getServices().getTimerManager().getTimerEventsMap().get(timerKey);

                        // End of the skip in epoch seconds. For example, timeNow = 1,000,000,000
                        // ms and duration = 3600 give 1,000,000 + 3600 = 1,003,600, which is
                        // compared with the timer's finishTime.
                        long endTimeInTheFuture = timeNow / 1000 + duration;

                        // A timer due before the skip ends is removed outright. A timer due later
                        // keeps its remainder: 5000 s left minus a 3600 s skip leaves 1400 s. A
                        // timer due exactly at the end takes the reschedule branch and ends up
                        // with about 0 s left.
                        if(timer.finishTime < endTimeInTheFuture) {
                            // finish the timer
                            GameApp.getServices().getTimerManager().removeTimer(timerKey);
                        } else {
                            // shorten the remaining time by the skipped time
                            long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft(timerKey);
                            GameApp.getServices().getTimerManager().rescheduleTimer(timerKey, timeLeft - duration);
                        }


                    }
                    keysToSkip.clear();

                    // Negative offset in milliseconds: for a 3600 s skip it is -3,600,000, which
                    // moves the last-claim times that far into the past so the gifts become
                    // available as if the time had passed.
                    long changeTimeMillis = -duration * 1000L;

                    // advance gift shop claims
                    GameApp.getServices().getPlayerData().changeLastShopDailyGiftClaimedMillis(changeTimeMillis);
                    GameApp.getServices().getPlayerData().changeLastShopCardGiftClaimedMillis(changeTimeMillis);

                    // advance secret bunker
                    SecretController secretController = GameApp.getServices().getSecretController();
                    if (secretController != null) {
                        BunkerFloorController currentFloor = secretController.getCurrentFloor();
                        if (currentFloor != null) {
                            currentFloor.advanceTimer(changeTimeMillis);
                        }
                    }

                    // A zero-price time bender skips the crystal spend and its analytics origin.
                    if(price != 0) {
                        GameApp.getServices().getPlayerData().spendCrystals(price, origin, timeBenderData.getId());
                    }

                    // force save the progress
                    GameApp.getServices().getSaveManager().save();
                    // Both a normal save and a forced save run, so the skipped state is stored
                    // right away.
                    GameApp.getServices().getSaveManager().forceSave();

                    // Refreshes the currency widget after the crystals have been spent.
                    GameApp.getServices().getHud().getCurrencyWidget().updateCoins();
                    // The fast-forward is done, so the time bender dialog may finish and close.
                    GameApp.getServices().getDialogManager().timeBenderDialog().skip();
                }
            });

        } else {
            GameApp.getServices().getMenu().openShopGems();
        }
    }

    public void addTimerKey(String timerKey) {
        timerKeys.add(timerKey);
    }

    public void fastForwardFromShop() {
        fastForward(OriginType.shop);
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

}
