/*
 * Offers a timed sell-price multiplier for the warehouse seller widget, registered under the key
 * sellPriceMiniOffer and tracked by a timer under getTimerKey. grantReward either extends a
 * running timer or applies the multiplier and starts a fresh timer, HUD entry and presenter
 * countdown. deactivate removes the multiplier by the same key, and applyPriceMultiplier adds it
 * again.
 */
package calvaRo;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferSellPriceDialog;

import app.platform.GameApp;
import presenters.OfferPresenter;
import presenters.SellPriceOfferPresenter;

public class MiniOfferSellPrice extends MiniOffer2 implements LinkedTimerMiniOffer {

    @Override
    public void grantReward(){
        // When the timer is still running, this branch only extends it and does not add the
        // multiplier again.
        if(GameApp.getServices().getTimerManager().contains(getTimerKey())){
            //Timer exists, reschedule it.
            long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
            // The new time is what remains plus one full duration: 120 left plus 300 gives 420, in
            // the timer manager's units.
            GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey(), timeLeft + getTimerDuration());
        } else{
            //Timer doesn't exist, start new one.
            GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier
                    ("sellPriceMiniOffer", getAmount());
            // Timer, HUD entry and current-offer registration all happen before prepare and the
            // presenter's countdown start, and the cast needs presenter to be an OfferPresenter.
            GameApp.getServices().getTimerManager().addTimer(getTimerKey(), getTimerDuration());
            GameApp.getServices().getHud().addMiniOffer(this);
            GameApp.getServices().getMiniOfferManager().addToCurrentOffer(this);
            prepare();
            ((OfferPresenter)presenter).startTimer();
            // libGDX Timer delays are in seconds, so the HUD refresh and multiplier animation run
            // half a second after the reward is granted.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getHud().refresh();
                    GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplierAnimation();
                }
            }, 0.5f);
        }


    }

    @Override
    public void deactivate() {
        // The key must match the one used in grantReward and applyPriceMultiplier, or the
        // multiplier is left in place.
        GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().removePriceMultiplier
                ("sellPriceMiniOffer");
    }

    @Override
    public String getTimerKey() {
        return "mo_sp_ptk";
    }

    @Override
    public long getTimerDuration() {
        return 300;
    }

    @Override
    public void applyPriceMultiplier(){
        GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier("sellPriceMiniOffer", getAmount());
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_sp_ck";
    }

    @Override
    public GameMode getCategory() {
        return GameMode.GAME;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public int getCooldownMinutes() {
        return 5;
    }

    @Override
    public int getDurationSeconds() {
        return 360;
    }

    @Override
    public int getDisplayTime() {
        return 30;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getAmount() {
        // Passed as the multiplier value in grantReward and applyPriceMultiplier, so the applied
        // multiplier is 2.
        return 2;
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sell_price;
    }

    @Override
    public String getTrackingKey() {
        return "mo_sp_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferSellPriceDialog(this);
    }

    @Override
    public void createEffect() {
        presenter= new SellPriceOfferPresenter(this);
    }


    @Override
    public void prepare() {
        super.prepare();
    }
}
