// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** An emitter of an effect, as a renderer reads it. */
public interface IEmitter {
    boolean isVisible();

    boolean isBlendAdd();

    boolean isAdditive();

    Color getTint();

    int getActiveParticleCount();

    Array<Particle> getActiveParticles();
}
