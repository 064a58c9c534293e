/*
 * Reports the FINISHED_LTE event. Callers set the LTE name and level through the setters, which
 * write into the inherited appsflyerParams map. eventParams then merges the environment params
 * into that same map and returns it.
 */
package com.dralevia.robotopia.events.appsflyer.lte;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.events.appsflyer.AbstractAQEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;

public class FinishLteEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment entries are merged after the setter values, so any key they share overwrites
        // what a setter stored.
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.FINISHED_LTE;
    }

    public void setEventName(LTEEvent ltEvent) {
        appsflyerParams.put("lte_name", ltEvent);
    }

    public void setLevel(int index) {
        appsflyerParams.put("lte_level", index);
    }
}
