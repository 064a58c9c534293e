/*
 * Callback with a single argument-free hook for a quest-related action.
 */
package com.dralevia.robotopia.ui.widgets.quests;

public interface QuestActionListener {
	void onAction();
}
