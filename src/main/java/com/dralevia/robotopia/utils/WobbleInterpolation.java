/*
 * Takes a value from MathUtil.evaluate over both amplitudes, shifts and doubles it so that 0.5
 * maps to 0, and multiplies by 1 - a, so the result is 0 at a = 1.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.Interpolation;
public class WobbleInterpolation extends Interpolation {

    private float startAmplitude;
    private float endAmplitude;

    public WobbleInterpolation(float startAmplitude, float endAmplitude) {
        this.startAmplitude = startAmplitude;
        this.endAmplitude = endAmplitude;
    }

    private float interpolateWave(float amplitude1, float amplitude2, float alpha) {
        return MathUtil.evaluate(amplitude1, alpha * amplitude1, amplitude2);
    }

    @Override
    public float apply(float a) {

        float outity = interpolateWave(this.startAmplitude, this.endAmplitude, a);

        float damping = 1f - a;

        return (((outity - 0.5f) * 2f) * damping);
    }
}
