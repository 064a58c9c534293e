/*
 * Holds one segment number, which the start and end subclasses inherit unchanged.
 */
package com.dralevia.robotopia.events;

public class SegmentChangeEvent extends Event {

    private int segment;

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
