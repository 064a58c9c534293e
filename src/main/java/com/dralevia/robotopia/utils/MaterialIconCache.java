/*
 * Looks up an atlas region named from a material's id and wraps it in a Drawable, using a
 * placeholder region when the atlas has none. getIcon stores the result in a static map until
 * clear is called, and findRegion does the same lookup without caching.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StringBuilder;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import app.platform.GameApp;

public class MaterialIconCache {

    /**
     * Keyed by MaterialData.hashCode(), so two materials with equal hash codes share one cached
     * icon.
     */
    private static ObjectMap<Integer, Drawable> iconCache = new ObjectMap<>();
    private static StringBuilder nameBuilder = new StringBuilder();

    public static Drawable getIcon(MaterialData material) {
        int hashCode = material.hashCode();
        if(iconCache.containsKey(hashCode)) {
            return iconCache.get(hashCode);
        }
        // icon not cached yet. create.
        TextureAtlas.AtlasRegion atlasImageRegion = GameApp.getServices().getAtlas().getRegion(getIconRegionName(material));
        // The placeholder drawable is cached too, so a material that first resolved to it keeps
        // the placeholder until clear runs.
        if(atlasImageRegion == null) {
            atlasImageRegion = GameApp.getServices().getAtlas().getRegion("ui-item-placeholder-82x82");
        }
        TextureRegionDrawable drawable = new TextureRegionDrawable(atlasImageRegion);
        iconCache.put(hashCode, drawable);

        return drawable;
    }

    /**
     * The shared builder is cleared and refilled on each call, so an id of 7 gives ui-mat-7.
     */
    public static String getIconRegionName(MaterialData material) {
        nameBuilder.clear();
        nameBuilder.append("ui-mat-");
        nameBuilder.append(material.getId());
        return nameBuilder.toString();
    }

    public static void clear() {
        iconCache.clear();
    }

    /**
     * Returns the atlas lookup as is, without the placeholder fallback or caching that getIcon
     * applies.
     */
    public static TextureAtlas.AtlasRegion findRegion(MaterialData material) {
        return GameApp.getServices().getAtlas().getRegion(MaterialIconCache.getIconRegionName(material));
    }
}
