// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): not the vendor's code,
// only what this project calls. There is no Google account here: it signs in one local player.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the intent getSignInIntent returns; no activity of this game handles it. */
    public static final String ACTION_LOCAL_SIGN_IN = "com.google.android.gms.auth.api.signin.LOCAL_SIGN_IN";

    private final GoogleSignInOptions options;
    private boolean signedIn;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The intent whose result GoogleSignIn.getSignedInAccountFromIntent reads. Whatever comes
     * back from it (even nothing), the local player is the account.
     */
    public Intent getSignInIntent() {
        signedIn = true;
        return new Intent(ACTION_LOCAL_SIGN_IN);
    }

    public Task<Void> signOut() {
        signedIn = false;
        return Tasks.forResult(null);
    }

    boolean isSignedIn() {
        return signedIn;
    }
}
