/*
 * Event with no parameters of its own; it only supplies the RV_20_D0 Appsflyer event name.
 */
package com.dralevia.robotopia.events.appsflyer.rv;

import com.dralevia.robotopia.events.appsflyer.AbstractAQEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;

public class RV20D0Event extends AbstractAQEvent {
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_20_D0;
    }
}
