/*
 * Keeps material counts in a WarehouseUserData and announces changes through the EventManager as
 * pooled WarehouseChangeEvents tagged with the game context. The three-argument addMaterial is the
 * main write path. The two-argument overload passes an empty source, and spend and spendMaterials
 * route through it with a negated amount after checking stock. setMaterial writes an absolute
 * amount and fires an event only when asked, deriving the change from the previous amount.
 * Subclasses can change the reported context by overriding getContext.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.controllers.WarehouseProvider;
import com.dralevia.robotopia.data.userdata.WarehouseUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.WarehouseChangeEvent;

public class Warehouse implements WarehouseProvider {

    protected final WarehouseUserData warehouseUserData;

    public static final String CANCEL_PRODUCTION_SOURCE = "cancel_production";

    public Warehouse(WarehouseUserData warehouseUserData) {
        this.warehouseUserData = warehouseUserData;
    }

    @Override
    public void addMaterial(String material, int amount) {
        addMaterial(material, amount, "");
    }

    @Override
    public boolean canAffordMaterials(ObjectIntMap<String> price) {
        // Returns false at the first material whose stock is below the required amount; an empty
        // price is always affordable.
        if(price.size > 0) {
            for(ObjectIntMap.Entry<String> priceBit: price){
                if(getMaterialAmount(priceBit.key) < priceBit.value){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setMaterial(String material, int amount, boolean fireEvent) {

        // Read before the write so the event can carry the delta, e.g. stock 5 set to 8 reports
        // change 3 and final amount 8.
        int previousAmount = warehouseUserData.getMaterialAmount(material);
        warehouseUserData.setMaterial(material, amount);


        if (fireEvent) {
            WarehouseChangeEvent event = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
            event.setMaterial(material);
            int changeAmount = amount - previousAmount;
            event.setChangeAmount(changeAmount);
            event.setFinalAmount(amount);
            event.setContext(getContext());
            EventManager.getInstance().fireEvent(event);
        }
    }

    public void spend(String material, Integer amount) {
        // Both checks run before any change, so a rejected spend leaves the stock and the event
        // stream untouched.
        if(!warehouseUserData.getMaterials().containsKey(material)) throw new RuntimeException("Trying to spend material not exist in warehouse");
        if(warehouseUserData.getMaterialAmount(material) < amount) throw new RuntimeException("Trying to spend more materials then have in warehouse");
        // Negating reuses addMaterial, so a spend fires a change event with a negative change
        // amount and an empty source.
        addMaterial(material, amount * -1);
    }

    @Override
    public void spendMaterials(ObjectIntMap<String> price) {
        // Each entry goes through spend, so each material is checked and deducted in turn, with
        // one change event per material.
        for (int i = 0; i < price.size; i++) {
            String key = price.keys().toArray().get(i);
            Integer value = price.get(key, 0);
            spend(key, value);
        }
    }

    @Override
    public void addMaterial(String material, int amount, String source) {
        warehouseUserData.addMaterial(material, amount);

        WarehouseChangeEvent event = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
        event.setMaterial(material);
        event.setChangeAmount(amount);
        event.setSource(source);
        // Read back after the add, so the event reports the stored total rather than the requested
        // amount.
        event.setFinalAmount(warehouseUserData.getMaterialAmount(material));
        event.setContext(getContext());
        EventManager.getInstance().fireEvent(event);
    }

    public GameContext getContext() {
        return GameContext.GAME;
    }

    @Override
    public int getMaterialAmount(String material) {
        return warehouseUserData.getMaterialAmount(material);
    }

    @Override
    public ObjectIntMap<String> getMaterials() {
        return warehouseUserData.getMaterials();
    }
}
