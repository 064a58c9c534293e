// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
