/*
 * Contract every Appsflyer event meets: a name, parameters, a send decision and environment
 * values.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public interface IAppsflyerEvent {
    AppsflyerEventName eventName();

    ObjectMap<String, Object> eventParams();

    boolean shouldSendToAppsflyer();

    ObjectMap<String, Object> getEnvironmentParams();

    /**
     * One static map shared by all events, which AppsflyerEnvironment clears and refills.
     */
    final static ObjectMap<String, Object> env = new ObjectMap<>();
}
