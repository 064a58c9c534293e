package app.ads;

import w.b_2;

/**
 * Each entry pairs a color with the markup tag written from the same hex text, so inline-tagged
 * text and setColor give one color. Edit both strings together. BONE and JASMINE share one value.
 */
public enum Palette {

    COCOA_BROWN(b_2.q("#e1721d"), "[#e1721d]"),
    OCHRE(b_2.q("#d17321"), "[#d17321]"),
    GAMBOGE(b_2.q("#e3a907"), "[#e3a907]"),
    PINK_PEARL(b_2.q("#efa4d5"), "[#efa4d5]"),
    PASTEL_GREEN(b_2.q("#73ea60"), "[#73ea60]"),
    COLUMBIA_BLUE(b_2.q("#a2e3ff"), "[#a2e3ff]"),
    DARK_SLATE_GRAY(b_2.q("#305460"), "[#305460]"),
    BURNT_SIENNA(b_2.q("#e76f51"), "[#e76f51]"),
    MUSTARD(b_2.q("#ffcb4c"), "[#ffcb4c]"),
    TIGERS_EYE(b_2.q("#d98a30"), "[#d98a30]"),
    MEAT_BROWN(b_2.q("#eeb335"), "[#eeb335]"),
    MOUNTAIN_MEADOW(b_2.q("#2dcc94"), "[#2dcc94]"),
    BONE(b_2.q("#e5dabf"), "[#e5dabf]"),
    MEDIUM_SEA_GREEN(b_2.q("#21c16b"), "[#21c16b]"),
    YELLOW_GREEN(b_2.q("#94ea1e"), "[#94ea1e]"),
    YELLOW_GREEN_LIGHT(b_2.q("#40b375"), "[#40b375]"),
    LIGHT_YELLOW(b_2.q("#fff0c2"), "[#fff0c2]"),
    DEEP_CARROT_ORANGE(b_2.q("#ec5a33"), "[#ec5a33]"),
    CARROT_ORANGE(b_2.q("#d98920"), "[#d98920]"),
    COFFEE(b_2.q("#665534"), "[#665534]"),
    JASMINE(b_2.q("#e5dabf"), "[#e5dabf]"),
    JASMINE_LIGHT(b_2.q("#d8cdad"), "[#d8cdad]"),
    BLUE_DE_FRANCE(b_2.q("#2393dc"), "[#2393dc]"),
    BLACK(b_2.q("#000000ff"), "[#000000ff]"),
    WHITE(b_2.q("#ffffff"), "[#ffffff]"),
    SUPER_LIGHT_GREEN(b_2.q("#ddefe5"), "[#ddefe5]"),
    ORANGE(b_2.q("#ffbf4d"), "[#ffbf4d]"),
    GREEN(b_2.q("#acff4e"), "[#acff4e]"),
    RED(b_2.q("#f47851"), "[#f47851]"),
    DEEP_CARROT_ORANGE_LIGHT(b_2.q("#a9786b"), "[#a9786b]"),
    FLAME(b_2.q("#ff5513"), "[#ff5513]"),
    ELECTRIC_BLUE(b_2.q("#10d3e8"), "[#10d3e8]"),
    MAUVE(b_2.q("#e4c4ff"), "[#e4c4ff]"),
    SUNGLOW(b_2.q("#ffaf2b"), "[#ffaf2b]"),
    YELLOW(b_2.q("#f9bc5c"), "[#f9bc5c]"),
    YELLOWISHORANGE(b_2.q("ffbf4d"), "[ffbf4d]"),
    LIGHT_BLUE(b_2.q("81c4e3"), "[81c4e3]"),
    PEARL(b_2.q("efe7c6"), "[efe7c6]"),
    CLEAR(b_2.q("00000000"), "[00000000]");





    private final b_2 color;

    private final String tag;

    Palette(b_2 color, String tag) {
        this.color = color;
        this.tag = tag;
    }


    public b_2 getColor() {
        return color;
    }


    public String getTag() {
        return tag;
    }
}
