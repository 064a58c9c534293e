// Stand-in for Firebase Auth (com.google.firebase.auth): not the vendor's code, only what
// this project calls. There is no account server: it signs in one local player.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the local player without an account. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(LocalAccount.UID, null, null, true);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** Signs in the local player with its name and email. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            return Tasks.forException(new IllegalArgumentException("credential is null"));
        }
        String name = currentUser != null && currentUser.getDisplayName() != null
                ? currentUser.getDisplayName() : LocalAccount.DISPLAY_NAME;
        currentUser = new FirebaseUser(LocalAccount.UID, name, LocalAccount.EMAIL, false);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
