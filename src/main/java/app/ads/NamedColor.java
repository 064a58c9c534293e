/*
 * Maps named constants to libGDX colors parsed once from hex strings when the enum loads; getColor
 * hands out the single stored Color of each constant. Six-digit strings give opaque colors.
 * Eight-digit ones, such as WHITE_TRANSPARENT, carry alpha in their last pair of digits. Several
 * names share one value: PINE_TREE and DARK_BISTRE, TIGERS_EYE and TIGER_EYE, and, ignoring letter
 * case, LIGHT_GRAY and GREY, and DARK_BLUE and RACKLEY.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;

public enum NamedColor {

    SHAMROCK("#3fc4a9"),
    QUEST_STOPPED_FILL("#A2363B"),
    QUEST_PROGRESS_FILL("#72B769"),
    QUEST_BACKGROUND_FILL("#20191D"),
    NAVAJO_WHITE("#ffe5a5"),
    AXTUNG_RED("#7d0000"),
    COLOR_PRICE_BG("#5f9995"),
    SANDSTORM("#efcd47"),
    BABY_BLUE("#7cd9f1"),
    TAUPE("#524132"),
    LIGHT_SEA_GREEN("#299ca4"),
    BRIGHT_CERULEAN("#2ea4e1"),
    TUFTS_BLUE("#267bb2"),
    DARK_PASTEL_PURPLE("#aa73e3"),
    MEAT_BROWN("#e2b743"),
    UFO_GREEN("#50eb78"),
    CORNFLOWER("#a0d5e4"),
    CADET_BLUE("#4a9b95"),
    TURQUOISE_GREEN("#94dba6"),
    PASTEL_GRAY("#d4c6c3"),
    SKY_BLUE("#89d6e8"),
    SAFFRON("#f5c43c"),
    BURLYWOOD("#d5bf78"),
    MAYA_BLUE("#5abee5"),
    BRIGHT_LAVENDER("#b993de"),
    GLITTER("#d4e7f0"),
    DARK_CERULEAN("#175b6d"),
    BRIGHT_LAVENDER_2("#c68dff"),
    LIGHT_PASTEL_PURPLE("#9c8fe1"),
    CRAYOLA("#796fad"),
    MEDIUM_ORCHID("#af54eb"),
    MEDIUM_TURQUOISE("#50bdc5"),
    JELLY_BEAN_BLUE("#3c8b91"),
    LIGHT_GRAY("#cfcfcf"),
    GAMBOGE("#e3a907"),
    OPERA_MAUVE("#c282ac"),
    BURNT_SIENNA("#e76f51"),
    DARK_GRAY("#ababab"),
    SILVER("#bfbfbf"),
    BRASS("#b49855"),
    HANSA_YELLOW("#e9c46a"),
    PASTEL_GREEN("#73ea60"),
    PARIS_GREEN("#5adb7b"),
    SEA_BLUE("#0b6784"),
    FULL_SCREEN_DIALOG_BG("#00a1c3"),
    MUSTARD("#ffcf5b"),
    MOONSTONE_BLUE("#73beb7"),
    GOLD("#a17e29"),
    DARK_SLATE_GRAY("#1d5450"),
    QUEST_BG("#244846"),
    MEDIUM_SEA_GREEN("#21c16b"),
    DEEP_GREEN("#3f726e"),
    DARK_SKY_BLUE("#0c3a49"),
    PACIFIC_BLUE("#25a1bb"),
    VERMILION("#D6364A"),
    DISCO_BALL("#38c9ff"),
    MASTER_CARD_SHINE("#00f7ff"),
    GRAY_ASPARAGUS("#4b5d3a"),
    ACORN_SPICE("#b56c38"),
    OUTER_SPACE_LIGHT("#444b60"),
    COPPER("#bb6b32"),
    ONYX("#1b140e"),
    RIFLE_GREEN("#4b453d"),
    PASTEL_BROWN("#756948"),
    PASTEL_BLUE("#b3ccd6"),
    LEVEL_UP_SC("#A26D29"),
    LEVEL_UP_HC("#307484"),
    LTE_BONUS("#559F5D"),
    LTE_NEGATIVE("#A14726"),
    OUTER_SPACE("#414141"),
    TAUPE_LIGHT("#4b4133"),
    TAUPE_GRAY("#888888"),
    TIGERS_EYE("#d98a30"),
    PINE_TREE("#2f2720"),
    MIDDLE_GREEN("#559f5c"),
    CAMBRIDGE_BLUE("#9ac0c2"),
    DARK_BISTRE("#2f2720"),
    BISTRE("#36322a"),
    DARK_JUNGLE_GREEN("#2b2924"),
    DARK_OLIVE_GREEN("#575934"),
    WENGE("#6c634d"),
    UMBER("#625543"),
    MOONSTONE_BLUE_LIGHT("#82b9b5"),
    ZINNWALDITE_BROWN("#251c10"),
    CAFE_NOIR("#52411c"),
    SATIN_GOLD("#d0992a"),
    YELLOW("#ffe565"),
    DARK_YELLOW("#E4A220"),
    GREEN("#67FF3D"),
    LIGHT_GREEN("#8FFF70"),
    DARK_GREEN("#69C128"),
    BLUE("#49C3F3"),
    LIGHT_BLUE("#6FC9EC"),
    DARK_BLUE("#5B92A8"),
    RED("#a86e62"),
    LIGHT_RED("#FF725F"),
    DARK_RED("#61281f"),
    DARK_ORANGE("#FFB81E"),
    LIGHT_ORANGE("#FFE564"),
    ORANGE("#FFBF4D"),
    LIGHT_BROWN("#CFC3BA"),
    BROWN("#7E7772"),
    DARK_BROWN("#271F1B"),
    BLACK("#000000"),
    WHITE("#FFFFFF"),
    WHITE_TRANSPARENT("#FFFFFF30"),
    WHITE_TRANSPARENT_2("#FFFFFF50"),
    GREY("#CFCFCF"),
    GREY_TRANSPARENT("#15151555"),
    DARK_GREY("#252525"),
    LEVEL_XP_BAR("#1BE7E4"),
    RACKLEY("#5b92a8"),
    SHOP_GEMS("#ff86ff"),
    CRAFTABLE("#004F59"),
    SMELTABLE("#D99D2A"),
    CYAN("#1CEBFE"),
    TORTOISE("#245a3c"),
    SLATE_GRAY("#67848d"),
    CHAMOISE("#9b7a59"),
    ROSE("#8e5a52"),
    TIGER_EYE("#d98a30"),
    OLD_LAVENDER("#706578"),
    PURPLE_MOUNTAIN("#926fb5"),
    SHOP_SC("#26354c"),
    SHOP_HC("#36431d"),
    COMMON_LIGHT("#ffe6a5"),
    COMMON_DARK("#9C8A5A"),
    RARE_DARK("#707BA1"),
    EPIC_LIGHT("#ffdcff"),
    EPIC_DARK("#8A5B8A"),
    SPEED_1("#C7A33A"),
    SPEED_2("#CC8737"),
    SPEED_3("#A87838"),
    SPEED_4("#B25956"),
    SPEED_5("#A94766"),
    SPEED_6("#9E2F6B"),
    SPEED_7("#951877"),

    ;

    /**
     * The hex string as written, leading # included.
     */
    final String hex;
    /**
     * Returned by getColor as this same object, so changing its fields changes the color for every
     * user of the constant.
     */
    final Color color;

    int hash;

    /**
     * Color.valueOf drops the leading # and parses the digits; a string it cannot parse fails
     * initialization of the whole enum.
     */
    NamedColor(String hex) {
        this.hex = hex;
        this.color = Color.valueOf(hex);
        this.hash = color.hashCode();
    }


    public Color getColor() {
        return color;
    }
}
