/*
 * Quest event for Firebase, analytics and Adjust, with no Appsflyer part. setQuestId writes the id
 * both into the analytics properties as quest_id and into the field that getParams sends to
 * Firebase as questId, so one call serves both channels. Analytics sending is gated on the
 * tutorial step having reached FINISHED.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.managers.GameHelperManager;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

import app.platform.GameApp;

public class QuestNavigateEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private int questId;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putInt("questId", questId);
    }

    public void setQuestId(int questId) {
        this.params.put("quest_id", questId);
        this.questId = questId;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Stacks progression, economy and session count onto the properties already holding
        // quest_id; the same object is returned each time.
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.QUEST_NAVIGATION;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // A player still in the tutorial yields false, so QUEST_NAVIGATION is not sent to
        // analytics.
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }
}
