/*
 * Holds a chest's id, title, price, description and the region names for its closed and opened
 * states. Every field is read as a required JSON field.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ChestData {

    private String id;
    private String title;
    private int price;
    private String description;
    private String closedRegion;
    private String openedRegion;

    public ChestData(JsonValue data) {
        this.id = data.getString("id");
        this.title = data.getString("title");
        this.price = data.getInt("price");
        this.description = data.getString("description");
        // These keys use hyphens, unlike the underscores used by other data entries.
        this.closedRegion = data.getString("region-closed");
        this.openedRegion = data.getString("region-opened");
    }

    public String getClosedRegion() {
        return closedRegion;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getOpenedRegion() {
        return openedRegion;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
