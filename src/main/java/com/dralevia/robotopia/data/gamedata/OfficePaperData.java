/*
 * Holds one office paper entry read from JSON: id, region, a price taken from "hc_price", and a
 * Rarity found by display name. Title and description text are looked up through localization keys
 * built from the id under the OFFICE category, not through the stored strings.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.utils.Rarity;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class OfficePaperData {
    private String id;
    private String title;
    private String description;
    private String region;
    private int price;
    private Rarity rarity;

    public OfficePaperData(JsonValue root) {
        id = root.getString("id");
        title = root.getString("title");
        description = root.getString("description");
        region = root.getString("region");
        price = root.getInt("hc_price");

        // If "rarity" matches no display name, the field stays null; there is no COMMON fallback
        // here.
        for (Rarity rarity : Rarity.values()) {
            if(rarity.getDisplayName().equals(root.getString("rarity"))){
                this.rarity = rarity;
            }
        }
    }

    public LocalizationKey getTitleKey() {
        return LocalizationKey.find(KeyCategory.OFFICE, id, KeyPart.TITLE);
    }

    public LocalizationKey getDescriptionKey() {
        return LocalizationKey.find(KeyCategory.OFFICE, id, KeyPart.DESC);
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public String getRegion() {
        return region;
    }
}
