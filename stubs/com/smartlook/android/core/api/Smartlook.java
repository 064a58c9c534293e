// Stand-in for the Smartlook session-recording SDK (com.smartlook.android.core.api): not the
// vendor's code, only what this project calls. It records nothing: it only keeps the recording
// state, the user identifier and a session counter.
package com.smartlook.android.core.api;

public class Smartlook {
    private static final Smartlook instance = new Smartlook();

    private final State state = new State();
    private final User user = new User();

    public static Smartlook getInstance() {
        return instance;
    }

    public State getState() {
        return state;
    }

    public User getUser() {
        return user;
    }

    public void start() {
        state.status.recording = true;
    }

    public void stop() {
        state.status.recording = false;
    }

    public static class State {
        private final Status status = new Status();

        public Status getStatus() {
            return status;
        }
    }

    public static class Status {
        private volatile boolean recording;

        public boolean isRecording() {
            return recording;
        }
    }

    public static class User {
        private final Session session = new Session();
        private String identifier;

        public Session getSession() {
            return session;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    public static class Session {
        private int number;

        public void openNew() {
            number++;
        }

        public int getNumber() {
            return number;
        }
    }
}
