/*
 * Reports which group of which split test applies, under SPLIT_TEST. It sends only the group and
 * test name, with no environment values.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class SplitTestEvent extends AbstractAQEvent {
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SPLIT_TEST;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }


    public void setGroupName(String value) {
        appsflyerParams.put("group", value);
    }

    public void setTestName(String value) {
        appsflyerParams.put("testname", value);
    }
}
