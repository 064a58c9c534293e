// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

/** A sign-in credential: the provider and the tokens it was made from. */
public class AuthCredential {
    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }

    String getAccessToken() {
        return accessToken;
    }
}
