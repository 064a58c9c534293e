/*
 * Holds a building booster's id, prices, duration and multiplier from JSON, plus the key category
 * used to build its localized title key. The is- methods classify how it is paid for from its two
 * prices.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class BuildingBoosterData {

    private String id;
    private int gemPrice;
    private int tokenPrice;
    private String title;
    private String description;
    private int duration;
    private float multiplier;

    private KeyCategory prefix;

    /**
     * Leaves every field at its default: zero prices and duration, and null id and prefix.
     */
    public BuildingBoosterData () {
    }

    public BuildingBoosterData(JsonValue data, KeyCategory prefix) {
        this.id = data.getString("id");
        this.title = data.getString("title");
        this.description = data.getString("description");
        // Both prices default to 0 when missing, so an entry with neither counts as free with a
        // video ad.
        this.gemPrice = data.getInt("price",0);
        this.tokenPrice = data.getInt("token_price",0);

        this.duration = data.getInt("duration");
        this.multiplier = data.getFloat("multiplier");

        this.prefix = prefix;
    }

    public String getDescription () {
        return description;
    }

    public int getDuration () {
        return duration;
    }

    public int getGemPrice () {
        return gemPrice;
    }

    public String getId () {
        return id;
    }

    public float getMultiplier () {
        return multiplier;
    }

    public LocalizationKey getTitleKey () {
        return LocalizationKey.find(prefix, id, KeyPart.TITLE);
    }

    public int getTokenPrice () {
        return tokenPrice;
    }

    public boolean isFree () {
        // A gem price of -1 marks a free booster; that booster is not a gem booster, since isGem
        // needs a price above 0.
        return gemPrice == -1;
    }

    public boolean isFreeWithVideoAd () {
        // E.g. gem 0 and token 0 gives true, while gem -1 and token 0 gives false here but true
        // for isFree.
        return gemPrice == 0 && tokenPrice == 0;
    }

    public boolean isGem() {
        return getGemPrice() > 0;
    }

    public boolean isToken() {
        return getTokenPrice() > 0;
    }

}
