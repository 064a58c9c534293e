package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

/**
 * Carries no fields, so only its type tells listeners anything.
 */
public class PostExitToCity extends Event {
    //does not need anything
}
