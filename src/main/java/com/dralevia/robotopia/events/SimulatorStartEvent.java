package com.dralevia.robotopia.events;

/**
 * Carries no data; firing it is the whole message.
 */
public class SimulatorStartEvent extends Event {

    //just to notify
}
