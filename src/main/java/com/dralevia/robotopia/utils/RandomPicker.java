/*
 * Returns a uniformly random element, because MathUtils.random with inclusive bounds covers every
 * index from 0 to size - 1.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class RandomPicker {
    public static <T> T randomElement(Array<T> array) {
        int index = MathUtils.random(0, array.size - 1);
        return array.get(index);
    }
}
