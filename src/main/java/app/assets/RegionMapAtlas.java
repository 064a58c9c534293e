/*
 * Texture atlas whose findRegion answers from a hash map of region names filled once in the
 * constructor, so regions added afterwards are not found by name.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** Atlas that finds regions by name through a map built once on construction. */
public class RegionMapAtlas extends TextureAtlas {

    HashMap<String, AtlasRegion> regionsByName;

    public RegionMapAtlas(TextureAtlasData data) {
        super(data);
        buildRegionMap();
    }

    private void buildRegionMap() {
        Array<AtlasRegion> regions = getRegions();
        regionsByName = new HashMap<>(regions.size);
        for (int i = 0, n = regions.size; i < n; i++) {
            // With a duplicate name, the later region replaces the earlier one.
            regionsByName.put(regions.get(i).name, regions.get(i));
        }
    }

    @Override
    public AtlasRegion findRegion(String name) {
        return regionsByName.get(name);
    }

}
