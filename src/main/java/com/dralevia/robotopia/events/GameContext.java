/*
 * Contexts an event or handler can belong to, including WITHOUT_CONTEXT for none.
 */
package com.dralevia.robotopia.events;

public enum GameContext {
    LTE,
    GAME,
    WITHOUT_CONTEXT
}
