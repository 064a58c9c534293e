/*
 * Sends TUTORIAL_FINISH carrying the environment snapshot. The instance map holds nothing else
 * unless a caller uses the inherited placement setters.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class TutorialFinishEvent extends AbstractAQEvent {

        @Override
    public ObjectMap<String, Object> eventParams() {
            appsflyerParams.putAll(getEnvironmentParams());
            return appsflyerParams;
        }

        @Override
    public AppsflyerEventName eventName() {
            return AppsflyerEventName.TUTORIAL_FINISH;
        }
}
