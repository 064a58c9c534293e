/*
 * Offers ways to get the coins the player lacks for a purchase: a rewarded video, a crystal
 * purchase, or neither. showMissingCoins computes the shortfall against the level's coin amount,
 * decides which buttons fit and stores the amounts in fields. The button callbacks later read
 * those fields. Both paths end in grantMissingCoins, which adds and saves the coins and hides the
 * dialog. When neither option applies, the dialog is not shown and the game helper is asked to
 * help sell resources instead.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Vector2;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class MissingCoinsDialog extends BaseDialog implements AccountDialog {

    private final CountdownButton watchAdButton;
    private final GemIconButton buyCrystalsButton;
    private Table optionsTable;

    /**
     * Coins granted by either path. It is set by showMissingCoins before the dialog is shown.
     */
    private long missingCoinsAmount;
    /**
     * Crystal price of the current offer. The click handler reads it at click time, so it always
     * matches the last showMissingCoins call.
     */
    private int crystalsNeeded;
    private WrappingLabel messageLabel;

    public MissingCoinsDialog() {
        setPrefSize(1280f, 700f);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        messageLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.YELLOWISHORANGE);
        messageLabel.setAlignment(1);
        messageLabel.setWrap(true);
        add(messageLabel).growX().pad(150, 100, 70, 100).row();

        watchAdButton = ButtonFactory.sizedButtonWithArgs(LocalizationKey.GET, LabelFactory.FontSize.SIZE_60);
        watchAdButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));

        // At this point missingCoinsAmount is still 0. showMissingCoins registers the button again
        // with the real shortfall and a different callback.
        watchAdButton.showAdWithReward(this::onWatchAdClaimed, VideoAdViewEvent.Goal.get_enough_coins, VideoAdViewEvent.Reward.sc, missingCoinsAmount);

        buyCrystalsButton = ButtonFactory.greenLabelButton(LocalizationKey.GET_NOW);
        // Affordability is checked again on click. A player who cannot afford the price gets
        // nothing, and the dialog stays open.
        buyCrystalsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (GameApp.getServices().getPlayerData().canAffordCrystals(crystalsNeeded)) {
                    GameApp.getServices().getPlayerData().spendCrystals(crystalsNeeded, OriginType.missing_coins_dialog, Origin.buy_coins);
                    grantMissingCoins(Origin.buy_coins);
                }
            }
        });


        optionsTable = new Table();
        add(optionsTable).growX();

        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();
    }

    private void onWatchAdClaimed() {
        grantMissingCoins(Origin.ad_watch);
        hide();
    }

    private void onWatchAdRefreshed() {
        grantMissingCoins(Origin.ad_watch);
        hide();
    }

    /**
     * The parameter is the origin recorded with the coin grant. The coin effect starts at the
     * dialog's centre in its own coordinates. save() and then forceSave() both run before the
     * dialog hides.
     */
    private void grantMissingCoins(Origin ad_watch) {
        GameApp.getServices().getEffectsManager().flyCoins(new Vector2(getWidth()/2f, getHeight()/2f), missingCoinsAmount);
        GameApp.getServices().getPlayerData().addCoins(missingCoinsAmount, OriginType.missing_coins_dialog, ad_watch);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
        hide();
    }

    /**
     * Recomputes everything for a new requirement. The result is to show the dialog with at least
     * one option, or to hand off to the sell-resources helper.
     */
    public void showMissingCoins(long minCoinsRequired) {
        // Cleared first so the buttons from an earlier call do not pile up in the table.
        optionsTable.clearChildren();

        final long levelProgressionCoins = GameApp.getServices().getPlayerData().getLevelCoinsAmount();
        final long playerCoins = GameApp.getServices().getPlayerData().getCoins();
        // The value can be zero or negative if the player already has enough coins. In that case
        // no ad is offered when the level amount is positive, and the crystal price becomes 1.
        long missingCoins = minCoinsRequired-playerCoins;
        missingCoinsAmount = minCoinsRequired-playerCoins;

        watchAdButton.showAdWithReward(this::onWatchAdRefreshed, VideoAdViewEvent.Goal.get_enough_coins, VideoAdViewEvent.Reward.sc, missingCoins);

        boolean adAvailable = false;
        boolean crystalsAvailable = false;

        messageLabel.setTextSource(LocalizationKey.MISSING_COINS_TEXT, missingCoins);

        // The ad is offered only for a shortfall between 85% and 150% of the level's coin amount.
        // For example, with a level amount of 1000, a shortfall of 850 to 1499 qualifies.
        if (missingCoins >= (levelProgressionCoins*0.85f) && missingCoins < (levelProgressionCoins*1.5f)) {
            //Allow ad
            optionsTable.add(watchAdButton).size(420, 170).pad(50);
            adAvailable = true;
        }

        // The crystal price is 1 below one level amount, otherwise the whole number of level
        // amounts. For example, with a level amount of 1000, 1200 costs 1 and 3500 costs 3.
        if (missingCoins < levelProgressionCoins) {
            missingCoins = 1;
        } else {
            missingCoins = missingCoins / levelProgressionCoins;
        }

        crystalsNeeded = (int) missingCoins;


        // The crystal button appears only if the player can pay right now.
        if (crystalsNeeded > 0 && GameApp.getServices().getPlayerData().canAffordCrystals(crystalsNeeded)) {
            crystalsAvailable = true;
            buyCrystalsButton.setCoins(crystalsNeeded);
            optionsTable.add(buyCrystalsButton).size(420, 170).pad(50);
        }

        if (!adAvailable && !crystalsAvailable) {
            // there is no way of getting more coins so the only way to progress is by removing items produced
            GameApp.getServices().getGameHelperManager().helpWithSellResources();
        } else {
            super.show();
        }
    }
}
