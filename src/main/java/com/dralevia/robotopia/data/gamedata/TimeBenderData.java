/*
 * Holds a time bender offer: id, clock region name, a duration kept as a long, and a price. It can
 * be built from JSON, from explicit values, or empty. The no-argument constructor leaves id and
 * clockRegion null and the numbers at 0, and no setters exist to fill them later.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class TimeBenderData {
    private String id;
    private String clockRegion;
    private long duration;
    private int price;

    public TimeBenderData(){

    }
    public TimeBenderData(String id, String clockRegion, long duration, int price){
        this.id = id;
        this.clockRegion = clockRegion;
        this.duration = duration;
        this.price = price;
    }

    public TimeBenderData(JsonValue root){
        id = root.getString("id");
        clockRegion = root.getString("clock_region");
        duration = root.getLong("duration");
        price = root.getInt("price");
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getClockRegion() {
        return clockRegion;
    }
}
