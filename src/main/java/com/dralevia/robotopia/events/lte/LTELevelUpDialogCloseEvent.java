/*
 * Event with no data, so its type alone is what handlers receive.
 */
package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

public class LTELevelUpDialogCloseEvent extends Event {

    public LTELevelUpDialogCloseEvent () {

    }
}
