/*
 * Event identifying, by docks line ID, the dock line whose contract ended.
 */
package com.dralevia.robotopia.events;

public class EndDockContractEvent extends Event {

    private String docksLineID;

    public String getDocksLineID() {
        return docksLineID;
    }

    public void setDocksLineID(String docksLineID) {
        this.docksLineID = docksLineID;
    }
}
