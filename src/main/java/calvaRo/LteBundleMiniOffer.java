/*
 * Event-mode video offer that pays one bundle of event coins and tokens. The coin count comes from
 * getAmount, which scales the event's level coins by a remote-config factor. The token count is
 * read from remote config when the offer is claimed. Both go to the LTE manager in one addBundle
 * call, and the game saves right after.
 */
package calvaRo;

import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferLTECoinDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import app.platform.GameApp;
import presenters.LteCoinOfferPresenter;

/**
 * Event offer from event level 3: a bundle of event coins (as the starter offer) and
 * mini_offers_token_amount tokens, paid through LTEManager.addBundle.
 */
public class LteBundleMiniOffer extends MiniOffer2 {

    @Override
    public void grantReward() {
        BundleData bundle = new BundleData();
        bundle.setCoins(getAmount());
        // Read at claim time only, so the token count is whatever the config holds when the reward
        // is paid.
        bundle.setTokens(RemoteConfig.getInt("mini_offers_token_amount"));
        // getBoostSource is not overridden here, so the bundle is recorded under the tracking key
        // mo_lbd_tk.
        GameApp.getLteState().getLteManager().addBundle(bundle, OriginType.mini_offer, getBoostSource());
        // The save runs right after the grant, as the same save-then-forceSave pair the other
        // offers use after paying.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_lbd_ck";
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
        return 3;
    }

    @Override
    public int getDurationSeconds() {
        return 600;
    }

    @Override
    public int getDisplayTime() {
        return 60;
    }

    @Override
    public String getName() {
        return "lte-bundle";
    }

    @Override
    public int getAmount() {
        long coins = GameApp.getLteState().getLteManager().getLteLevelCoinsAmount();
        // The long times float product is a float, capped at Integer.MAX_VALUE before the int
        // cast. For example, 1200 level coins with a factor of 0.5 gives 600.
        return (int) Math.min(Integer.MAX_VALUE, coins * RemoteConfig.getFloat("lte_mini_offers_coin_amount"));
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sc;
    }

    @Override
    public String getTrackingKey() {
        return "mo_lbd_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferLTECoinDialog(this);
    }

    @Override
    public void createEffect() {
        presenter = new LteCoinOfferPresenter(this);
    }
}
