/*
 * Carries one OfferData reference; the setter stores it as passed and the getter returns that
 * reference.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.data.gamedata.OfferData;

public class OfferEndedEvent extends Event {

    private OfferData offerData;

    public OfferData getOfferData() {
        return offerData;
    }

    public void setOfferData(OfferData offerData) {
        this.offerData = offerData;
    }
}
