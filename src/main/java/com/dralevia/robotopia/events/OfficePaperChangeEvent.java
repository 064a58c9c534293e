/*
 * Records a change in an office item amount for two kinds of reader. Game listeners read the
 * stored fields through the getters. Analytics reads the AnalyticsEventProperties map, which most
 * setters fill as they run. eventProperties calls addProgression and addEconomyProperties on that
 * map when it is asked for it, and payload and shouldSendToAnalytics pass the event to
 * AnalyticsEventHelper.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;

import org.json.JSONObject;

public class OfficePaperChangeEvent extends Event implements IAnalyticsEvent {

    private AnalyticsEventProperties params = new AnalyticsEventProperties();

    private int changeAmount;
    private int finalAmount;
    private String itemId;

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addEconomyProperties();
    }

    public void setChangeAmount(int changeAmount) {
        // Only a positive amount counts as a source, so 5 gives "source" while -3 and 0 both give
        // "sink".
        params.put("trans_type", changeAmount > 0 ? "source" : "sink");
        params.put("value", changeAmount);
        this.changeAmount = changeAmount;
    }

    public void setItemId(String itemId) {
        params.put("material_id", itemId);
        this.itemId = itemId;
    }

    /**
     * Both origin overloads write the same "origin" key, so whichever runs last replaces the
     * other.
     */
    public void setOrigin(Origin origin) {
        params.put("origin", origin);
    }

    public void setOrigin(String origin) {
        params.put("origin", origin);
    }

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.OFFICE_ITEM;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    /**
     * Unlike the amount and item setters, this one writes nothing into the analytics map.
     */
    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setOriginType(OriginType type) {
        params.put("origin_type", type);
    }

    public void setRarity(String rarity) {
        params.put("rarity", rarity);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }
}
