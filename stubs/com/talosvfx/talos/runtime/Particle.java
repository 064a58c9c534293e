// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;

/** One particle: its colour, transparency, drawable and emitter. */
public class Particle {
    public final Color color = new Color(Color.WHITE);
    public float transparency = 1f;
    public ParticleDrawable drawable;
    private final IEmitter emitter;

    public Particle(IEmitter emitter) {
        this.emitter = emitter;
    }

    public IEmitter getEmitter() {
        return emitter;
    }
}
