/*
 * Quest event sent to Firebase, analytics, Adjust and Appsflyer, each fed from its own store. The
 * setters fill several stores at once: analytics properties take quest_id and quest_type, the
 * Appsflyer map takes quest_number, quest_name and quest_type, and the plain questId field feeds
 * Firebase. Setters must run before any payload is built, since the getters only read what is
 * already stored. Analytics sending waits until the tutorial step reaches FINISHED.
 */
package com.dralevia.robotopia.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.managers.GameHelperManager;

import java.util.Locale;

import org.json.JSONObject;

import app.platform.GameApp;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class QuestCompleteEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private int questId;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment params go in first, so the fixed status and quest_type below overwrite any
        // matching keys; quest_type therefore ends as "main" here, even after setQuestType.
        appsflyerParams.putAll(getEnvironmentParams());

        appsflyerParams.put("status", "finish");
        appsflyerParams.put("quest_type", "main");

        return appsflyerParams;
    }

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
        this.appsflyerParams.put("quest_number", questId);
        this.questId = questId;
    }

    public void setQuestName(String questName) {
        // Lowercases with US rules, drops each bracketed run non-greedily, then turns spaces into
        // underscores: "Build [x] Tower" becomes "build__tower" because both spaces around the
        // removed tag remain. A null name throws NullPointerException.
        this.appsflyerParams.put("quest_name", questName.toLowerCase(Locale.US).replaceAll("\\[.*?]", "").replace(" ", "_"));
    }

    public void setQuestType(String questType) {
        this.params.put("quest_type", questType);
        this.appsflyerParams.put("quest_type", questType);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Adds progression, economy and session count onto the same properties object, so repeated
        // calls write into one shared instance.
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.QUEST_COMPLETED;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.QUEST;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    public int getQuestId() {
        return questId;
    }
}
