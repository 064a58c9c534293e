/*
 * The contract for events that give a name and write their parameters into a GameBundle.
 */
package com.dralevia.robotopia.events.firebase;

public interface IFirebaseEvent {
    String getName();

    void getParams(GameBundle bundle);
}
