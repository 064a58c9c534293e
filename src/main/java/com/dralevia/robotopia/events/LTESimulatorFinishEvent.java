package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.a_2;

import d9.c_2;

public class LTESimulatorFinishEvent extends Event {
    private a_2<c_2> throughputs = new a_2<>();

    /**
     * Clears the throughputs so a reused event starts with none.
     */
    public void reset () {
        super.reset();
        throughputs.clear();
    }

    public void addThroughput (c_2 throughput) {
        throughputs.a(throughput);
    }

    /**
     * Returns the live list, not a copy.
     */
    public a_2<c_2> getThroughputs () {
        return throughputs;
    }
}
