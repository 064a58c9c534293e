/*
 * Carries one level number, which is 1 until set.
 */
package com.dralevia.robotopia.events;

public class TestEvent extends Event {
    int lvl = 1;

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }
}
