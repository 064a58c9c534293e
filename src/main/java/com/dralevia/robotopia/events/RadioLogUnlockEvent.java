package com.dralevia.robotopia.events;

/**
 * Carries no data; firing it is the whole message.
 */
public class RadioLogUnlockEvent extends Event {
//nothing needed
}
