/*
 * Coin reward whose granted amount is the base amount scaled by a multiplier; the single-argument
 * constructor uses a multiplier of 1.
 */
package com.dralevia.robotopia.data.rewardData;

import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.NumberFormatter;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class CoinsRewardData extends AbstractRewardData{
    private long amount;
    private float multiplier;

    public CoinsRewardData() {
    }

    public CoinsRewardData(long amount) {
        this(amount, 1f);
    }

    public CoinsRewardData(long amount, float multiplier) {
        super.type = Type.coins;
        this.amount = amount;
        this.multiplier = multiplier;
    }

    @Override
    public long getAmount() {
        // The product is cast to long, which drops the fraction: for example, 3 coins times 1.5
        // gives 4.5 and pays 4.
        return (long) (amount * multiplier);
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-coins";
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        // Adds the scaled amount, which is the same value shown in the reward text.
        GameApp.getServices().getPlayerData().addCoins(getAmount(), originType, origin);
    }

    @Override
    public Object[] rewardTextArgs() {
        return new Object[] {NumberFormatter.formatThreshold(getAmount(), 5)};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_COINS;
    }

    /**
     * Changes only the base amount, so the multiplier set at construction still applies.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }
}
