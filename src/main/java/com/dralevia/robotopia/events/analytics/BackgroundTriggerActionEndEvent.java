/*
 * Plain event carrying a background identifier and an animation name through getters and setters;
 * it declares no analytics or attribution interface.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

public class BackgroundTriggerActionEndEvent extends Event {


    private String bg;
    private String animation;

    public String getAnimation() {
        return animation;
    }

    public String getBg() {
        return bg;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
