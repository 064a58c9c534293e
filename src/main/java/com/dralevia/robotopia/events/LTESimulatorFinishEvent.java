/*
 * Event that collects Producer entries in a list, added one by one, for handlers to read when it
 * fires.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.Array;

import simulation.Producer;

public class LTESimulatorFinishEvent extends Event {
    private Array<Producer> throughputs = new Array<>();

    /**
     * The list is cleared along with the base state, so no throughputs from an earlier use remain
     * after a reset.
     */
    public void reset () {
        super.reset();
        throughputs.clear();
    }

    public void addThroughput (Producer throughput) {
        throughputs.add(throughput);
    }

    public Array<Producer> getThroughputs () {
        return throughputs;
    }
}
