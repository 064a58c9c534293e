/*
 * Holds two string sets for pending and completed ids and a string-keyed map of property values,
 * each created empty when a tracker is constructed.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

public class ProgressTracker {
    private ObjectSet<String> pendingIds;
    private ObjectSet<String> completedIds;
    private ObjectMap<String, Object> properties;

    public ProgressTracker() {
        pendingIds = new ObjectSet<>();
        completedIds = new ObjectSet<>();
        properties = new ObjectMap<>();
    }
}
