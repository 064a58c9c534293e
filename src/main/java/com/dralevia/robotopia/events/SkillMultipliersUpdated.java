/*
 * Carries no data; listeners react only to its arrival.
 */
package com.dralevia.robotopia.events;

public class SkillMultipliersUpdated extends Event {

    //nothing needed
}
