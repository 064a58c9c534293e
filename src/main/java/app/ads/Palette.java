/*
 * Pairs each named color with the same value written as a [#rrggbb] markup tag. One constant can
 * thus tint an actor through getColor or color a span of markup text through getTag. Colors are
 * parsed once when the enum loads, and the same Color object is returned on every call. BONE and
 * JASMINE share a value, as do ORANGE and YELLOWISHORANGE. CLEAR is fully transparent.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;

public enum Palette {

    COCOA_BROWN(Color.valueOf("#e1721d"), "[#e1721d]"),
    OCHRE(Color.valueOf("#d17321"), "[#d17321]"),
    GAMBOGE(Color.valueOf("#e3a907"), "[#e3a907]"),
    PINK_PEARL(Color.valueOf("#efa4d5"), "[#efa4d5]"),
    PASTEL_GREEN(Color.valueOf("#73ea60"), "[#73ea60]"),
    COLUMBIA_BLUE(Color.valueOf("#a2e3ff"), "[#a2e3ff]"),
    DARK_SLATE_GRAY(Color.valueOf("#305460"), "[#305460]"),
    BURNT_SIENNA(Color.valueOf("#e76f51"), "[#e76f51]"),
    MUSTARD(Color.valueOf("#ffcb4c"), "[#ffcb4c]"),
    TIGERS_EYE(Color.valueOf("#d98a30"), "[#d98a30]"),
    MEAT_BROWN(Color.valueOf("#eeb335"), "[#eeb335]"),
    MOUNTAIN_MEADOW(Color.valueOf("#2dcc94"), "[#2dcc94]"),
    BONE(Color.valueOf("#e5dabf"), "[#e5dabf]"),
    MEDIUM_SEA_GREEN(Color.valueOf("#21c16b"), "[#21c16b]"),
    YELLOW_GREEN(Color.valueOf("#94ea1e"), "[#94ea1e]"),
    YELLOW_GREEN_LIGHT(Color.valueOf("#40b375"), "[#40b375]"),
    LIGHT_YELLOW(Color.valueOf("#fff0c2"), "[#fff0c2]"),
    DEEP_CARROT_ORANGE(Color.valueOf("#ec5a33"), "[#ec5a33]"),
    CARROT_ORANGE(Color.valueOf("#d98920"), "[#d98920]"),
    COFFEE(Color.valueOf("#665534"), "[#665534]"),
    JASMINE(Color.valueOf("#e5dabf"), "[#e5dabf]"),
    JASMINE_LIGHT(Color.valueOf("#d8cdad"), "[#d8cdad]"),
    BLUE_DE_FRANCE(Color.valueOf("#2393dc"), "[#2393dc]"),
    /**
     * Written with an explicit opaque alpha pair; parsed the same as six digits.
     */
    BLACK(Color.valueOf("#000000ff"), "[#000000ff]"),
    WHITE(Color.valueOf("#ffffff"), "[#ffffff]"),
    SUPER_LIGHT_GREEN(Color.valueOf("#ddefe5"), "[#ddefe5]"),
    ORANGE(Color.valueOf("#ffbf4d"), "[#ffbf4d]"),
    GREEN(Color.valueOf("#acff4e"), "[#acff4e]"),
    RED(Color.valueOf("#f47851"), "[#f47851]"),
    DEEP_CARROT_ORANGE_LIGHT(Color.valueOf("#a9786b"), "[#a9786b]"),
    FLAME(Color.valueOf("#ff5513"), "[#ff5513]"),
    ELECTRIC_BLUE(Color.valueOf("#10d3e8"), "[#10d3e8]"),
    MAUVE(Color.valueOf("#e4c4ff"), "[#e4c4ff]"),
    SUNGLOW(Color.valueOf("#ffaf2b"), "[#ffaf2b]"),
    YELLOW(Color.valueOf("#f9bc5c"), "[#f9bc5c]"),
    YELLOWISHORANGE(Color.valueOf("#ffbf4d"), "[#ffbf4d]"),
    LIGHT_BLUE(Color.valueOf("#81c4e3"), "[#81c4e3]"),
    PEARL(Color.valueOf("#efe7c6"), "[#efe7c6]"),
    CLEAR(Color.valueOf("#00000000"), "[#00000000]");





    /**
     * Shared, not copied: changing its fields recolors every user of the constant.
     */
    private final Color color;

    /**
     * libGDX markup color tag with the same hex as color; it only takes effect where the font has
     * markup enabled, and [] ends the colored span.
     */
    private final String tag;

    Palette(Color color, String tag) {
        this.color = color;
        this.tag = tag;
    }


    public Color getColor() {
        return color;
    }


    public String getTag() {
        return tag;
    }
}
