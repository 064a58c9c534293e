/*
 * Fills the event shop's coin page from the event's coin pack data: a zero-price pack becomes a
 * rewarded-ad widget and every other pack is bought with crystals. Watching the ad calls
 * grantAdReward, which grants adRewardCoins as a bundle, lengthens a shared cooldown timer by one
 * period and refreshes the widget through secondlyAct, which derives the remaining attempts from
 * that timer. updateRewardAmount must run before an ad claim for adRewardCoins to hold a value.
 * Crystal purchases go through a confirmation dialog, or send the player to the diamonds tab when
 * crystals are short.
 */
package app.ui.shop;

import app.ads.UiFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.ShopCoinPacksData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.ui.menu.shop.FreeCoinsAdWidget;
import com.dralevia.robotopia.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ShopCoinsPage extends TimedBackgroundGroup {

    private float rewardMultiplier = 1f;
    /**
     * Coins granted per ad watch; zero until updateRewardAmount sets it.
     */
    private long adRewardCoins;

    /**
     * Widget of the zero-price pack; if several packs cost 0 it refers to the last one built. Null
     * when no pack is free, which makes updateRewardAmount and secondlyAct do nothing.
     */
    private FreeCoinsAdWidget claimAdReward;
    private final int attemptsAmount;
    private final int cooldownSeconds;

    public ShopCoinsPage () {
        // buildContent does not read attemptsAmount or cooldownSeconds, which are still 0 at this
        // point.
        buildContent();

        attemptsAmount = RemoteConfig.getInt("shop_free_coins_attempts_amount");
        cooldownSeconds = RemoteConfig.getInt("shop_free_coins_cooldown");
    }

    private void grantAdReward(){
        // Coins go through a bundle handed to the event manager's addBundle; the fly effects below
        // use the bundle's counts after that call.
        BundleData data = new BundleData();
        data.setCoins(adRewardCoins);
        GameApp.getLteState().getLteManager().addBundle(data, OriginType.shop, Origin.ad_watch);

        if (data.getCoins() > 0){
            GameApp.getServices().getEffectsManager().flyCoins(
                    claimAdReward.localToStageCoordinates(
                            new Vector2(claimAdReward.getWidth() / 2f, claimAdReward.getHeight() / 2f)
                    ), data.getCoins());
        }
        if (data.getCrystals() > 0){
            GameApp.getServices().getEffectsManager().flyCrystals(
                    claimAdReward.localToStageCoordinates(
                            new Vector2(claimAdReward.getWidth() / 2f, claimAdReward.getHeight() / 2f)
                    ), data.getCrystals());
        }

        // The first claim starts the timer at one cooldown period; a claim while it runs extends
        // it, so 40 s left with a 60 s cooldown becomes 100 s.
        if (!GameApp.getServices().getTimerManager().contains("lte_shop_ad_coins_cooldown_timer_key")) {
            GameApp.getServices().getTimerManager().addTimer("lte_shop_ad_coins_cooldown_timer_key", cooldownSeconds);
        } else {
            float timeLeft = (float) GameApp.getServices().getTimerManager().getTimeLeft("lte_shop_ad_coins_cooldown_timer_key");
            timeLeft += cooldownSeconds;
            GameApp.getServices().getTimerManager().rescheduleTimer("lte_shop_ad_coins_cooldown_timer_key", timeLeft);
        }

        // Refreshes the attempts label and touchability right away after the timer change.
        secondlyAct();

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    public void buildContent () {
        clearChildren();

        Table coinsTable = new Table();
        coinsTable.top();
        add(coinsTable).grow().pad(20, 15, 0, 15);

        // Every pack widget is rebuilt from the event's coin pack array; calling buildContent
        // again discards the previous widgets.
        Iterator<ShopCoinPacksData> lteShopCoinsDataIterator = GameApp.getLteState().getGameData().getLteShopCoinsDataArray().iterator();
        while (lteShopCoinsDataIterator.hasNext()) {
            ShopCoinPacksData coinsPack = lteShopCoinsDataIterator.next();

            if (coinsPack.getPrice() == 0){
                claimAdReward = UiFactory.createFirstCoinPack();
                claimAdReward.showAd(this::grantAdReward, VideoAdViewEvent.Goal.get_daily_deal);
                coinsTable.add(claimAdReward).size(580f, 911f).pad(10, 15, 20, 15);
            }
            else {
                ShopCoinPackWidget shopCoinPack = UiFactory.createCoinPack();
                // Pack coins scale with the event's level coin amount at build time: 500 level
                // coins times an amount of 3 gives 1500. The listener captures this value and it
                // is not updated later.
                long coinPackCoins = GameApp.getLteState().getLteManager().getLteLevelCoinsAmount() * coinsPack.getAmount();

                shopCoinPack.set(coinPackCoins, coinsPack.getPrice(), coinsPack.getRegionName());

                coinsTable.add(shopCoinPack).pad(10, 15, 20, 15);

                shopCoinPack.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                        // The pack's price is checked and spent as crystals; when the player
                        // cannot afford it, the shop switches to its diamonds tab instead of
                        // opening the dialog.
                        if (GameApp.getServices().getPlayerData().canAffordCrystals(coinsPack.getPrice())) {
                            GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.ARE_YOU_SURE_COINS, new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Crystals are spent and coins added only on confirm;
                                    // cancelling changes nothing.
                                    GameApp.getServices().getPlayerData().spendCrystals(coinsPack.getPrice(), OriginType.shop, Origin.buy_coins);
                                    GameApp.getLteState().getLteManager().addCoins(coinPackCoins);
                                    GameApp.getServices().getEffectsManager().flyCoins(shopCoinPack.localToStageCoordinates(
                                            new Vector2(shopCoinPack.getWidth() / 2f, shopCoinPack.getHeight() / 2f)
                                    ), coinPackCoins);
                                    GameApp.getServices().getSaveManager().save();
                                    GameApp.getServices().getSaveManager().forceSave();

                                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        else {
                            GameApp.getLteState().getLteUi().getShopPage().selectDiamondsButton();
                        }
                    }
                });
            }
        }
    }

    public void updateRewardAmount() {
        if (claimAdReward != null){
            // 1000 level coins with a config value of 0.5 gives 500 coins; the long cast drops any
            // fraction.
            adRewardCoins = (long) (GameApp.getLteState().getLteManager().getLteLevelCoinsAmount() * RemoteConfig.getFloat("shop_free_coins_amount"));
            claimAdReward.setCoinsAmount(adRewardCoins);
        }
    }

    @Override
    protected void secondlyAct() {
        if (claimAdReward == null) return;
        if (GameApp.getServices().getTimerManager().contains("lte_shop_ad_coins_cooldown_timer_key")) {
            float cooldown = GameApp.getServices().getTimerManager().getTimeLeft("lte_shop_ad_coins_cooldown_timer_key");

            // Each claim adds one cooldown period to the timer, so the time left tells how many attempts are used up.
            int attemptsLeft = attemptsAmount - (int) ((cooldown - 1f + cooldownSeconds) / cooldownSeconds);

            // With 3 attempts and a 60 s cooldown, 170 s left gives (169 + 60) / 60 = 3 used and 0
            // left; the shown wait is 170 - 120 = 50 s, when the timer reaches 120 and one attempt
            // returns. The -1 makes exactly 60 s count as one period, not two.
            if (attemptsLeft <= 0) {
                cooldown = cooldown - cooldownSeconds * (attemptsAmount - 1);
                claimAdReward.setStatus(LocalizationKey.NEXT_IN, TimeFormatter.formatClockAlways((int) cooldown, true));
                claimAdReward.setTouchable(Touchable.disabled);
                claimAdReward.getColor().a = 0.5f;
            } else {
                claimAdReward.setStatus(LocalizationKey.AVAILABLE, attemptsLeft, attemptsAmount);
                claimAdReward.setTouchable(Touchable.enabled);
                claimAdReward.getColor().a = 1;
            }
        } else {
            // With no timer running, every attempt is available.
            claimAdReward.setStatus(LocalizationKey.AVAILABLE, attemptsAmount, attemptsAmount);
            claimAdReward.setTouchable(Touchable.enabled);
            claimAdReward.getColor().a = 1;
        }
    }

    /**
     * Only asks the rewarded video service to load; it shows nothing itself.
     */
    public void showAdPrompt(){
        GameApp.getServices().getRewardedVideo().load();
    }
}
