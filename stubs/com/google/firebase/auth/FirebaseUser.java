// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The local player. Anonymous until a credential is linked to it. */
public class FirebaseUser {
    private final String uid;
    private String displayName;
    private String email;
    private boolean anonymous;

    FirebaseUser(String uid, String displayName, String email, boolean anonymous) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** Links a credential: the player keeps its id and is no longer anonymous. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (credential == null) {
            return Tasks.forException(new IllegalArgumentException("credential is null"));
        }
        anonymous = false;
        if (email == null) email = LocalAccount.EMAIL;
        if (displayName == null) displayName = LocalAccount.DISPLAY_NAME;
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) {
            displayName = request.getDisplayName();
        }
        return Tasks.forResult(null);
    }
}
