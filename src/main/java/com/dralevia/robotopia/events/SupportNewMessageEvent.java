/*
 * Carries a count of new messages. The field is package-private, so code in this package can also
 * read it directly.
 */
package com.dralevia.robotopia.events;

public class SupportNewMessageEvent extends Event {

    int newMessages;

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }
}
