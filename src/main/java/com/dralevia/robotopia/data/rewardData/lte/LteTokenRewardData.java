/*
 * Defines a reward that grants a fixed number of tokens. Unlike the Lte coin reward, it credits
 * player data and forwards the claim's origin details along with the amount.
 */
package com.dralevia.robotopia.data.rewardData.lte;

import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class LteTokenRewardData extends AbstractRewardData {

    /**
     * Stored as an int; getAmount widens it to long, so a token amount of 25 is reported as 25L.
     */
    private final int amount;

    public LteTokenRewardData(int amount) {
        this.amount = amount;
        type = Type.token;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-token-first-pack-icon";
    }

    @Override
    public void reward(OriginType type, Origin origin) {
        // The type and origin are passed straight to addTokens, so player data receives where the
        // tokens came from as well as how many.
        GameApp.getServices().getPlayerData().addTokens(amount, type, origin);
    }

    @Override
    public Object[] rewardTextArgs() {
        // The single argument fills the localized token text, for example {25} for 25 tokens.
        return new Object[]{amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_TOKENS;
    }
}
