package com.dralevia.robotopia.utils;

/**
 * Constructor arguments in order: display name, multiplier, level, icon region, fill, shadow, text
 * and border colors, localization key. Levels rise from 1 to 3 and multipliers double at each
 * step.
 */
public enum Rarity {

    COMMON("common", 0.5f, 1, "ui-basic-mini-icon",
            ads.TintColor.BURLYWOOD.getColor(),
            ads.TintColor.BURLYWOOD.getColor(),
            w.b_2.q("cea661"),
            w.b_2.q("#b5b374"),
            app.text.LocalizationKey.RARITY_COMMON

    ),

    RARE("rare", 1f, 2, "ui-advanced-mini-icon",
            ads.TintColor.MAYA_BLUE.getColor(),
            ads.TintColor.MAYA_BLUE.getColor(),
            w.b_2.q("3b97d2"),
            w.b_2.q("#4cb0dc"),
            app.text.LocalizationKey.RARITY_RARE
    ),

    EPIC("epic", 2f, 3, "ui-makery-mini-icon",
            ads.TintColor.BRIGHT_LAVENDER.getColor(),
            ads.TintColor.BRIGHT_LAVENDER.getColor(),
            w.b_2.q("a760e3"),
            w.b_2.q("#9b88d5"),
            app.text.LocalizationKey.RARITY_EPIC
    );

    private final String displayName;
    private final float multiplier;
    private final int level;
    private final String iconName;
    private final w.b_2 fillColor;
    private final w.b_2 shadowColor;
    private final w.b_2 textColor;
    private final w.b_2 borderColor;
    private final app.text.LocalizationKey rarityType;

    Rarity(String displayName, float multiplier, int level, String iconName, w.b_2 fillColor, w.b_2 shadowColor, w.b_2 textColor, w.b_2 borderColor, app.text.LocalizationKey rarityType) {
        this.displayName = displayName;
        this.multiplier = multiplier;
        this.level = level;
        this.iconName = iconName;
        this.fillColor = fillColor;
        this.shadowColor = shadowColor;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.rarityType = rarityType;
    }

    /**
     * Does not depend on the constant it is called on. Rolls below 20 give EPIC and rolls from 20
     * to 419 give RARE, about 0.45% and 9% of 4420; the rest give COMMON.
     */
    public Rarity randomRarity() {
        int rand = m0.h_2.s(0, 4420);
        if(rand < 20) {
            return EPIC;
        } else if(rand < 420) {
            return RARE;
        } else {
            return COMMON;
        }
    }

    public app.text.LocalizationKey getRarityType() {
        return rarityType;
    }

    public w.b_2 getFillColor() {
        return fillColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public w.b_2 getTextColor() {
        return textColor;
    }

    public int getLevel() {
        return level;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public w.b_2 getBorderColor() {
        return borderColor;
    }

    public String getIconName() {
        return iconName;
    }
}
