/*
 * Ad-view event sent to Firebase, analytics and Adjust. Firebase gets only the event name, since
 * getParams writes nothing; all details live in the analytics properties, filled by setters for
 * network, ad unit, revenue, goal, reward and reward amount, then stamped with progression,
 * economy, device and Appsflyer info plus the session count. Goal and reward are also kept as
 * fields for the getters. Analytics sending is left to AnalyticsEventHelper.canSend.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

import app.platform.GameApp;

public class VideoAdViewEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private Goal goal;
    private Reward reward;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Builds on the setter values in the same properties object and returns it, so each call
        // adds to one shared instance.
        return params
                .addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    public void setNetworkName(String networkName) {
        this.params.put("ad_network_name", networkName);
    }

    public void setAdUnitId(String adUnitId) {
        this.params.put("ad_unit_id", adUnitId);
    }

    public void setReward(Reward reward) {
        this.reward = reward;
        // The enum constant itself goes into the properties, and the field copy is what getReward
        // returns.
        this.params.put("reward", reward);
    }

    /**
     * Clears any reward and amount already set, so call it first: setReward followed by setGoal
     * leaves reward null and drops "reward" and "amount" from the properties.
     */
    public void setGoal(Goal goal) {
        this.goal = goal;
        this.params.put("goal", goal);
        this.params.remove("reward");
        this.reward = null;
        this.params.remove("amount");
    }

    public void setRevenue(double revenue) {
        // Stored as a double under ad_revenue, with no rounding.
        this.params.put("ad_revenue", revenue);
    }

    public void setRewardAmount(long rewardAmount) {
        this.params.put("amount", rewardAmount);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.AD_WATCH;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    public Goal getGoal() {
        return goal;
    }

    public Reward getReward() {
        return reward;
    }

    /**
     * Reward kinds; the constant names are lowercase, so name() yields the same text, e.g.
     * finish_now.
     */
    public enum Reward {
        finish_now,
        reduce_time,
        sc,
        hc,
        token,
        boost_all,
        idle_time,
        material,
        dock_material,
        card,
        permit,
        sell_price,
        city_tax,

        time_warp,
        lte_time_warp
    }

    /**
     * Values recorded under "goal"; the final line lists several constants together, which Java
     * treats the same as one per line.
     */
    public enum Goal {
        boost_factory_a,
        boost_factory_b,
        boost_factory_c,
        boost_lte_recipe_building,
        boost_mining_building,
        boost_idle_time,
        get_daily_deal,
        triple_reward_on_levelup,
        spinner,
        reduce_office_time,
        reduce_contract_time,
        reduce_mine_deploy_time,
        refresh_contract,
        extend_boost_time,
        delivery_car_reward,
        cascade_video_ads,
        tv,
        missing_coin_dialog,
        cascade_reward_0,
        cascade_reward_1,
        cascade_reward_2,
        cascade_reward_3,
        cascade_reward_4,
        get_enough_coins,
        double_inner_building_income,
        double_reward_on_welcome_back,
        timed_gift_offer,
        mine_upgrade, increase_docks_income, refill, reduce_docks_cargo_time, docks_cargo_refill, cargo_refill, boost_lte_mining_building, increase_station_income, boost_all, mini_offer
    }
}
