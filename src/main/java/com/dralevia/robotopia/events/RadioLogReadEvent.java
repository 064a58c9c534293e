/*
 * Carries a log id as a public int with a setter.
 */
package com.dralevia.robotopia.events;

public class RadioLogReadEvent extends Event {

    public int logId;

    public void setLogId(int logId) {
        this.logId = logId;
    }
}
