/*
 * Event identifying, by station line ID, the line whose contract has ended.
 */
package com.dralevia.robotopia.events;

public class EndContractEvent extends Event {
    private String stationLineID;

    public String getStationLineID() {
        return stationLineID;
    }

    public void setStationLineID(String stationLineID) {
        this.stationLineID = stationLineID;
    }
}
