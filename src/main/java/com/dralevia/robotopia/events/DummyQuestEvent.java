package com.dralevia.robotopia.events;

/**
 * Completes the quests whose param is the one this event carries (e.g. "build_lte_production").
 */
public class DummyQuestEvent extends Event {

    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void reset() {
        param = null;
    }
}
