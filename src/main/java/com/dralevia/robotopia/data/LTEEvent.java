/*
 * Maps each limited-time event constant to the data holder, manager and city simulation built for
 * it.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.robotopia.data.lte.kansas.KansasData;
import com.dralevia.robotopia.lte.LTEManager;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.managers.citysim.SimulationHost;
import com.dralevia.robotopia.managers.citysim.lte.kansas.KansasCitySimulation;

public enum LTEEvent {
    KANSAS;

    public LTEData createData(String eventID) {

        switch (this) {
            case KANSAS:
                return new KansasData(eventID);
        }

        // A constant without its own case falls back to plain LTEData, while the manager and
        // simulator factories below throw a GdxRuntimeException instead.
        return new LTEData(eventID);
    }

    public LTEManager<?> createManager() {
        switch (this) {
            case KANSAS:
                return new KansasManager();
        }

        throw new GdxRuntimeException("COULDN'T CREATE MANAGER FOR LTE - " + this);
    }

    public SimulationHost createSimulator() {
        switch (this) {
            case KANSAS:
                return new KansasCitySimulation();
        }

        throw new GdxRuntimeException("COULDN'T CREATE SIMULATOR FOR LTE - " + this);
    }
}
