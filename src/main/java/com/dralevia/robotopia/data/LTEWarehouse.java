/*
 * Extends the warehouse so that each change is published as an LTEWarehouseChangeEvent through the
 * EventManager singleton, carrying the material, the signed change and the resulting amount. Gains
 * come through addMaterial, spends go through spend and then addMaterial, and direct sets go
 * through setMaterial when fireEvent is true. canAffordMaterials compares a cost map with the
 * stock without changing it, and spendMaterials deducts a whole cost map.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.userdata.WarehouseUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.lte.LTEWarehouseChangeEvent;

public class LTEWarehouse extends AbstractWarehouse {

    public LTEWarehouse(WarehouseUserData warehouseUserData) {
        super(warehouseUserData);
    }

    @Override
    public void addMaterial(String materialID, int value) {
        super.addMaterial(materialID, value);
        // The event is filled only after the store is updated, so the final amount is the new
        // balance: 10 held plus 3 gives a change of 3 and a final amount of 13.
        LTEWarehouseChangeEvent ltcurrencyChangeEvent = EventManager.getInstance().obtainEvent(LTEWarehouseChangeEvent.class);
        ltcurrencyChangeEvent.setMaterial(materialID);
        ltcurrencyChangeEvent.setChangeAmount(value);
        ltcurrencyChangeEvent.setFinalAmount(warehouseUserData.getMaterialAmount(materialID));
        EventManager.getInstance().fireEvent(ltcurrencyChangeEvent);
    }

    public void spendMaterial(String materialID, Integer value) {
        spend(materialID, value);
    }

    public boolean canAffordMaterials(ObjectIntMap<String> pretenderMaterials) {

        boolean canAfford = true;

        // An empty cost map is always affordable.
        if (pretenderMaterials.size > 0) {
            for (ObjectIntMap.Entry<String> pretenderMaterial : pretenderMaterials) {
                int warehouseMaterialAmount = getMaterialAmount(pretenderMaterial.key);
                int pretenderMaterialAmount = pretenderMaterial.value;

                // The loop stops at the first shortfall: with {a:2, b:5} wanted and a:3, b:4 held,
                // a passes and b fails, so the result is false.
                if (warehouseMaterialAmount < pretenderMaterialAmount) {
                    canAfford = false;
                    break;
                }
            }
        }

        return canAfford;
    }

    @Override
    public void setMaterial(String materialID, int amount, boolean fireEvent) {
        // The old amount is read before it is overwritten, so the event can carry the difference:
        // going from 8 to 3 gives a change of -5 and a final amount of 3.
        int initAmount = warehouseUserData.getMaterialAmount(materialID);
        warehouseUserData.setMaterial(materialID, amount);
        if (fireEvent) {
            LTEWarehouseChangeEvent ltcurrencyChangeEvent = EventManager.getInstance().obtainEvent(LTEWarehouseChangeEvent.class);
            ltcurrencyChangeEvent.setMaterial(materialID);
            ltcurrencyChangeEvent.setChangeAmount(amount - initAmount);
            ltcurrencyChangeEvent.setFinalAmount(amount);
            EventManager.getInstance().fireEvent(ltcurrencyChangeEvent);
        }
    }

    public void spendMaterials(ObjectIntMap<String> recipeMaterialsCost) {
        // Each material is spent in turn through spend, which throws on a missing or short
        // material, so a throw part way through leaves the materials before it already deducted.
        for (int index = 0; index < recipeMaterialsCost.keys().toArray().size; index++) {
            String materialID = recipeMaterialsCost.keys().toArray().get(index);
            int materialAmount = recipeMaterialsCost.get(materialID, 0);

            spendMaterial(materialID, materialAmount);
        }
    }
}
