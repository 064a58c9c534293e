/*
 * Defines a reward that grants a fixed number of Lte coins. It supplies the amount, icon region
 * and localized text arguments that the AbstractRewardData contract asks for. Claiming it adds the
 * coins to the Lte manager.
 */
package com.dralevia.robotopia.data.rewardData.lte;

import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class LteCoinsRewardData extends AbstractRewardData {

    private final long amount;

    public LteCoinsRewardData(long amount) {
        this.amount = amount;
        // Records the reward kind in the inherited type field, so code that reads
        // AbstractRewardData can tell this reward apart from others.
        type = Type.lte_coin;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-shop-event-coin-pack-1";
    }

    @Override
    public void reward(OriginType type, Origin origin) {
        // Credits the coins to the manager held by the current Lte state. The type and origin
        // arguments are not passed on here, unlike the token reward.
        GameApp.getLteState().getLteManager().addCoins(amount);

    }

    @Override
    public Object[] rewardTextArgs() {
        // The single argument fills the localized text. For example, an amount of 500 gives the
        // argument array {500}.
        return new Object[]{amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_LTE_COINS;
    }
}
