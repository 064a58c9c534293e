/*
 * Carries no fields or overrides; only its type distinguishes it from other events.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

public class QuestCollapseEvent extends Event {
}
