/*
 * Reports the end of a piggy bank under PIGGY_BANK_FINISH, with its count, maximum and current
 * value plus the environment snapshot.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class PiggyBankFinishEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        // super returns the same instance map, which now also holds the copied environment values.
        return super.eventParams();
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PIGGY_BANK_FINISH;
    }

    public void setCount(int count) {
        appsflyerParams.put("count", count);
    }

    public void setMaxValue(int value) {
        appsflyerParams.put("maxValue", value);
    }

    public void setValue(int value) {
        appsflyerParams.put("value", value);
    }
}
