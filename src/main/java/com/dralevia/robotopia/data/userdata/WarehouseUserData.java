/*
 * Stores the player's owned material amounts by id. Absent ids read as 0.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;

public class WarehouseUserData {

    private ObjectIntMap<String> ownedMaterials = new ObjectIntMap<>();

    public void reset(){
        this.ownedMaterials.clear();
    }

    public void addMaterial(String materialID, int amount){
        // Adds to the current amount, treating a missing id as 0. For example, adding 3 and then 2
        // gives 5.
        ownedMaterials.getAndIncrement(materialID, 0, amount);
    }

    public int getMaterialAmount(String materialID){
        // A material never added reads as 0 rather than being absent.
        return ownedMaterials.get(materialID, 0);
    }

    public ObjectIntMap<String> getMaterials(){
        return ownedMaterials;
    }

    public void setMaterial(String materialID, int amount){
        // Overwrites any existing amount instead of adding to it.
        this.ownedMaterials.put(materialID, amount);
    }
}
