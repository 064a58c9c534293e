package com.dralevia.robotopia.events;

/**
 * Marker event: a touch lifted on the UI stage. Only its type carries meaning.
 */
public class UITouchUpEvent extends Event {

}
