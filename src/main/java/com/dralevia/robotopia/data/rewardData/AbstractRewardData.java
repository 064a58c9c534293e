/*
 * Base for every reward kind. Each subclass sets a Type that gives a display name and a
 * localization key, and it supplies its amount, icon region, text key and arguments, plus the
 * action that grants the reward. Equality and hashing are built from those overridable values
 * rather than from fields.
 */
package com.dralevia.robotopia.data.rewardData;

import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

import java.util.Objects;

public abstract class AbstractRewardData {
    protected Type type;

    /**
     * Turns an enum name into words, so time_bender becomes Time Bender. Each underscore-separated
     * part must be non-empty, since charAt(0) is read on it.
     */
    private String snakeCaseToCapitalizedWords(String input) {
        String[] words = input.split("_");
        StringBuilder result = new StringBuilder();

        for (String word : words) {
            result.append(Character.toUpperCase(word.charAt(0)));
            result.append(word.substring(1));
            result.append(" ");
        }

        return result.toString().trim();
    }

    public abstract long getAmount();

    public abstract String getRewardIconRegion();

    public enum Type {
        card_pack(LocalizationKey.REWARD_TYPE_CARD_PACK),
        coins(LocalizationKey.REWARD_TYPE_COINS),
        crystals(LocalizationKey.REWARD_TYPE_CRYSTALS),
        idle_time(LocalizationKey.REWARD_TYPE_IDLE_TIME),
        lte_coin(LocalizationKey.REWARD_TYPE_LTE_COINS),
        time_bender(LocalizationKey.REWARD_TYPE_TIME_WARP),
        token(LocalizationKey.REWARD_TYPE_TOKENS);

        private final LocalizationKey key;

        Type(LocalizationKey key) {
            this.key = key;
        }
    }

    public String getType() {
        return snakeCaseToCapitalizedWords(type.toString());
    }

    public LocalizationKey getTypeKey() {
        return type.key;
    }

    public abstract Object[] rewardTextArgs();

    public abstract LocalizationKey rewardTextKey();

    public abstract void reward(OriginType originType, Origin origin);

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            AbstractRewardData that = (AbstractRewardData) object;
            // Two rewards are equal when they are the same class and match on type name, amount
            // and text key.
            return !Objects.equals(getType(), that.getType()) || that.getAmount() != this.getAmount() || !Objects.equals(this.rewardTextKey(), that.rewardTextKey()) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), getAmount(), getRewardIconRegion(), rewardTextKey());
    }
}
