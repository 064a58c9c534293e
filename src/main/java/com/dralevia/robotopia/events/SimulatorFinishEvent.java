/*
 * Collects Producer entries through addThroughput and exposes that same array to listeners.
 */
package com.dralevia.robotopia.events;

import simulation.Producer;

import com.badlogic.gdx.utils.Array;

public class SimulatorFinishEvent extends ContextedEvent {

    private Array<Producer> throughputs = new Array<>();


    @Override
    public void reset() {
        super.reset();
        // Clearing the array here keeps producers added in an earlier use out of the next one.
        throughputs.clear();
    }

    public void addThroughput(Producer producer) {
        throughputs.add(producer);
    }

    /**
     * Returns the live array rather than a copy, so a change made by one reader is seen by the
     * others.
     */
    public Array<Producer> getThroughputs() {
        return throughputs;
    }
}
