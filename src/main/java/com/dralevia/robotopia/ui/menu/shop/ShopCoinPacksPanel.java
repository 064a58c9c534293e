/*
 * Builds the shop's coin-pack row from game data. A zero-price entry becomes a free-coins ad card
 * if remote config enables it; every other entry becomes a pack bought with crystals after a
 * confirm dialog. refreshFreeCoins sets the ad reward into pendingCoins, and claimAdReward pays it
 * out when the ad callback runs. A shared cooldown timer tracks attempts: each claim adds one
 * cooldown length to it. secondlyAct turns the time left into tries left or a countdown, and dims
 * and disables the card when no tries remain.
 */
package com.dralevia.robotopia.ui.menu.shop;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.robotopia.data.gamedata.ShopCoinPacksData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.CoinPackPurchaseEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ShopCoinPacksPanel extends TimedBackgroundGroup {

    /**
     * Null when the data has no zero-price pack or the free-coins flag is off; refreshFreeCoins
     * and secondlyAct do nothing while it is null.
     */
    private FreeCoinsAdWidget freeCoinsAdWidget;

    /**
     * Coins paid by the next ad claim; zero until refreshFreeCoins runs.
     */
    private long pendingCoins;
    private final int maxAdAttempts;
    private final int adCooldownSeconds;

    public ShopCoinPacksPanel() {
        buildContent();

        // Attempt count and cooldown length come from remote config once, at construction.
        // buildContent does not read them, so it can run before they are set.
        this.maxAdAttempts = RemoteConfig.getInt("shop_free_coins_attempts_amount");
        this.adCooldownSeconds = RemoteConfig.getInt("shop_free_coins_cooldown");
        pack();
    }

    /**
     * Pays pendingCoins as a bundle, plays fly effects from the card's centre, stacks the cooldown
     * timer, then updates the card and saves.
     */
    private void claimAdReward() {
        BundleData bundleData = new BundleData();
        bundleData.setCoins(pendingCoins);

        GameApp.getServices().getPlayerData().addBundle(bundleData, OriginType.shop, Origin.ad_watch);

        // Coins and crystals are read back from the bundle after addBundle. Each effect starts at
        // the card's centre, converted to stage coordinates.
        if (bundleData.getCoins() > 0) {
            Vector2 stagePos = freeCoinsAdWidget.localToStageCoordinates(new Vector2(freeCoinsAdWidget.getWidth() / 2, freeCoinsAdWidget.getHeight() / 2));
            GameApp.getServices().getEffectsManager().flyCoins(stagePos, bundleData.getCoins());
        }
        if (bundleData.getCrystals() > 0) {
            Vector2 stagePos = freeCoinsAdWidget.localToStageCoordinates(new Vector2(freeCoinsAdWidget.getWidth() / 2, freeCoinsAdWidget.getHeight() / 2));
            GameApp.getServices().getEffectsManager().flyCrystals(stagePos, bundleData.getCrystals());
        }

        // Claims stack on one timer. With a 600 s cooldown and 300 s left, a claim reschedules it
        // to 900 s, so the time left encodes how many claims are still cooling down.
        if(!GameApp.getServices().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            GameApp.getServices().getTimerManager().addTimer("shop_ad_coins_cooldown_timer_key", adCooldownSeconds);
        } else {
            float newLength = (float) GameApp.getServices().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key") + adCooldownSeconds;
            GameApp.getServices().getTimerManager().rescheduleTimer("shop_ad_coins_cooldown_timer_key", newLength);
        }

        // Called right away so the status and touchability update without waiting for the next
        // per-second tick.
        secondlyAct();
        // Saves and then force-saves so the granted coins and the timer are written immediately.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    public void buildContent() {
        // Clearing first lets buildContent be called again to rebuild the row.
        clearChildren();
        top();

        for (ShopCoinPacksData packData : GameApp.getServices().getGameData().getShopCoinPacksDataList()) {

            if (packData.getPrice() == 0) {
                // When the flag is off, the free pack is skipped entirely and freeCoinsAdWidget is
                // not assigned in this pass.
                if(!RemoteConfig.getBoolean("shop_free_coins_enabled")) continue;

                ShopCoinPacksPanel panel = this;
                freeCoinsAdWidget = UiFactory.createFirstCoinPackButton();
                // The ad is given a callback that claims the reward through this panel, tagged
                // with the get_daily_deal analytics goal.
                freeCoinsAdWidget.showAd(() -> {
                    panel.claimAdReward();
                }, VideoAdViewEvent.Goal.get_daily_deal);

                add(freeCoinsAdWidget).width(516f).growY().pad(0, 21, 0, 21);
                continue;
            }

            ShopCoinPackWidget packWidget = UiFactory.createCoinPack();
            // Pack coins scale with the player's level coin amount: an amount of 5 with 2,000
            // level coins gives 10,000. The value is captured when the row is built and stays
            // until buildContent runs again.
            long coinsAmount = GameApp.getServices().getPlayerData().getLevelCoinsAmount() * packData.getAmount();
            packWidget.set(coinsAmount, packData.getPrice(), packData.getRegionName());

            add(packWidget).width(516f).growY().pad(0, 21, 0, 21);

            packWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                    // If the player can pay the price in crystals, a confirm dialog is shown.
                    // Otherwise the shop page switches to its gems section.
                    if(GameApp.getServices().getPlayerData().canAffordCrystals(packData.getPrice())) {
                        ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm, the steps run in this order: analytics event, spend
                                // crystals, add coins, fly coins from the pack's centre, save and
                                // force-save, play the sound.
                                CoinPackPurchaseEvent event1 = EventManager.getInstance().obtainEvent(CoinPackPurchaseEvent.class);
                                event1.setAmount(coinsAmount);
                                EventManager.getInstance().fireEvent(event1);
                                GameApp.getServices().getPlayerData().spendCrystals(packData.getPrice(), OriginType.shop, Origin.buy_coins);
                                GameApp.getServices().getPlayerData().addCoins(coinsAmount, OriginType.shop, Origin.buy_coins);
                                Vector2 stagePos = packWidget.localToStageCoordinates(new Vector2(packWidget.getWidth() / 2f, packWidget.getHeight() / 2f));
                                GameApp.getServices().getEffectsManager().flyCoins(stagePos, coinsAmount);

                                GameApp.getServices().getSaveManager().save();
                                GameApp.getServices().getSaveManager().forceSave();

                                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                            }

                            @Override
                            public void onCancel() {

                            }
                        };


                        GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.ARE_YOU_SURE_COINS, callback);
                    } else {
                        GameApp.getServices().getMenu().getShopPage().selectGemsButton();
                    }
                }
            });
        }
    }

    public void refreshFreeCoins() {
        if (freeCoinsAdWidget != null) {
            // Level coins times the remote-config factor, truncated to a long. For example, 12,000
            // × 0.5 gives 6,000.
            long coins = (long)(GameApp.getServices().getPlayerData().getLevelCoinsAmount() * RemoteConfig.getFloat("shop_free_coins_amount"));

            this.pendingCoins = coins;

            freeCoinsAdWidget.setCoinsAmount(coins);
        }
    }

    @Override
    protected void secondlyAct() {
        if(freeCoinsAdWidget == null) return;

        if(GameApp.getServices().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            float timeLeft = GameApp.getServices().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
            // Counts the claims still cooling down by rounding timeLeft up to whole cooldowns.
            // With 3 attempts and a 600 s cooldown, 600 s left gives 1199/600 = 1 claim, so 2
            // tries remain. 900 s left gives 2 claims, so 1 try remains. 1800 s left gives 3
            // claims, so 0 tries remain. The minus one keeps exactly 600 s counted as one claim
            // rather than two.
            int remainingTries = maxAdAttempts - (int) ((timeLeft - 1 + adCooldownSeconds) / adCooldownSeconds);

            if(remainingTries <= 0) {
                // The countdown is the time until the timer falls to (max − 1) cooldowns, when one
                // try frees up. With 1800 s left, 3 attempts and 600 s, that is 1800 − 1200 = 600
                // s.
                freeCoinsAdWidget.setStatus(LocalizationKey.NEXT_IN, TimeFormatter.formatClockAlways((int) (timeLeft - (maxAdAttempts - 1) * adCooldownSeconds), true));
                freeCoinsAdWidget.setTouchable(Touchable.disabled);

                // Half alpha dims the disabled card; the other branches restore full opacity.
                freeCoinsAdWidget.getColor().a = 0.5f;
            } else {
                freeCoinsAdWidget.setStatus(LocalizationKey.AVAILABLE, remainingTries, maxAdAttempts);
                freeCoinsAdWidget.setTouchable(Touchable.enabled);

                freeCoinsAdWidget.getColor().a = 1f;
            }
        } else {
            // No cooldown timer means every attempt is available.
            freeCoinsAdWidget.setStatus(LocalizationKey.AVAILABLE, maxAdAttempts, maxAdAttempts);
            freeCoinsAdWidget.setTouchable(Touchable.enabled);

            freeCoinsAdWidget.getColor().a = 1f;
        }

    }

    public void playButtonSound() {
        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
    }
}
