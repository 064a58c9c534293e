/*
 * Reports the STARTED_LTE event. eventParams stores the current LTE event as lte_name, then merges
 * the environment params into the inherited map and returns it.
 */
package com.dralevia.robotopia.events.appsflyer.lte;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AbstractAQEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;

import app.platform.GameApp;

public class StartNewLteEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {
        // The LTE event is read from the global LTE state each time eventParams runs, not when the
        // object is built.
        appsflyerParams.put("lte_name", GameApp.getLteState().getLteManager().getLTEEvent());
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.STARTED_LTE;
    }
}
