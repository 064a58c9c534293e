/*
 * Adds nothing to SegmentChangeEvent, so listeners tell it apart only by type.
 */
package com.dralevia.robotopia.events;

public class SegmentChangeEndEvent extends SegmentChangeEvent {
    // nothing here
}
