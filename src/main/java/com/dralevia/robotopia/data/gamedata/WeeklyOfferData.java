/*
 * Holds one weekly shop offer read from JSON: its id, product id, price string and a value number.
 * It also holds a BundleData filled from the optional tokens, crystals, masters and cardPack
 * fields of rewardBundle. The id also keys the title and extra-text localization lookups.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.temporary.BundleData;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class WeeklyOfferData {

    private String id, productID, price;

    private BundleData bundleData;

    private int valueSize;

    /**
     * Leaves every field null or zero; only the JSON constructor fills them.
     */
    public WeeklyOfferData(){

    }

    public WeeklyOfferData(JsonValue data) {

        this.id = data.getString("id");
        this.productID = data.getString("productID");
        this.price = data.getString("price");
        this.valueSize = data.getInt("value");

        // rewardBundle is required, because the has checks below are made on it, so an offer
        // without it fails with a NullPointerException.
        JsonValue rewardBundleJSON = data.get("rewardBundle");

        bundleData = new BundleData();

        if(data.has("value")){
            bundleData.setValue(data.getInt("value"));
        }

        if(rewardBundleJSON.has("tokens")){
            bundleData.setTokens(rewardBundleJSON.getInt("tokens"));
        }

        if(rewardBundleJSON.has("crystals")){
            bundleData.setCrystals(rewardBundleJSON.getInt("crystals"));
        }

        // hasChild is true only when masters exists and has at least one entry. Each entry's name
        // and integer value are added as one master.
        if(rewardBundleJSON.hasChild("masters")){
            JsonValue masterJSON = rewardBundleJSON.get("masters");

            for(JsonValue val: masterJSON){
                bundleData.addMaster(val.name(), val.asInt());
            }

        }

        if(rewardBundleJSON.has("cardPack")){
            bundleData.setCardPackData(new ShopCardPackData(rewardBundleJSON.get("cardPack")));
        }
    }

    public BundleData getBundleData() {
        return bundleData;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    public LocalizationKey getSecondaryTextKey() {
        return LocalizationKey.find(KeyCategory.OFFER, id, KeyPart.EXTRA, KeyPart.TEXT);
    }
    public LocalizationKey getTitleKey() {
        return LocalizationKey.find(KeyCategory.OFFER, id, KeyPart.TITLE);
    }

    public int getValueSize() {
        return valueSize;
    }
}
