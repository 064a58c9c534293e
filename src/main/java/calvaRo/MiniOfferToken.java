/*
 * Offers tokens whose count comes from RemoteConfig. grantReward credits them with the mini-offer
 * origin and boost source, saves, then flies token sprites from the dialog centre; the remaining
 * methods return this offer's fixed settings and bind its dialog and presenter.
 */
package calvaRo;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferTokenDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import app.platform.GameApp;
import presenters.TokenOfferPresenter;

public class MiniOfferToken extends MiniOffer2 {

    @Override
    public void grantReward() {
        // getAmount is called here and again below, so both uses read RemoteConfig at grant time.
        GameApp.getServices().getPlayerData().addTokens(getAmount(), OriginType.mini_offer, this.getBoostSource());
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        // Dialog centre in local coordinates, e.g. (150, 100) for a 300 by 200 dialog, converted
        // to stage coordinates; this relies on the dialog having been created.
        Vector2 dialogStagePos = dialog.localToStageCoordinates(new Vector2(dialog.getWidth()/2, dialog.getHeight()/2));
        GameApp.getServices().getEffectsManager().flyTokens(dialogStagePos, getAmount());
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_tok_ck";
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
        return 17;
    }

    @Override
    public int getDurationSeconds() {
        return 720;
    }

    @Override
    public int getDisplayTime() {
        return 60;
    }

    @Override
    public String getName() {
        return "token";
    }

    @Override
    public int getAmount() {
        return RemoteConfig.getInt("mini_offers_token_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.token;
    }

    @Override
    public String getTrackingKey() {
        return "mo_tok_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferTokenDialog(this);
    }

    @Override
    public void createEffect() {
        this.presenter = new TokenOfferPresenter(this);
    }
}
