/*
 * Poolable base for all events; its empty reset leaves fields intact, so reused instances keep old
 * values unless a subclass clears them.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.Pool;

public abstract class Event implements Pool.Poolable {

    @Override
    public void reset() {

    }
}
