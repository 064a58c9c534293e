/*
 * Mini-offer event reporting the CLICK action to analytics.
 */
package com.dralevia.robotopia.events.analytics;

public class MiniOfferClickEvent extends AbstractMiniOfferEvent {
    @Override
    public Action getAction() {
        return Action.CLICK;
    }
}
