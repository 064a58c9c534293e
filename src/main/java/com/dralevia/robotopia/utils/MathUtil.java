package com.dralevia.robotopia.utils;

/**
 * Smooth 3-D value noise for wobbles: evaluate gives a value in 0..1 that changes smoothly with
 * each coordinate and is the same for the same coordinates.
 */
public class MathUtil {

    /**
     * Noise at (x, y, z): the lattice values around the point, blended with smoothstep weights.
     */
    public static float evaluate(float x, float y, float z) {
        int x0 = fastFloor(x), y0 = fastFloor(y), z0 = fastFloor(z);
        float fx = smooth(x - x0), fy = smooth(y - y0), fz = smooth(z - z0);

        float c00 = lerp(lattice(x0, y0, z0), lattice(x0 + 1, y0, z0), fx);
        float c10 = lerp(lattice(x0, y0 + 1, z0), lattice(x0 + 1, y0 + 1, z0), fx);
        float c01 = lerp(lattice(x0, y0, z0 + 1), lattice(x0 + 1, y0, z0 + 1), fx);
        float c11 = lerp(lattice(x0, y0 + 1, z0 + 1), lattice(x0 + 1, y0 + 1, z0 + 1), fx);

        return lerp(lerp(c00, c10, fy), lerp(c01, c11, fy), fz);
    }

    private static int fastFloor(float value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * A pseudo-random value in 0..1 for a lattice point, from an integer hash of its coordinates.
     */
    private static float lattice(int x, int y, int z) {
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1103515245;
        h ^= h >>> 16;
        return (h & 0x7fffffff) / (float) 0x7fffffff;
    }
}
