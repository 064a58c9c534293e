/*
 * Describes a gem-priced mini offer whose reward fast-forwards time through a TimeBenderPurchase
 * built once in the constructor. Its gem price and amount come from RemoteConfig, while category,
 * priority, cooldown, duration and display time are constants. createDialog and createEffect bind
 * the dialog and presenter to this offer, and grantReward hands the work to the boost with the
 * mini-offer origin.
 */
package calvaRo;

import com.dralevia.robotopia.boosts.TimeBenderPurchase;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferWithGemTimeWarpDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import presenters.GemTimeWarpOfferPresenter;

public class MiniOfferGemTimeWarp extends GemMiniOffer {
    private final TimeBenderPurchase boost;

    public MiniOfferGemTimeWarp() {
        super();
        // getAmount is read from RemoteConfig here, once per instance, and passed into the boost
        // data along with a fixed data id and icon region.
        TimeBenderData timeBenderData = new TimeBenderData("mini_offer_with_gem_time_bender", "ui-time-warp-1", getAmount(), 0);
        boost = new TimeBenderPurchase(timeBenderData);
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_twg_ck";
    }

    @Override
    public int getGemPrice() {
        return RemoteConfig.getInt("mini_offers_time_warp_with_gem_price");
    }

    @Override
    public GameMode getCategory() {
        return GameMode.GAME;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getCooldownMinutes() {
        return 11;
    }

    @Override
    public int getDurationSeconds() {
        return 2700;
    }

    @Override
    public int getDisplayTime() {
        return 120;
    }

    @Override
    public String getName() {
        return "time-warp-with-gem";
    }

    @Override
    public int getAmount() {
        return RemoteConfig.getInt("mini_offers_time_warp_with_gem_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.time_warp;
    }

    @Override
    public String getTrackingKey() {
        return "mo_twg_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferWithGemTimeWarpDialog(this);
    }

    @Override
    public void createEffect() {
        presenter= new GemTimeWarpOfferPresenter(this);
    }

    @Override
    public void grantReward() {
        boost.fastForward(OriginType.mini_offer);
    }

    /**
     * Passes the source straight to the boost as a timer key; nothing else in this class reads it
     * back.
     */
    public void setBoostSource(String boostSource) {
        boost.addTimerKey(boostSource);
    }
}
