// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code, only
// what this project calls. There is no ad network here: every ad loads at once, shows nothing,
// and is reported watched to the end, so the reward paths of the game run.
package com.google.android.gms.ads.rewarded;

/** The reward of a watched ad. */
public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
