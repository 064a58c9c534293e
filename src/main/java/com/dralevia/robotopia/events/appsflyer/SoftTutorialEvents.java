/*
 * Tracks soft-tutorial progress under SOFT_TUTORIAL, with a tutorial name, a step number and a
 * step name, plus environment values.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class SoftTutorialEvents extends AbstractAQEvent {


    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SOFT_TUTORIAL;
    }

    public void setTutorialName(String tutorialName) {
        appsflyerParams.put("tutorial_name", tutorialName);
        // Naming a tutorial also marks step 1, using the tutorial name as the step name. A later
        // setTutorialStep call overwrites both keys.
        setTutorialStep(1, tutorialName);
    }

    public void setTutorialStep(int number, String name) {
        appsflyerParams.put("step", number);
        appsflyerParams.put("step_name", name);
    }
}
