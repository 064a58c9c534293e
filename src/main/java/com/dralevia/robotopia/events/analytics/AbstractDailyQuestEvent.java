/*
 * Base for daily-quest events that report to two sinks at once: an analytics payload built from an
 * AnalyticsEventProperties map, and an Appsflyer parameter map. Setters write into one or both
 * maps. Subclasses supply only the action string. eventParams and eventProperties each add shared
 * context when they are read. Both maps are instance fields changed on every read, so repeated
 * calls overwrite the same keys instead of starting fresh.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import app.platform.GameApp;

import org.json.JSONObject;

public abstract class AbstractDailyQuestEvent extends Event implements IAnalyticsEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public abstract String getAction();

    public void setRewardAmount(long amount) {
        params.put("amount", amount);
    }

    public void setReward(String reward) {
        params.put("reward", reward);
    }

    public void setQuestType(String questType) {
        // The caller's value goes under quest_type in the analytics map but under quest_name in
        // the Appsflyer map, where eventParams later forces quest_type to daily.
        params.put("quest_type", questType);

        // appsflyer
        appsflyerParams.put("quest_name", questType);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.QUEST;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // add default params
        appsflyerParams.putAll(getEnvironmentParams());

        String action = getAction();
        // Claim is reported to Appsflyer as finish, e.g. DailyQuestClaimedEvent sends status
        // finish while its analytics action stays claim; a null action would make equals throw.
        if (action.equals("claim")) {
            action = "finish";
        }
        appsflyerParams.put("status", action);

        appsflyerParams.put("quest_type", "daily");
        appsflyerParams.put("quest_id", "");

        return appsflyerParams;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Reuses params, so amount, reward and quest_type set earlier sit alongside progression,
        // economy, session count and action.
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession())
                .put("action", getAction());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.DAILY_QUEST;
    }
}
