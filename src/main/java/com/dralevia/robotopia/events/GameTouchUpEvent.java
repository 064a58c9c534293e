package com.dralevia.robotopia.events;

/**
 * A touch lifted on the game world, at its world position. draggedBefore tells a tap from the
 * end of a drag.
 */
public class GameTouchUpEvent extends Event {

    private float x;
    private float y;
    private boolean draggedBefore;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isDraggedBefore() {
        return draggedBefore;
    }

    public void setDraggedBeforeTouchUp(boolean draggedBefore) {
        this.draggedBefore = draggedBefore;
    }

    @Override
    public void reset() {
        x = 0;
        y = 0;
        draggedBefore = false;
    }
}
