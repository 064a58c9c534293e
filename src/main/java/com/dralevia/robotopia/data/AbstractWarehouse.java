/*
 * Keeps a player's material counts in a WarehouseUserData and checks each spend before it happens.
 * spend makes sure the material is present and the balance is enough, then applies a negative
 * amount through addMaterial, so a subclass that overrides addMaterial sees spends as well as
 * gains.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.userdata.WarehouseUserData;

public abstract class AbstractWarehouse {

    protected final WarehouseUserData warehouseUserData;

    public AbstractWarehouse(WarehouseUserData warehouseUserData) {
        this.warehouseUserData = warehouseUserData;
    }

    public void spend(String material, Integer value) {
        // A material with no entry is rejected even when the amount asked for is zero.
        if(!warehouseUserData.getMaterials().containsKey(material)) throw new RuntimeException("Trying to spend material not exist in warehouse");
        // With 5 held, spending 7 throws, while spending 5 goes through and leaves 0.
        if(warehouseUserData.getMaterialAmount(material) < value) throw new RuntimeException("Trying to spend more materials then have in warehouse");
        // Spending 5 becomes addMaterial(material, -5).
        addMaterial(material, value * -1);
    }

    public void addMaterial(String materialID, int value) {
        warehouseUserData.addMaterial(materialID, value);
    }

    public int getMaterialAmount (String materialID) {
        return warehouseUserData.getMaterialAmount(materialID);
    }

    public ObjectIntMap<String> getMaterials () {
        return warehouseUserData.getMaterials();
    }

    public void setMaterial (String materialID, int amount) {
        setMaterial(materialID, amount, true);
    }

    public void setMaterial (String materialID, int amount, boolean fireEvent) {
    }

}
