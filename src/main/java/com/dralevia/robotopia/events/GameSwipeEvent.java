/*
 * Swipe event carrying an integer swipe type, a drag distance and a strong-swipe flag.
 */
package com.dralevia.robotopia.events;

public class GameSwipeEvent extends Event {

    private int swipeType;

    private float dragDist;

    /**
     * The setter is setStrongSwipe and the getter isStrongSwipe, following boolean bean naming
     * rather than the field name.
     */
    private boolean isStrongSwipe;

    public float getDragDist() {
        return dragDist;
    }

    public int getSwipeType() {
        return swipeType;
    }

    public boolean isStrongSwipe() {
        return isStrongSwipe;
    }

    public void setDragDist(float dragDist) {
        this.dragDist = dragDist;
    }

    public void setStrongSwipe(boolean strongSwipe) {
        isStrongSwipe = strongSwipe;
    }

    public void setSwipeType(int swipeType) {
        this.swipeType = swipeType;
    }
}
