/*
 * Event carrying the new location mode and, optionally, the previous one.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.managers.NavigationManager;

public class LocationChangeEvent extends Event {

    private NavigationManager.LocationMode location;
    private NavigationManager.LocationMode prevLocation;

    /**
     * Only prevLocation is cleared, so a reused event reports null rather than a stale previous
     * location when the sender leaves it unset; location is left as is until it is overwritten.
     */
    @Override
    public void reset() {
        super.reset();
        prevLocation = null;
    }

    public NavigationManager.LocationMode getLocation() {
        return location;
    }

    public NavigationManager.LocationMode getPrevLocation() {
        return prevLocation;
    }

    public void setLocation(NavigationManager.LocationMode location) {
        this.location = location;
    }

    public void setPrevLocation(NavigationManager.LocationMode prevLocation) {
        this.prevLocation = prevLocation;
    }
}
