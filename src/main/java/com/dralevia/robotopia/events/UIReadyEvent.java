package com.dralevia.robotopia.events;

/**
 * Carries no data; firing it is the whole message.
 */
public class UIReadyEvent extends Event {

    //nothing needed to tell that ui stage is ready for action
}
