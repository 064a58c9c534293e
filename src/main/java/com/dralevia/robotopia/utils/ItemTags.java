package com.dralevia.robotopia.utils;

public class ItemTags {


    public static String oreTag = "ore";

    public static String importTag = "import";

    public static String smeltableTag = "smeltable";

    public static String craftableTag = "craftable";

    public static String makeryTag = "makery";

    /**
     * The stored value is spelled "unvisible", so data must use that spelling.
     */
    public static String hiddenTag = "unvisible";

    /**
     * Materials the docks can pick for their cargo, and materials kept out of it even when they
     * carry the docks tag.
     */
    public static String DOCKS_MATERIAL = "docks";

    public static String DOCKS_EXCLUDED = "docks_excluded";

}
