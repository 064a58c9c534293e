/*
 * Daily quest that adds one per pedestrian tax collection event and reports under the standard
 * origin, the same origin as the office paper quest; it defines no navigation of its own.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.PedestrianTaxCollectEvent;
import com.dralevia.robotopia.events.analytics.Origin;

import app.text.LocalizationKey;

/**
 * Counts the taxes collected from pedestrians in the city.
 */
public class TaxCollectingDailyQuest extends AbstractDailyQuest {

    public TaxCollectingDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onTaxCollect(PedestrianTaxCollectEvent event) {
        // The event's content is not read, so each collection counts as one.
        addProgress(1);
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.COLLECT_TAX_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.standard;
    }
}
