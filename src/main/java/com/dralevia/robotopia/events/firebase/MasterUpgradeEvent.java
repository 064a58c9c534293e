/*
 * Reports a master upgrade: masterId and level go into the GameBundle. The setters also copy the
 * same values into a reusable map for the IAppsflyerEvent channel, as character_name and
 * character_level. eventParams merges the environment params into that map and stamps
 * character_type, so the setters should run before it. Whether to send on that channel is decided
 * by AppsflyerEnvironment.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import adjust.EventTokenHelper;

public class MasterUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent, IAppsflyerEvent {
    /**
     * Filled partly by the setters and partly by eventParams; it is not cleared here, so its
     * values persist across calls.
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private String masterId;
    private int level;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Merged after the setter entries, so an environment key with the same name replaces them;
        // character_type is written last and is always main.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("character_type", "main");
        return appsflyerParams;
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("masterId", masterId);
        bundle.putInt("level", level);
    }

    public void setLevel(int level) {
        this.level = level;
        appsflyerParams.put("character_level", level);
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
        appsflyerParams.put("character_name", masterId);
    }

    public int getLevel() {
        return level;
    }

    public String getMasterId() {
        return masterId;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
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
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CHARACTER_UPGRADE;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
