package com.dralevia.robotopia.events;

/**
 * Marker event: a touch put down on the UI stage. Only its type carries meaning.
 */
public class UITouchDownEvent extends Event {

}
