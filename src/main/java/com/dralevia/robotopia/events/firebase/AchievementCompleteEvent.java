/*
 * Describes one completed achievement for three reporting paths: Firebase through getName and
 * getParams, analytics through eventProperties and payload, and Adjust through getEventToken.
 * setAchievementId writes the id both into the analytics properties and into the field that
 * getParams reads. It must therefore be called before either path reads the event. Analytics
 * reporting is gated on the tutorial being finished.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.managers.GameHelperManager;

import adjust.EventTokenHelper;
import app.firebase.FirebaseEvents;

import app.platform.GameApp;

import org.json.JSONObject;

public class AchievementCompleteEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    private int achievementID;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Each call adds progression, economy properties and the current session count. They go
        // into the same params object that already holds achievement_id and achievement_type.
        return params.addProgression().addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    public void setAchievementId(int id) {
        params.put("achievement_id", id);
        achievementID = id;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle gameBundle) {
        // The Firebase bundle uses the key achievementId, unlike the analytics key achievement_id.
        // The value is 0 if setAchievementId was never called.
        gameBundle.putInt("achievementId", achievementID);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ACHIEVEMENT_COMPLETED;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setAchievementType(String achievementType) {
        params.put("achievement_type", achievementType);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Returns false while the player's tutorial step is below FINISHED. Achievements earned
        // during the tutorial therefore skip analytics.
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    public int getAchievementId() {
        return achievementID;
    }
}
