/*
 * Reports the tracking-permission prompt as shown: TRACKING_PERMISSION with status "show" and no
 * environment values.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class GDPRShowedEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.put("status", "show");
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TRACKING_PERMISSION;
    }

}
