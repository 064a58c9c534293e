package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.f0_2;
import com.badlogic.gdx.utils.v0_2;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import app.platform.GameApp;

public class MaterialIconCache {

    private static f0_2<Integer, q0.f_2> iconCache = new f0_2<>();
    private static v0_2 nameBuilder = new v0_2();

    /**
     * Drawables are cached by material hashCode, so materials with equal hash codes share one
     * icon; the placeholder used for a missing region is cached too.
     */
    public static q0.f_2 getIcon(MaterialData material) {
        int hashCode = material.hashCode();
        if(iconCache.b(hashCode)) {
            return iconCache.f(hashCode);
        }
        // icon not cached yet. create.
        x.r_2 atlasImageRegion = GameApp.getServices().getAssets().q(getIconRegionName(material));
        if(atlasImageRegion == null) {
            atlasImageRegion = GameApp.getServices().getAssets().q("ui-item-placeholder-82x82");
        }
        q0.l_2 drawable = new q0.l_2(atlasImageRegion);
        iconCache.m(hashCode, drawable);

        return drawable;
    }

    /**
     * Material id X gives "ui-mat-X"; the builder is shared and cleared on each call.
     */
    public static String getIconRegionName(MaterialData material) {
        nameBuilder.clear();
        nameBuilder.n("ui-mat-");
        nameBuilder.n(material.getId());
        return nameBuilder.toString();
    }

    public static void clear() {
        iconCache.clear();
    }

    /**
     * Unlike getIcon, this has no placeholder fallback and no caching.
     */
    public static x.r_2 findRegion(MaterialData material) {
        return GameApp.getServices().getAssets().q(MaterialIconCache.getIconRegionName(material));
    }
}
