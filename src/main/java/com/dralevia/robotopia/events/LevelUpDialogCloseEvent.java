/*
 * Context-tagged event, with no other payload, for closing the level-up dialog.
 */
package com.dralevia.robotopia.events;

public class LevelUpDialogCloseEvent extends ContextedEvent {
}
