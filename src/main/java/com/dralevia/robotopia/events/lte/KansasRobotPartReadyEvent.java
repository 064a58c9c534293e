package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

/**
 * Fired when a robot part has been crafted, with the id of its resource.
 */
public class KansasRobotPartReadyEvent extends Event {

    private String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    @Override
    public void reset() {
        resource = null;
    }
}
