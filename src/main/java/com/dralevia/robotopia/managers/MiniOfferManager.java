/*
 * Rotates small timed offers on the HUD: regular offers are picked at random from a fixed pool
 * when a repeating schedule timer fires, and LTE offers cycle one at a time on libGDX timer tasks.
 * A regular offer stays shown while its tracking-key timer runs in the shared timer manager. When
 * that timer finishes, endOffer removes the offer and starts an analytics-key timer that keeps it
 * out of selection. On game start, offers whose timers survived are put back on the HUD.
 * initOffers runs in the constructor, but initLTEOffers must be called later, before any LTE
 * method that reads lteCalvaRoList.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.firebase.QuestFirstProgressEvent;
import com.dralevia.robotopia.utils.RemoteConfig;

import app.platform.GameApp;
import com.badlogic.gdx.math.MathUtils;
import calvaRo.MiniOffer;
import calvaRo.GemMiniOffer;
import calvaRo.ItemMiniOffer;
import calvaRo.CurrencyMiniOffer;
import calvaRo.LteStarterMiniOffer;
import calvaRo.LteBundleMiniOffer;
import calvaRo.LteTimerKeyOffer;
import calvaRo.MiniOfferOfficePaper;
import calvaRo.MiniOfferSellPrice;
import calvaRo.MiniOfferTimeWarp;
import calvaRo.MiniOfferGemTimeWarp;
import calvaRo.MiniOfferToken;
import calvaRo.TimeUtils;

import presenters.OfferPresenter;

public class MiniOfferManager implements IObserver {
    /**
     * Delay in seconds, passed to Timer.scheduleTask, between one LTE offer ending and the next
     * one starting.
     */
    private final int lteOffersShowCooldown = 120;

    /**
     * Pool of regular offers built by initOffers; getRandomOffer picks from it, and the timer and
     * game-start handlers match timer keys against it.
     */
    private Array<MiniOffer> calvaRoList;
    /**
     * LTE offers in display order; lteCurrentMiniOfferIndex points at the one shown or next to
     * show and wraps back to 0.
     */
    private Array<MiniOffer> lteCalvaRoList;
    private int lteCurrentMiniOfferIndex = 0;
    /**
     * Each task is created once in the constructor, so isScheduled and cancel always act on the
     * same pending run.
     */
    private Timer.Task lteOfferEndTask;
    private Timer.Task lteNextOfferTask;

    /**
     * Maximum number of regular offers shown at once from level 11 on, read from remote config
     * once in the constructor.
     */
    private int SLOTS_MAX_AMOUNT;
    private boolean gameStarted;
    /**
     * Regular offers currently on the HUD; used for slot counting, the same-type check and
     * duplicate guards.
     */
    private Array<MiniOffer> currentOffers;
    private MiniOfferSellPrice sellPriceMiniOffer;

    public static final String MINI_OFFER_SCHEDULE_NEW_TIMER_KEY = "mini_offer_schedule_new_timer_key";
    public static final int MINI_OFFER_SCHEDULE_NEW_TIMER_DURATION = 30;

    public MiniOfferManager() {
        // Registers this manager for the @EventHandler methods below: game start, quest progress
        // and timer finish.
        EventManager.getInstance().registerObserver(this);

        SLOTS_MAX_AMOUNT = RemoteConfig.getInt("mini_offers_slots_max_amount");

        currentOffers = new Array<>();
        // This must run before initLTECalvaRo, which reads calvaRoList.
        initOffers();

        lteOfferEndTask = new Timer.Task() {
            @Override
            public void run() {
                endLTEMiniOffer();
            }
        };

        lteNextOfferTask = new Timer.Task() {
            @Override
            public void run() {
                startNewLTEMiniOffer();
            }
        };
    }

    /**
     * Returns a random offer that passes every filter, or null when none does, since libGDX
     * Array.random returns null on an empty array; until the tutorial is finished the loop breaks
     * on its first pass, so the result is always null.
     */
    private MiniOffer getRandomOffer() {
        Array<MiniOffer> acceptableOffers = new Array<>();

        // idle time check; its result is not used
        if(GameApp.getServices().getPlayerData().getIdleTime() + TimeUtils.now() <= 4 * 60 * 60) {

        }

        for (MiniOffer offer : calvaRoList) {

            if(GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
                break;
            }

            // An offer with a nonzero priority is skipped once the player level exceeds it, e.g.
            // priority 5 at level 6; priority 0 never filters.
            if(offer.getPriority() != 0 && offer.getPriority() < GameApp.getServices().getPlayerData().getLevel()) {
                continue;
            }

            // set when an offer of the same type is already shown
            boolean add = false;

            // isAssignableFrom holds when the candidate's class equals a shown offer's class or
            // extends it, so only one offer per class family is shown.
            for(MiniOffer type : currentOffers) {
                if (type.getClass().isAssignableFrom(offer.getClass())) {
                    add = true;
                    break;
                }
            }

            // The candidate must also not be shown already, must have getCooldownMinutes at or
            // below the player level, and must have no running analytics-key timer left from a
            // recent end.
            if (!add && !currentOffers.contains(offer, false) && offer.getCooldownMinutes() <= GameApp.getServices().getPlayerData().getLevel() && !isOfferInCooldown(offer)) {
                acceptableOffers.add(offer);
            }
        }

        MiniOffer offer = acceptableOffers.random();
        return offer;
    }

    /**
     * Builds the LTE list and gives the timer-key offer every related key: the LTE offers' keys
     * (its own included), the regular offers' keys and gem timer keys, booster keys from the
     * makery controller when one exists, and the booster keys of each mine area.
     */
    private void initLTECalvaRo() {
        lteCalvaRoList = new Array<>();
        lteCalvaRoList.add(new LteStarterMiniOffer());
        lteCalvaRoList.add(new LteBundleMiniOffer());

        LteTimerKeyOffer lteTimerKeyOffer = new LteTimerKeyOffer();
        lteCalvaRoList.add(lteTimerKeyOffer);

        for (MiniOffer offer : lteCalvaRoList) {
            lteTimerKeyOffer.addTimerKey(offer.getTrackingKey());
            lteTimerKeyOffer.addTimerKey(offer.getAnalyticsKey());
        }

        // This reads calvaRoList, so initOffers must have run first.
        for (MiniOffer offer: calvaRoList.toArray(MiniOffer.class)) {
            lteTimerKeyOffer.addTimerKey(offer.getTrackingKey());
            lteTimerKeyOffer.addTimerKey(offer.getAnalyticsKey());
            if (offer instanceof GemMiniOffer) {
                lteTimerKeyOffer.addTimerKey(((GemMiniOffer)offer).getTimerKey());
            }
        }

        if (GameApp.getServices().getMakeryController() != null) {
            for( BuildingBoosterData data: GameApp.getServices().getGameData().getAllBuildingsBoosters()) {
                lteTimerKeyOffer.addTimerKey(GameApp.getServices().getMakeryController().getBoosterTimerKey(data.getId()));
            }
        }

        if (GameApp.getServices().getMakeryController() != null) {
            for( BuildingBoosterData data: GameApp.getServices().getGameData().getAllBuildingsBoosters()) {
                lteTimerKeyOffer.addTimerKey(GameApp.getServices().getMakeryController().getBoosterTimerKey(data.getId()));
            }
        }

        if (GameApp.getServices().getMakeryController() != null) {
            for( BuildingBoosterData data: GameApp.getServices().getGameData().getAllBuildingsBoosters()) {
                lteTimerKeyOffer.addTimerKey(GameApp.getServices().getMakeryController().getBoosterTimerKey(data.getId()));
            }
        }

        // Requires getGameScreen to return a screen, since its mine area map is read without a
        // null check.
        for (MineAreaController area: GameApp.getServices().getGameScreen().getMineAreasMap().values()) {
            for (BuildingBoosterData data: GameApp.getServices().getGameData().getAllBuildingsBoosters()){
                lteTimerKeyOffer.addTimerKey(area.getBoosterTimerKey(data.getId()));
            }
        }

        // MathUtils.random(int) includes both ends, so with three offers the start index is 0, 1
        // or 2.
        lteCurrentMiniOfferIndex = MathUtils.random(lteCalvaRoList.size -1);
    }

    /**
     * Both time-warp offers receive the tracking and analytics keys of every pool offer, including
     * their own because they are already in the list, plus each gem offer's timer key.
     */
    private void initOffers() {
        calvaRoList = new Array<>();

        sellPriceMiniOffer = new MiniOfferSellPrice();
        calvaRoList.add(sellPriceMiniOffer);
        calvaRoList.add(new ItemMiniOffer());
        calvaRoList.add(new CurrencyMiniOffer());
        calvaRoList.add(new MiniOfferOfficePaper());
        calvaRoList.add(new MiniOfferToken());

        MiniOfferGemTimeWarp miniOfferGemTimeWarp = new MiniOfferGemTimeWarp();

        calvaRoList.add(miniOfferGemTimeWarp);

        MiniOfferTimeWarp miniOfferTimeWarp = new MiniOfferTimeWarp();
        calvaRoList.add(miniOfferTimeWarp);

        for (MiniOffer offer: calvaRoList.toArray(MiniOffer.class)) {
            miniOfferTimeWarp.setBoostSource(offer.getTrackingKey());
            miniOfferTimeWarp.setBoostSource(offer.getAnalyticsKey());

            miniOfferGemTimeWarp.setBoostSource(offer.getTrackingKey());
            miniOfferGemTimeWarp.setBoostSource(offer.getAnalyticsKey());
            if (offer instanceof GemMiniOffer) {
                String timerKey = ((GemMiniOffer)offer).getTimerKey();
                miniOfferTimeWarp.setBoostSource(timerKey);
                miniOfferGemTimeWarp.setBoostSource(timerKey);
            }
        }
    }

    /**
     * Restarts the countdown to the next regular offer, then persists it through the save manager.
     */
    private void rescheduleNextOfferTimer() {
        GameApp.getServices().getTimerManager().addTimer(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY, MINI_OFFER_SCHEDULE_NEW_TIMER_DURATION);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    /**
     * Shows the LTE offer at the current index, but falls back to index 0 when LTE user data
     * exists and the offer's getCooldownMinutes exceeds the LTE level. The end task is cancelled
     * before rescheduling so only one end is pending. Display time serves both as the task delay
     * in seconds and as the tracking timer's duration.
     */
    private void startNewLTEMiniOffer() {
        MiniOffer offer = lteCalvaRoList.get(lteCurrentMiniOfferIndex);

        if(GameApp.getLteState().getLteManager().getLteUserData() != null &&
                offer.getCooldownMinutes() > GameApp.getLteState().getLteManager().getLevel()) {
            lteCurrentMiniOfferIndex = 0;
            offer = lteCalvaRoList.get(0);
        }

        GameApp.getServices().getHud().addLTEMiniOffer(offer);

        offer.prepare();
        if (lteOfferEndTask.isScheduled()) {
            lteOfferEndTask.cancel();
        }
        Timer.instance().scheduleTask(lteOfferEndTask, offer.getDisplayTime());

        GameApp.getServices().getTimerManager().addTimer(offer.getTrackingKey(), offer.getDisplayTime());

    }

    /**
     * Fills one free slot: below level 11 only one regular offer may be shown, otherwise
     * SLOTS_MAX_AMOUNT; e.g. at level 12 with a limit of 3 and 3 already shown, nothing is added.
     * A null pick also adds nothing.
     */
    private void startNewOffer() {
        MiniOffer startOffer = getRandomOffer();
        int shownAmount = GameApp.getServices().getPlayerData().getLevel() < 11 ? 1 : SLOTS_MAX_AMOUNT;

        if(currentOffers.size >= shownAmount) {
            return;
        }

        if(startOffer == null) {
            return;
        }

        this.currentOffers.add(startOffer);

        GameApp.getServices().getHud().addMiniOffer(startOffer);
        startOffer.prepare();
        GameApp.getServices().getTimerManager().addTimer(startOffer.getTrackingKey(), startOffer.getDisplayTime());
    }

    /**
     * Shows a given offer without the level, type and cooldown filters of getRandomOffer; an offer
     * already shown is left alone.
     */
    private void startOffer(MiniOffer miniOffer) {
        if(!currentOffers.contains(miniOffer, false)){
            currentOffers.add(miniOffer);
            GameApp.getServices().getHud().addMiniOffer(miniOffer);
            miniOffer.prepare();
            GameApp.getServices().getTimerManager().addTimer(miniOffer.getTrackingKey(), miniOffer.getDisplayTime());
        }
    }

    /**
     * Tracks an offer as shown without adding it to the HUD, preparing it or starting its timer.
     */
    public void addToCurrentOffer(MiniOffer miniOffer){
        if(!currentOffers.contains(miniOffer, false)){
            currentOffers.add(miniOffer);
        }
    }

    /**
     * Removes the current LTE offer and advances the index with wrap-around (with three offers,
     * index 2 goes to 0). It then schedules the next offer after lteOffersShowCooldown seconds.
     * The offer's tracking timer is removed only if it is still present.
     */
    public void endLTEMiniOffer() {
        MiniOffer miniOffer = lteCalvaRoList.get(lteCurrentMiniOfferIndex);
        GameApp.getServices().getHud().removeLTEMiniOffer(miniOffer);
        miniOffer.deactivate();

        lteCurrentMiniOfferIndex++;
        if (lteCurrentMiniOfferIndex >= lteCalvaRoList.size) {
            lteCurrentMiniOfferIndex = 0;
        }

        if (lteNextOfferTask.isScheduled()) {
            lteNextOfferTask.cancel();
        }
        Timer.instance().scheduleTask(lteNextOfferTask, lteOffersShowCooldown);

        if (GameApp.getServices().getTimerManager().contains(miniOffer.getTrackingKey())) {
            GameApp.getServices().getTimerManager().removeTimer(miniOffer.getTrackingKey());
        }
    }

    /**
     * Starts the analytics-key timer first, even when the offer is not shown; while that timer
     * runs, isOfferInCooldown keeps the offer out of getRandomOffer.
     */
    public void endOffer(MiniOffer miniOffer){
        GameApp.getServices().getTimerManager().addTimer(miniOffer.getAnalyticsKey(), miniOffer.getDurationSeconds());

        if (currentOffers.contains(miniOffer, false)){

            GameApp.getServices().getHud().removeMiniOffer(miniOffer);
            miniOffer.deactivate();
            currentOffers.removeValue(miniOffer, false);
        }
    }

    /**
     * Removes only the tracking timer; the HUD entry and currentOffers are left as they are.
     */
    public void forceEndGameOffer(MiniOffer miniOffer) {
        if (GameApp.getServices().getTimerManager().contains(miniOffer.getTrackingKey())) {
            GameApp.getServices().getTimerManager().removeTimer(miniOffer.getTrackingKey());
        }
    }

    /**
     * Cancels the pending end so it cannot fire a second time, then ends the offer now, which also
     * schedules the next LTE offer.
     */
    public void forceEndLTEMinOffer(MiniOffer miniOffer) {
        if (lteOfferEndTask.isScheduled()) {
            lteOfferEndTask.cancel();
        }
        endLTEMiniOffer();
    }

    /**
     * Offers whose category is neither GAME nor LTE are ignored.
     */
    public void forceEndOffer(MiniOffer miniOffer) {
        if (miniOffer.getCategory() == GameMode.GAME) {
            forceEndGameOffer(miniOffer);
        } else if (miniOffer.getCategory() == GameMode.LTE) {
            forceEndLTEMinOffer(miniOffer);
        }
    }

    /**
     * Builds lteCalvaRoList, which every other LTE method reads, and shows the first LTE offer
     * right away.
     */
    public void initLTEOffers() {
        initLTECalvaRo();

        startNewLTEMiniOffer();
    }

    /**
     * Restores offers whose timers are still running in the timer manager. A gem offer with a live
     * gem timer is shown, its presenter is refreshed and its gem is activated. Any offer with a
     * live tracking timer is shown. The schedule timer is started only when absent, so a countdown
     * that is already running is kept.
     */
    @EventHandler
    public void onGameStart(GameStartEvent event) {

        for(MiniOffer offer: calvaRoList){

            //gem offers
            if(offer instanceof GemMiniOffer && GameApp.getServices().getTimerManager().contains(((GemMiniOffer) offer).getTimerKey())){
                currentOffers.add(offer);
                GameApp.getServices().getHud().addMiniOffer(offer);
                offer.prepare();

                // The presenter must be an OfferPresenter; any other type makes this cast throw
                // ClassCastException.
                OfferPresenter presenter = (OfferPresenter) offer.getPresenter();
                presenter.refresh();

                GemMiniOffer gemMiniOffer = (GemMiniOffer)offer;
                gemMiniOffer.activate();
            }

            //normal offers
            if(GameApp.getServices().getTimerManager().contains(offer.getTrackingKey())){
                currentOffers.add(offer);
                GameApp.getServices().getHud().addMiniOffer(offer);
                offer.prepare();
            }
        }

        if (!GameApp.getServices().getTimerManager().contains(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY)){
            GameApp.getServices().getTimerManager().addTimer(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY, MINI_OFFER_SCHEDULE_NEW_TIMER_DURATION);
        }

        gameStarted = true;
    }

    @EventHandler
    public void onQuestFirstProgress(QuestFirstProgressEvent event) {
        // Quest id 10 triggers the sell-price offer through the same path as startSellOffer.
        if(event.getQuestId() == 10){
            startOffer(sellPriceMiniOffer);
        }
    }

    /**
     * When a tracking key finishes, that offer is ended and its gem check is skipped. When a gem
     * timer finishes, the offer is ended and its gem state is turned off. When the schedule key
     * finishes, a new offer is started and the countdown restarted, so the schedule timer keeps
     * repeating.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {

        for (MiniOffer offer: calvaRoList) {

            if(event.getTimerKey().equals(offer.getTrackingKey())){
                endOffer(offer);
                continue;
            }

            if(offer instanceof GemMiniOffer && event.getTimerKey().equals(((GemMiniOffer) offer).getTimerKey())){
                endOffer(offer);

                GemMiniOffer gemMiniOffer = (GemMiniOffer)offer;
                gemMiniOffer.deactivateGem();
            }
        }

        if(event.getTimerKey().equals(MINI_OFFER_SCHEDULE_NEW_TIMER_KEY)){
            startNewOffer();
            rescheduleNextOfferTimer();
        }
    }

    /**
     * Only stops both LTE tasks; the list, the index and the HUD are left as they are, and nothing
     * here restarts the rotation.
     */
    public void reInitLTEOffers() {
        if (lteNextOfferTask.isScheduled()) {
            lteNextOfferTask.cancel();
        }

        if (lteOfferEndTask.isScheduled()) {
            lteOfferEndTask.cancel();
        }
    }

    /**
     * True while the analytics-key timer set by endOffer is still running.
     */
    private boolean isOfferInCooldown(MiniOffer offer) {
        return GameApp.getServices().getTimerManager().contains(offer.getAnalyticsKey());
    }

    public void startSellOffer() {
        startOffer(sellPriceMiniOffer);
    }
}
