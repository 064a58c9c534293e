/*
 * Quest event sent to Firebase, analytics, Adjust and Appsflyer; it mirrors the completion event
 * but with status "start" and the QUEST_STARTED analytics name. setQuestId feeds all three stores,
 * setQuestName only the Appsflyer map, and setQuestType only the analytics properties. Analytics
 * sending is held back until the player's tutorial step reaches FINISHED, and Appsflyer sending
 * defers to AppsflyerEnvironment.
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

public class QuestFirstProgressEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private int questId;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // status and quest_type are written before the environment params, so any matching key in
        // the environment map replaces them; otherwise quest_type stays "main". setQuestType never
        // touches this map.
        appsflyerParams.put("status", "start");
        appsflyerParams.put("quest_type", "main");
        appsflyerParams.putAll(getEnvironmentParams());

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
        // Lowercases under US rules, removes bracketed segments and turns spaces into underscores,
        // e.g. "Ore [new] Mine" gives "ore__mine". Null input throws NullPointerException.
        this.appsflyerParams.put("quest_name", questName.toLowerCase(Locale.US).replaceAll("\\[.*?]", "").replace(" ", "_"));
    }

    public void setQuestType(String questType) {
        this.params.put("quest_type", questType);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Each call adds progression, economy and session data to the one shared properties
        // object, after the quest id and type from the setters.
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.QUEST_STARTED;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Compares the stored tutorial step with the FINISHED step number; any earlier step
        // suppresses analytics.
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
