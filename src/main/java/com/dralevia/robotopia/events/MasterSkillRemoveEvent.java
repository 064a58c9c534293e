/*
 * Event naming the master and skill ID of a removed skill; unlike the add event it sends nothing
 * to Appsflyer.
 */
package com.dralevia.robotopia.events;

public class MasterSkillRemoveEvent extends Event {

    private String masterID;
    private int skillID;

    public String getMasterID() {
        return masterID;
    }

    public int getSkillID() {
        return skillID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public void setSkillID(int skillID) {
        this.skillID = skillID;
    }
}
