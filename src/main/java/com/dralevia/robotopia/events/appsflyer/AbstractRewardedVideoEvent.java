/*
 * Gives rewarded-video events one eventParams that copies a fresh environment snapshot into the
 * instance map and returns it.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public abstract class AbstractRewardedVideoEvent extends AbstractAQEvent {
    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }
}
