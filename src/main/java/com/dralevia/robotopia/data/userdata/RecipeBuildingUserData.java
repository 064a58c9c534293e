/*
 * Holds a recipe building's production slots, its unlocked recipe ids, its level and the active
 * booster id. Slots are appended by addSlot and later fetched by their position.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.Array;

import app.production.RecipeSlot;

public class RecipeBuildingUserData {

    /**
     * Protected so that subclasses can reach the slot and recipe arrays directly.
     */
    protected Array<SlotUserData> slots;
    protected Array<String> unlockedRecipesArray;

    private String buildingId;

    private int level;
    private String activeBoosterID;

    public RecipeBuildingUserData(String buildingId){
        // Delegates to the no-arg constructor so both arrays exist before the id is set.
        this();
        this.buildingId = buildingId;
    }

    public RecipeBuildingUserData(){
        unlockedRecipesArray = new Array<>();
        slots = new Array<>();
    }

    public String getActiveBoosterID() {
        return activeBoosterID;
    }

    public String getID() {
        return buildingId;
    }

    public SlotUserData addSlot(RecipeSlot.SlotState state){
        SlotUserData slot = new SlotUserData();
        slot.setState(state);
        // The slot's index for getSlot is its position in this array. For example, the third
        // addSlot call is read back with getSlot(2).
        slots.add(slot);

        return slot;
    }

    public int getLevel() {
        return level;
    }

    public SlotUserData getSlot(int slotId){
        // libGDX Array.get throws IndexOutOfBoundsException when slotId is not below the current
        // slot count.
        return slots.get(slotId);
    }
    public Array<SlotUserData> getSlots(){
        return slots;
    }

    public Array<String> getUnlockedRecipesArray() {
        return unlockedRecipesArray;
    }

    public void setActiveBoosterID(String activeBoosterID) {
        this.activeBoosterID = activeBoosterID;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public void unlockNewRecipe(String recipeId){
        // No duplicate check, so unlocking the same recipe twice lists it twice.
        unlockedRecipesArray.add(recipeId);
    }

    public void upgradeLevel() {
        level++;
    }
}
