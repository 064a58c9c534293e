package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.f0_2;
import com.badlogic.gdx.utils.g0_2;

/**
 * Holds pending ids, completed ids and named properties, all empty at construction.
 */
public class ProgressTracker {
    private g0_2<String> pendingIds;
    private g0_2<String> completedIds;
    private f0_2<String, Object> properties;

    public ProgressTracker() {
        pendingIds = new g0_2<>();
        completedIds = new g0_2<>();
        properties = new f0_2<>();
    }
}
