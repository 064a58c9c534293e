// Stand-in for Firebase Installations (com.google.firebase.installations): not the vendor's code,
// only what this project calls. The installation id is a random id made once per run.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
