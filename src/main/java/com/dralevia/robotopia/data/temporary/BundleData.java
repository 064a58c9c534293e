/*
 * Collects the contents of one bundle: materials, masters and chests keyed by id, plus coins,
 * crystals, tokens, idle time, a value, and optional card pack and time bender data. Callers fill
 * it with the add and set methods, then read it back through the has checks and getters. The
 * getters return the live maps, so changes made through them alter the bundle.
 */
package com.dralevia.robotopia.data.temporary;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;

public class BundleData {

    /**
     * Material id to amount, with absent ids read as 0 through the map's default.
     */
    private ObjectIntMap<String> materials = new ObjectIntMap<>();
    /**
     * An ordered map, so masters are reported in the order their ids were first added.
     */
    private OrderedMap<String, Integer> masters = new OrderedMap<>();
    /**
     * Chest id to amount; addChest overwrites rather than accumulates.
     */
    private ObjectMap<String, Integer> chests = new ObjectMap<>();
    private long coins;
    private int crystals;

    private ShopCardPackData cardPackData;
    private TimeBenderData timeBenderData;

    private int idleTime;
    private int tokens;
    private int value;


    public void addMaster(String id, int amount){
        if(!masters.containsKey(id)){
            masters.put(id, 0);
        }
        // The entry is seeded with 0 first, so get never returns null when the amounts are summed.
        // For example, adding "m1" 2 and then "m1" 3 leaves 5.
        masters.put(id, masters.get(id) + amount);
    }

    public void addChest(String id, int amount){
        // Stores the amount as given, so a repeated id keeps only the last amount. By contrast,
        // addMaster and addMaterial sum their amounts.
        chests.put(id, amount);
    }

    public void addMaterial(String id, int amount){
        // Reads with a default of 0, so no seeding is needed. For example, "iron" 4 and then
        // "iron" 1 gives 5.
        materials.put(id, materials.get(id, 0) + amount);
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }

    public ObjectMap<String, Integer> getChests() {
        return chests;
    }

    public long getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public ObjectMap<String, Integer> getMasters() {
        // The value is the OrderedMap, so iterating it keeps insertion order even though the
        // declared type is ObjectMap.
        return masters;
    }

    public ObjectIntMap<String> getMaterials() {
        return materials;
    }

    public TimeBenderData getTimeBender() {
        return timeBenderData;
    }

    public int getTokens() {
        return tokens;
    }

    public long getValue() {
        // The int field is widened to long on return.
        return value;
    }

    public boolean hasCardPack() {
        // Card pack and time bender are optional; null means the bundle has none.
        return cardPackData != null;
    }

    public boolean hasChest() {
        // Presence is judged by entry count, so a chest stored with amount 0 still counts.
        return chests.size > 0;
    }

    public boolean hasCoins() {
        return coins > 0;
    }

    public boolean hasCrystals() {
        return crystals > 0;
    }

    public boolean hasIdleTime() {
        return idleTime > 0;
    }

    public boolean hasMasters() {
        return masters.size > 0;
    }

    public boolean hasTimeBender() {
        return timeBenderData != null;
    }

    public boolean hasTokens() {
        return tokens > 0;
    }

    public boolean hasValue() {
        return coins > 0;
    }

    public void setCardPackData(ShopCardPackData cardPackData) {
        this.cardPackData = cardPackData;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    /**
     * Replaces the whole map, so earlier addMaterial calls are lost and the caller's map becomes
     * the live one.
     */
    public void setMaterials(ObjectIntMap<String> materials) {
        this.materials = materials;
    }

    public void setTimeBender(TimeBenderData timeBenderData) {
        this.timeBenderData = timeBenderData;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
