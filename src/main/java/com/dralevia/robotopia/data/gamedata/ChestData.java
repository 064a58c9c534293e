package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Plain holder for one chest. Every field is set once in the constructor and only read afterwards.
 */
public class ChestData {

    private String id;
    private String title;
    private int price;
    private String description;
    private String closedRegion;
    private String openedRegion;

    public ChestData(JsonValue data) {
        this.id = data.E("id");
        this.title = data.E("title");
        this.price = data.y("price");
        this.description = data.E("description");
        // Region names come from the hyphenated keys region-closed and region-opened, unlike the
        // other fields.
        this.closedRegion = data.E("region-closed");
        this.openedRegion = data.E("region-opened");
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
