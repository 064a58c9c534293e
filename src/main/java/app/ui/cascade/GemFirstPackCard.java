package app.ui.cascade;

import app.text.LocalizationKey;

/** First-pack gem icon shown in cascade video rewards. */
public class GemFirstPackCard extends RewardIconCard {

    /**
     * Read by the base constructor, so this must return a constant.
     */
    @Override
    public String getIconRegion () {
        return "ui-gem-first-pack-icon";
    }

    @Override
    public LocalizationKey getTitleKey () {
        return LocalizationKey.REWARD_GEM;
    }
}
