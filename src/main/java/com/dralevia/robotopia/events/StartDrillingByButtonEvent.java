package com.dralevia.robotopia.events;

/**
 * Carries no data; firing it is the whole message.
 */
public class StartDrillingByButtonEvent extends Event {
    //nothing needed here
}
