/*
 * Describes a mini offer that fast-forwards time via a TimeBenderPurchase created in the
 * constructor, like the gem variant but with no gem price and with its own data id, duration and
 * display time. createDialog and createEffect bind the dialog and presenter to this instance, and
 * grantReward calls fastForward with the mini-offer origin.
 */
package calvaRo;

import com.dralevia.robotopia.boosts.TimeBenderPurchase;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferTimeWarpDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import presenters.TimeWarpOfferPresenter;

public class MiniOfferTimeWarp extends MiniOffer2 {
    private final TimeBenderPurchase boost;
    public MiniOfferTimeWarp() {
        super();
        // The RemoteConfig amount is read once here, when the boost data is built, along with a
        // fixed data id and icon region.
        TimeBenderData timeBenderData = new TimeBenderData("mini_offer_time_bender", "ui-time-warp-1", getAmount(), 0);
        boost = new TimeBenderPurchase(timeBenderData);
    }

    /**
     * Adds the source as a timer key on the boost; this class never reads it back.
     */
    public void setBoostSource(String boostSource) {
        boost.addTimerKey(boostSource);
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_tw_ck";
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
        return 1800;
    }

    @Override
    public int getDisplayTime() {
        return 60;
    }

    @Override
    public String getName() {
        return "time-warp";
    }

    @Override
    public int getAmount() {
        return RemoteConfig.getInt("mini_offers_time_warp_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.time_warp;
    }

    @Override
    public String getTrackingKey() {
        return "mo_tw_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferTimeWarpDialog(this);
    }

    @Override
    public void createEffect() {
        presenter= new TimeWarpOfferPresenter(this);
    }

    @Override
    public void grantReward() {
        boost.fastForward(OriginType.mini_offer);
    }
}
