/*
 * Event describing a background creature's visibility, background index, animation index and start
 * value.
 */
package com.dralevia.robotopia.events;

public class BackgroundCreatureStateChangedEvent extends Event{
    public boolean visible;
    public int bgIndex;
    public int animIndex;
    public String start;

    /**
     * Argument order differs from field order: start comes third and animIndex last.
     */
    public void set(boolean visible, int bgIntdex, String start, int animIndex){
        this.visible = visible;
        this.bgIndex = bgIntdex;
        this.animIndex = animIndex;
        this.start = start;
    }

}
