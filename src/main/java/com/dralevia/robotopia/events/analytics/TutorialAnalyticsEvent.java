/*
 * Reports a tutorial step to analytics and, when a step number other than -1 is given, to
 * Appsflyer. eventProperties has a side effect: it reads the saved timestamp of the previous step
 * and overwrites it with the current gameplay time. Each call therefore measures the time since
 * the last call, and a second call on the same event yields a near-zero interval. The one-argument
 * setStepName fills only the analytics side.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public class TutorialAnalyticsEvent extends Event implements IAnalyticsEvent, IAppsflyerEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    /**
     * Defaults to 0, so only an explicit -1 passed to setStepName(String, int) blocks the
     * Appsflyer send.
     */
    private int number;
    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        int currentGameplayTime = GameApp.getServices().getSaveManager().getIndependentGameplayTime();
        int previousTime = GameApp.getServices().getSaveManager().getPreviousTutorialStepTimestamp();
        // The timestamp is saved before returning so the next step measures from this one. With a
        // current time of 120 and a previous time of 90, time_from_previous_step is 30.
        GameApp.getServices().getSaveManager().setPreviousTutorialStepTimestamp(currentGameplayTime);
        return params
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("gameplay_time", currentGameplayTime)
                .put("time_from_previous_step", currentGameplayTime - previousTime)
                .put("first_open", GameApp.getServices().getSaveManager().getFirstOpenTimestamp());
    }


    public void setStepName(String stepName) {
        params.put("step", stepName);
    }

    public void setStepName(String stepName, int number) {
        this.number = number;
        params.put("step", stepName);
        appsflyerParams.put("step_name", stepName);
        appsflyerParams.put("step", number);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TUTORIAL;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.TUTORIAL;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return number != -1;
    }
}
