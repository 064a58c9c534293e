// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime.assets;

import com.badlogic.gdx.utils.ObjectMap;

/** Finds the assets an effect names (regions, sprites...) through one handler per type. */
public class BaseAssetProvider {

    public interface AssetHandler<T> {
        T findAsset(String name);
    }

    private final ObjectMap<Class<?>, AssetHandler<?>> handlers = new ObjectMap<>();

    public <T> void setAssetHandler(Class<T> type, AssetHandler<? extends T> handler) {
        handlers.put(type, handler);
    }

    /** The asset of that type and name, or null when no handler is set for the type. */
    @SuppressWarnings("unchecked")
    public <T> T findAsset(String name, Class<T> type) {
        AssetHandler<?> handler = handlers.get(type);
        return handler == null ? null : (T) handler.findAsset(name);
    }
}
