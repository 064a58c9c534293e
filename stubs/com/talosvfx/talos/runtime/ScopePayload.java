// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.utils.IntFloatMap;

/** Values the game hands an effect at run time (e.g. the wind), by slot number. */
public class ScopePayload {
    private final IntFloatMap dynamicValues = new IntFloatMap();

    public void setDynamicValue(int key, float value) {
        dynamicValues.put(key, value);
    }

    public float getDynamicValue(int key) {
        return dynamicValues.get(key, 0f);
    }
}
