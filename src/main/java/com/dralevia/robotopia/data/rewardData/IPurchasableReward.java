/*
 * Lets a reward carry a store sku and a USD price for sale.
 */
package com.dralevia.robotopia.data.rewardData;

public interface IPurchasableReward {
    void setSku(String sku);
    String getSku();
    void setUsdPrice(float usdPrice);
    float getUsdPrice();
}
