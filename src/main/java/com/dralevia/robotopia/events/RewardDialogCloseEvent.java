/*
 * Carries no data; listeners react only to its arrival.
 */
package com.dralevia.robotopia.events;

public class RewardDialogCloseEvent extends Event {
    //nothing needed
}
