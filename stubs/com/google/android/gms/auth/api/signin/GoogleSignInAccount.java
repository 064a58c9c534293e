// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): not the vendor's code,
// only what this project calls. There is no Google account here: it signs in one local player.
package com.google.android.gms.auth.api.signin;

/** The local player's account. */
public class GoogleSignInAccount {
    static final GoogleSignInAccount LOCAL = new GoogleSignInAccount("local-player", "local-player-token", "Player", "player@localhost");

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;

    private GoogleSignInAccount(String id, String idToken, String displayName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
