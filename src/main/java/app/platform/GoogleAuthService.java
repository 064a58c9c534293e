/*
 * Connects Google Sign-In to Firebase Auth and keeps the player's name and email in save data.
 * checkLastSignedIn() signs in anonymously when there is no user. onStatGained() opens the sign-in
 * screen, onActivityResult() turns its result into an ID token, and signInWithToken() signs in
 * with it, linking the credential when the user is anonymous. Every outcome ends in
 * syncUserProfile(), which writes save data and passes the name once to the pending callback on
 * the libGDX thread.
 */
package app.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.dralevia.robotopia.R;
import com.safedk.android.utils.Logger;

import app.analytics.StatListener;

import com.badlogic.gdx.Gdx;

import com.google.firebase.FirebaseApp;

public class GoogleAuthService implements StatListener {

    private final Activity activity;
    private final GoogleSignInClient googleSignInClient;
    private final FirebaseAuth firebaseAuth;
    /**
     * Pending callback from the latest sign-in or sign-out request. It is cleared after one call,
     * or by onNameChanged().
     */
    private StatListener.ResolveCallback authCallback;

    public GoogleAuthService(Activity activity) {
        this.activity = activity;
        // Requesting the ID token, with the web client id from resources, is what gives
        // onActivityResult() a token to pass to Firebase.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        this.googleSignInClient = GoogleSignIn.getClient(activity, gso);
        FirebaseApp.initializeApp(activity.getApplicationContext());

        firebaseAuth = FirebaseAuth.getInstance();
    }

    private void signInWithToken(String idToken) {
        // Null is passed as the access token, so only the ID token forms the credential.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> onCredentialSignIn(credential, task));
    }

    private void onCredentialSignIn(AuthCredential credential, Task task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "signInWithCredential:success");
            FirebaseUser user = firebaseAuth.getCurrentUser();
            syncUserProfile(user);
            // For an anonymous user the Google credential is linked, and the profile syncs again
            // with the linked user, or with null if linking fails.
            if (user.isAnonymous()) {
                firebaseAuth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d("GoogleActivity", "linkWithCredential:success");
                                    FirebaseUser user = task.getResult().getUser();
                                    syncUserProfile(user);
                                } else {
                                    Log.w("GoogleActivity", "linkWithCredential:failure", task.getException());
                                    syncUserProfile(null);
                                }
                            }
                        });
            }

        } else {
            Log.w("GoogleActivity", "signInWithCredential:failure", task.getException());
            syncUserProfile(null);
        }
    }

    private void onAnonymousSignIn(Task task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "signInAnonymously:success");
            FirebaseUser user = firebaseAuth.getCurrentUser();
            syncUserProfile(user);
        } else {
            Log.w("GoogleActivity", "signInAnonymously:failure", task.getException());
            syncUserProfile(null);
        }
    }

    /**
     * Clearing the field after the call makes the callback fire at most once. A second queued
     * call, such as one from the link step after the first sync, finds it null and returns.
     */
    private void notifyAuthCallback(String name) {
        if (authCallback == null) return;
        authCallback.onResolved(name);
        authCallback = null;
    }

    private void onProfileUpdated(FirebaseUser user, Task task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "User profile updated.");
            syncUserProfile(user);
        }
    }

    /**
     * A null user clears username and email in save data; otherwise both are copied from the user.
     * Save data is touched only when a save manager exists. The callback is not called on the
     * Firebase listener's thread but posted to the libGDX thread.
     */
    private void syncUserProfile(FirebaseUser user) {
        String name = null;
        if (user != null) {
            name = user.getDisplayName();
        }
        if (GameApp.getServices().getSaveManager() != null) {
            if (user == null) {
                GameApp.getServices().getSaveManager().getSaveData().setUsername(null);
                GameApp.getServices().getSaveManager().getSaveData().setUserEmail(null);
            } else {
                GameApp.getServices().getSaveManager().getSaveData().setUsername(name);
                GameApp.getServices().getSaveManager().getSaveData().setUserEmail(user.getEmail());
            }
        }

        if (authCallback != null) {
            final String finalName = name;
            Gdx.app.postRunnable(() -> notifyAuthCallback(finalName));
        }
    }


    @Override
    public void onStatGained(ResolveCallback resolveCallback) {
        // Stored before launching, because the result arrives later through onActivityResult().
        this.authCallback = resolveCallback;

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 must match the request code checked in onActivityResult().
        safeStartActivityForResult(activity, signInIntent, 9001);
    }

    @Override
    public void onStatSpent(ResolveCallback resolveCallback) {
        // Firebase signs out at once, and the callback gets null only after the Google sign-out
        // completes.
        this.authCallback = resolveCallback;

        // Firebase sign out
        firebaseAuth.signOut();

        // Google sign out
        googleSignInClient.signOut().addOnCompleteListener(activity, task -> onSignOutComplete(task));
    }

    @Override
    public void onNameChanged(String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();


        if (user == null) return;

        // Dropped so the sync after the profile update does not answer an earlier sign-in or
        // sign-out request.
        authCallback = null;

        user.updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build())
                .addOnCompleteListener(task -> onProfileUpdated(user, task));
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 9001) {
            // getResult throws ApiException when sign-in failed, and that case is only logged
            // here. The failure listener clears the profile.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnFailureListener(activity, e -> onSignInFailed(e));
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + account.getId());
                signInWithToken(account.getIdToken());
            } catch (ApiException e) {
                Log.w("GoogleActivity", "Google sign in failed", e);
            }
        }
    }

    public void checkLastSignedIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        // With no current user it signs in anonymously; otherwise it syncs the existing user's
        // profile straight away.
        if (user == null) {
            auth.signInAnonymously()
                    .addOnCompleteListener(activity, task -> onAnonymousSignIn(task));
        } else {
            // Update UI for the signed in user
            Log.i("GoogleActivity", "LAST LOG IN");
            syncUserProfile(user);
        }
    }

    private void onSignInFailed(Exception e) {
        syncUserProfile(null);
    }

    private void onSignOutComplete(Task task) {
        syncUserProfile(null);
    }

    public static void safeStartActivityForResult(Activity p0, Intent p1, int p2) {
        // Logs the call, then starts the activity for a result unless the intent is null, in which
        // case nothing happens.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (p1 == null) return;
        p0.startActivityForResult(p1, p2);
    }
}
