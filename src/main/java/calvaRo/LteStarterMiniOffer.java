/*
 * Event-mode video offer that adds event coins straight to the LTE manager and then saves. The
 * amount is recomputed on every getAmount call from the event's level coins and a remote-config
 * factor. The card, the dialog and the grant therefore each read the value current at that moment.
 * It shares its dialog and card classes with the bundle offer.
 */
package calvaRo;

import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferLTECoinDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import app.platform.GameApp;
import presenters.LteCoinOfferPresenter;

/**
 * First offer of the event rotation (shown at any event level): event coins, lte_mini_offers_coin_amount
 * times the coins of the event's current level-up reward.
 */
public class LteStarterMiniOffer extends MiniOffer2 {

    @Override
    public void grantReward() {
        // getAmount runs again here, so the coins paid can differ from what the card showed if the
        // level coins changed in between.
        GameApp.getLteState().getLteManager().addCoins(getAmount());
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_lsc_ck";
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
        return 0;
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
        return "lte-coins";
    }

    @Override
    public int getAmount() {
        long coins = GameApp.getLteState().getLteManager().getLteLevelCoinsAmount();
        // The product is a float and is capped before the cast. For example, 3000 level coins with
        // a factor of 1.5 gives 4500, and a product above Integer.MAX_VALUE yields
        // Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, coins * RemoteConfig.getFloat("lte_mini_offers_coin_amount"));
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sc;
    }

    @Override
    public String getTrackingKey() {
        return "mo_lsc_tk";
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
