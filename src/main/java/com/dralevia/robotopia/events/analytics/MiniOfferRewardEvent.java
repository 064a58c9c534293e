/*
 * Mini-offer event reporting the REWARD action to analytics.
 */
package com.dralevia.robotopia.events.analytics;

public class MiniOfferRewardEvent extends AbstractMiniOfferEvent {
    @Override
    public Action getAction() {
        return Action.REWARD;
    }
}
