// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime.render;

import com.talosvfx.talos.runtime.ParticleEffectInstance;

/** Draws an effect instance. */
public interface ParticleRenderer {
    void render(ParticleEffectInstance particleEffectInstance);
}
