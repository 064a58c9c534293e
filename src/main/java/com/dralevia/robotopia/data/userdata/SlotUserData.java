/*
 * Stores one production slot's recipe, master, start time, stopped flag and state.
 */
package com.dralevia.robotopia.data.userdata;

import app.production.RecipeSlot;

public class SlotUserData {

    private long startTime;
    private String recipeId;
    private String masterID;
    private boolean stopped;
    /**
     * Null until setState is called; RecipeBuildingUserData.addSlot sets it right after creating
     * the slot.
     */
    private RecipeSlot.SlotState state;


    /**
     * Leaves the ids and state null, the start time 0 and the slot not stopped.
     */
    public SlotUserData(){


    }

    public String getMasterId() {
        return masterID;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public RecipeSlot.SlotState getState() {
        return state;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setMasterId(String masterId) {

        this.masterID = masterId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(RecipeSlot.SlotState state) {
        this.state = state;
    }

    public void setStopped(boolean stopped) {
        // Independent of state; a slot can be stopped in any state.
        this.stopped = stopped;
    }
}
