/*
 * A sink for typed key/value pairs that events fill in their getParams method.
 */
package com.dralevia.robotopia.events.firebase;

public interface GameBundle {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long amount);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);
}
