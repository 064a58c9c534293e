package com.dralevia.robotopia.events;

/**
 * A touch put down on the game world, at its world position.
 */
public class GameTouchDownhEvent extends Event {

    private float x;
    private float y;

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

    @Override
    public void reset() {
        x = 0;
        y = 0;
    }
}
