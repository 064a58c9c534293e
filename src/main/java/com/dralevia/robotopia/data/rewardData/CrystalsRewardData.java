/*
 * Crystal reward that adds its amount to the player's crystals. It can also carry an sku and a USD
 * price so the same reward can be sold as a product.
 */
package com.dralevia.robotopia.data.rewardData;

import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class CrystalsRewardData extends AbstractRewardData implements IPurchasableReward {
    private int amount;

    /**
     * These stay null and 0 until the setters are called.
     */
    private String sku;
    private float usdPrice;

    public CrystalsRewardData() {
    }

    public CrystalsRewardData(int amount) {
        super.type = Type.crystals;
        this.amount = amount;
    }

    /**
     * Widens the int count to the long that the base type requires.
     */
    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-gems";
    }

    @Override
    public Object[] rewardTextArgs() {
        // Shows the raw count, unlike the coin reward, which formats its number.
        return new Object[] {amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_CRYSTALS;
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        GameApp.getServices().getPlayerData().addCrystals(amount, originType, origin);
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public float getUsdPrice() {
        return usdPrice;
    }

    @Override
    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public void setUsdPrice(float usdPrice) {
        this.usdPrice = usdPrice;
    }
}
