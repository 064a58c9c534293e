/*
 * Holds a multiplier paired with an end time, both public and mutable after construction.
 */
package com.dralevia.robotopia.data.temporary;

public class BoosterTempData {
    public float multiplier;
    public long endDate;


    public BoosterTempData(float multiplier, long endDate){
        this.multiplier = multiplier;
        this.endDate = endDate;
    }
}
