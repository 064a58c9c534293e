// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

/** The one local player that the sign-in stand-ins sign in. */
final class LocalAccount {
    static final String UID = "local-player";
    static final String DISPLAY_NAME = "Player";
    static final String EMAIL = "player@localhost";

    private LocalAccount() {
    }
}
