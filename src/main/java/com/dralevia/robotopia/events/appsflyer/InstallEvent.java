/*
 * Sends INSTALL with only the values put in its own map; no environment values are merged.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class InstallEvent extends AbstractAQEvent {
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.INSTALL;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

}
