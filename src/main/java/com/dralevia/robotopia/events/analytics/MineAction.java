/*
 * Mine actions, declared in lowercase so name() already yields lowercase strings.
 */
package com.dralevia.robotopia.events.analytics;

public enum MineAction {
    create,
    finish_deployment,
    upgrade,
    boost,
    assign_manager,
    unassign_manager
}
