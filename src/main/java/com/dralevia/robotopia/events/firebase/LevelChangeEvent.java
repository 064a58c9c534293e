/*
 * Reports a level value in four forms: an int in the GameBundle, an event token, an
 * IAppsflyerEvent map of kind LEVEL, and an analytics payload of kind LEVEL_UP. The map and the
 * analytics properties are instance fields that are reused across calls. Each time one is
 * requested it is refilled from environment, progression, economy, device and session data.
 * Analytics sending is gated on the tutorial being finished, while the other channel's send
 * decision is left to AppsflyerEnvironment.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import app.platform.GameApp;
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

import adjust.EventTokenHelper;

import org.json.JSONObject;

public class LevelChangeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {
    private int level;
    /**
     * A map reused by eventParams; this class does not clear it, so entries from earlier calls
     * remain unless the environment params overwrite them.
     */
    private final ObjectMap<String, Object> data = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public ObjectMap<String, Object> eventParams() {
        data.putAll(getEnvironmentParams());
        return data;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Chains progression, economy, device and Appsflyer info, then the session count from the
        // save manager, onto the same params object on every call.
        return params.addProgression().addEconomyProperties().addDeviceProperties().addAppsflyerInfo().put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.LEVEL;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // Sends 0 if setLevel never ran.
        bundle.putInt("level", level);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // True only once the saved tutorial step is at or past FINISHED's step; any lower step
        // returns false.
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.LEVEL_UP;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }
}
