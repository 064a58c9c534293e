/*
 * Abstract base for LTE building controllers; each instance registers as an event observer on
 * construction, and subclasses supply value reset, level setting and level-up start.
 */
package com.dralevia.robotopia.lte;

import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;

public abstract class LTEBaseBuildingController extends BaseController implements IObserver {

    public LTEBaseBuildingController() {
        EventManager.getInstance().registerObserver(this);
    }

    public abstract void resetValues();

    public abstract void setLevel();

    public abstract void startLevelUP();
}
