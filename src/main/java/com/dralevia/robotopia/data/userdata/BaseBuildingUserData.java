/*
 * Tracks a population count that only grows through the increase methods and starts at 1.
 */
package com.dralevia.robotopia.data.userdata;

public class BaseBuildingUserData {

    private long population = 1;

    public void increasePopulation(){
        // Shorthand for adding exactly one.
        increasePopulation(1);
    }

    public void increasePopulation(long amount){
        population += amount;
    }

    public long getPopulation(){
        return population;
    }

}
