/*
 * Empty event type that adds no fields or behaviour to Event.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

public class ExitToCity extends Event {
}
