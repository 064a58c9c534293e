/*
 * Keeps a time-of-day value that moves back and forth between 0 and 1 in steps of 0.001, and picks
 * a starting sky color when the game starts. The chosen color goes in the static field current,
 * copied from one of four fixed palette colors.
 */
package com.dralevia.robotopia.managers;

import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;

import com.badlogic.gdx.graphics.Color;

public class DayNightManager implements IObserver {

    /**
     * Shared static color, replaced with a new copy on each game start so the palette constants
     * are never changed through it.
     */
    public static Color current;
    private float timeOfDay;
    private int directionOfTime = 1;

    public static final Color midnight = new Color(0f, 26/255f, 38/255f,1);
    public static final Color night = new Color(5/255f, 55/255f, 82/255f,1);
    public static final Color midday = new Color(239/255f, 129/255f, 14/255f,1);
    public static final Color day = new Color(229/255f, 222/255f, 68/255f,1);

    public DayNightManager(){
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Each call moves the time by 0.001 in the current direction, flipping direction once the
     * value passes 0 or 1, so it can overshoot slightly before turning; a full sweep takes about
     * 1000 calls.
     */
    public void nightAndDaySystem(){
        timeOfDay = (float) (timeOfDay + 0.001 * directionOfTime);

        if(timeOfDay > 1 || timeOfDay < 0){
            directionOfTime *= -1;
        }


    }

    /**
     * Starts at a random time and picks a color by third of the range and by direction, e.g. 0.5
     * while moving forward gives night.
     */
    @EventHandler
    public void setTimeOfDay(GameStartEvent e){
        timeOfDay = (float) Math.random();

    if(timeOfDay < 0.33f){
            if(directionOfTime == 1)
                    current = new Color(midnight);
            else    current = new Color(night);
        } else if(timeOfDay < 0.67f){
            if(directionOfTime == 1)
                    current = new Color(night);
            else    current = new Color(midday);
        } else {
            if(directionOfTime == 1)
                    current = new Color(midday);
            else    current = new Color(day);
        }
    }

    public int getDirectionOfTime() {
        return directionOfTime;
    }

    public float getTimeOfDay() {
        return timeOfDay;
    }
}
