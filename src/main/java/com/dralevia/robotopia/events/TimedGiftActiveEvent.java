package com.dralevia.robotopia.events;

/**
 * Fired when the timed gift comes out, with the world position of its building. The follow
 * widget reads the position as getXPos()/getY().
 */
public class TimedGiftActiveEvent extends Event {

    private float x;
    private float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getXPos() {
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
