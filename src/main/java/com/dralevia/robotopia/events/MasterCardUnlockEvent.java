package com.dralevia.robotopia.events;

public class MasterCardUnlockEvent extends Event {

    private String masterId;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
