package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.a_2;

public class RandomPicker {
    /**
     * The index runs from 0 to array.e - 1 and goes straight to get.
     */
    public static <T> T randomElement(a_2<T> array) {
        int index = m0.h_2.s(0, array.e - 1);
        return array.get(index);
    }
}
