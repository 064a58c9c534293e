package app.ui.cascade;

import app.text.LocalizationKey;

/** First-pack coin icon shown in cascade video rewards. */
public class CoinFirstPackCard extends RewardIconCard {

    /**
     * Read by the base constructor, so this must return a constant.
     */
    @Override
    public String getIconRegion () {
        return "ui-coin-first-pack-icon";
    }

    @Override
    public LocalizationKey getTitleKey () {
        return LocalizationKey.REWARD_GOLD;
    }
}
