/*
 * A video mini offer that pays coins. getAmount derives the reward from the player's previous
 * level-up reward and the remote config multiplier. grantReward adds those coins to PlayerData
 * under the mini_offer origin, saves, and flies the same amount of coins out of the centre of the
 * offer dialog. The dialog is the MiniOfferCoinDialog that createDialog builds, so createDialog
 * must run before grantReward, which reads its position.
 */
package calvaRo;

import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferCoinDialog;
import com.dralevia.robotopia.utils.RemoteConfig;

import app.platform.GameApp;
import presenters.CoinOfferPresenter;

/**
 * Video mini offer that rewards coins: mini_offers_coin_amount times the coins of the player's
 * last level-up reward.
 */
public class CurrencyMiniOffer extends MiniOffer2 {

    @Override
    public void grantReward() {
        GameApp.getServices().getPlayerData().addCoins(getAmount(), OriginType.mini_offer, getBoostSource());
        // save is followed by forceSave, so the coins are also written out at once.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        flyFromDialog();
    }

    private void flyFromDialog() {
        // The dialog's centre, converted to stage coordinates, is where the coin flight starts.
        com.badlogic.gdx.math.Vector2 dialogStagePos = dialog.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(dialog.getWidth()/2, dialog.getHeight()/2));
        GameApp.getServices().getEffectsManager().flyCoins(dialogStagePos, getAmount());
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_sc_ck";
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
        return "coins";
    }

    @Override
    public int getAmount() {
        // Reads the reward of the level below the current one. For example, at level 5 with 200
        // coins at level 4 and a multiplier of 3, the amount is 600. If there is no reward row,
        // the amount is 0.
        LevelUpRewardsData rewards = GameApp.getServices().getGameData().getRewardByLevel(GameApp.getServices().getPlayerData().getLevel() - 1);
        long coins = rewards == null ? 0 : rewards.getCoins();
        // The product is computed as a long and capped at Integer.MAX_VALUE before the int cast,
        // so a large multiplier cannot wrap around to a negative amount.
        return (int) Math.min(Integer.MAX_VALUE, coins * RemoteConfig.getInt("mini_offers_coin_amount"));
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sc;
    }

    @Override
    public String getTrackingKey() {
        return "mo_sc_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferCoinDialog(this);
    }

    @Override
    public void createEffect() {
        presenter = new CoinOfferPresenter(this);
    }
}
