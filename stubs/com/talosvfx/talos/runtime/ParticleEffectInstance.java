// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.render.ParticleRenderer;

/**
 * A running effect: a position, an alpha and a clock. It is complete once its descriptor's
 * duration has passed, unless it is continuous; allowCompletion() lets a continuous one end
 * after one more run of that duration.
 */
public class ParticleEffectInstance {
    public float alpha = 1f;

    private final ParticleEffectDescriptor descriptor;
    private final Array<IEmitter> emitters = new Array<>();
    private ScopePayload scope;
    private float x, y;
    private float time;
    private boolean continuous;
    private boolean paused;

    public ParticleEffectInstance(ParticleEffectDescriptor descriptor) {
        this.descriptor = descriptor;
        this.continuous = descriptor.isContinuous();
    }

    public ParticleEffectDescriptor getDescriptor() {
        return descriptor;
    }

    public Array<IEmitter> getEmitters() {
        return emitters;
    }

    public void setScope(ScopePayload scope) {
        this.scope = scope;
    }

    public ScopePayload getScope() {
        return scope;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void update(float delta) {
        if (paused) return;
        time += delta;
        if (continuous && time >= descriptor.getDuration()) {
            time -= descriptor.getDuration();
        }
    }

    public void render(ParticleRenderer renderer) {
        renderer.render(this);
    }

    /** Starts over, with the descriptor's continuous setting. */
    public void restart() {
        time = 0f;
        paused = false;
        continuous = descriptor.isContinuous();
    }

    public void reset() {
        restart();
        alpha = 1f;
    }

    public void allowCompletion() {
        if (continuous) {
            continuous = false;
            time = 0f;
        }
    }

    public boolean isContinuous() {
        return continuous;
    }

    public boolean isComplete() {
        return !continuous && time >= descriptor.getDuration();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
