// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** An emitter with its state in public fields; the stand-in never emits. */
public class ParticleEmitterInstance implements IEmitter {
    public boolean isVisible = true;
    public boolean isAdditive;
    public boolean isBlendAdd;
    public final Color tint = new Color(Color.WHITE);
    public final Array<Particle> activeParticles = new Array<>();

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public boolean isBlendAdd() {
        return isBlendAdd;
    }

    @Override
    public boolean isAdditive() {
        return isAdditive;
    }

    @Override
    public Color getTint() {
        return tint;
    }

    @Override
    public int getActiveParticleCount() {
        return activeParticles.size;
    }

    @Override
    public Array<Particle> getActiveParticles() {
        return activeParticles;
    }
}
