/*
 * Defines three rarity tiers that each bundle a display name, a multiplier, a level, an icon
 * region name, four colors and a localization key. Getters exist for most of these values, and
 * randomRarity rolls a tier with fixed odds.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
public enum Rarity {

    /**
     * Arguments follow the constructor order: name, multiplier, level, icon, fill, shadow, text,
     * border, localization key. Fill and shadow take the same named color, and Color.valueOf reads
     * the hex with or without a leading #.
     */
    COMMON("common", 0.5f, 1, "ui-basic-mini-icon",
            app.ads.NamedColor.BURLYWOOD.getColor(),
            app.ads.NamedColor.BURLYWOOD.getColor(),
            Color.valueOf("cea661"),
            Color.valueOf("#b5b374"),
            app.text.LocalizationKey.RARITY_COMMON

    ),

    RARE("rare", 1f, 2, "ui-advanced-mini-icon",
            app.ads.NamedColor.MAYA_BLUE.getColor(),
            app.ads.NamedColor.MAYA_BLUE.getColor(),
            Color.valueOf("3b97d2"),
            Color.valueOf("#4cb0dc"),
            app.text.LocalizationKey.RARITY_RARE
    ),

    EPIC("epic", 2f, 3, "ui-makery-mini-icon",
            app.ads.NamedColor.BRIGHT_LAVENDER.getColor(),
            app.ads.NamedColor.BRIGHT_LAVENDER.getColor(),
            Color.valueOf("a760e3"),
            Color.valueOf("#9b88d5"),
            app.text.LocalizationKey.RARITY_EPIC
    );

    private final String displayName;
    private final float multiplier;
    private final int level;
    private final String iconName;
    private final Color fillColor;
    private final Color shadowColor;
    private final Color textColor;
    private final Color borderColor;
    private final app.text.LocalizationKey rarityType;

    Rarity(String displayName, float multiplier, int level, String iconName, Color fillColor, Color shadowColor, Color textColor, Color borderColor, app.text.LocalizationKey rarityType) {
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
     * This is an instance method, but its result does not depend on the constant it is called on.
     * MathUtils.random(0, 4420) is inclusive, giving 4421 outcomes: 0 to 19 is EPIC (20, about
     * 0.45%), 20 to 419 is RARE (400, about 9%), and the remaining 4001 are COMMON (about 90.5%).
     */
    public Rarity randomRarity() {
        int rand = MathUtils.random(0, 4420);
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

    public Color getFillColor() {
        return fillColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Color getTextColor() {
        return textColor;
    }

    public int getLevel() {
        return level;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public String getIconName() {
        return iconName;
    }
}
