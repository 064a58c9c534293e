// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

/** A change of the user's display name. */
public class UserProfileChangeRequest {
    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
