/*
 * Event-mode video offer whose reward is a time warp. It wraps one TimeBenderPurchase built in the
 * constructor and fast-forwards it on claim. Timer keys passed to addTimerKey go straight into
 * that purchase, so they must be added before a claim to take effect on it.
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

/**
 * Event time warp offer. MiniOfferManager hands it every timer key the warp must leave alone
 * (offer, gem and booster keys), which go to its TimeBenderPurchase.
 */
public class LteTimerKeyOffer extends MiniOffer2 {
    /**
     * Built once per offer instance and reused for every claim, so the keys added to it accumulate
     * across claims.
     */
    private final TimeBenderPurchase boost;

    public LteTimerKeyOffer() {
        super();
        // getAmount is read once here, so the warp amount in the purchase is fixed at
        // construction. A later remote-config change reaches the card through getAmount but not
        // the purchase. The call is made before boost is assigned, which works because getAmount
        // touches no field.
        TimeBenderData timeBenderData = new TimeBenderData("lte_mini_offer_time_bender", "ui-time-warp-1", getAmount(), 0);
        boost = new TimeBenderPurchase(timeBenderData);
    }

    public void addTimerKey(String timerKey) {
        boost.addTimerKey(timerKey);
    }

    @Override
    public void grantReward() {
        // The origin passed is mini_offer. No save call follows here, unlike the coin and bundle
        // offers.
        boost.fastForward(OriginType.mini_offer);
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_ltw_ck";
    }

    @Override
    public GameMode getCategory() {
        return GameMode.LTE;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getCooldownMinutes() {
        return 5;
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
        return "lte-time-warp";
    }

    @Override
    public int getAmount() {
        return RemoteConfig.getInt("lte_mini_offers_time_warp_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.lte_time_warp;
    }

    @Override
    public String getTrackingKey() {
        return "mo_ltw_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferTimeWarpDialog(this);
    }

    @Override
    public void createEffect() {
        presenter = new TimeWarpOfferPresenter(this);
    }
}
