/*
 * Fetches Firebase Remote Config and copies every fetched value, as a string, into the game's
 * static RemoteConfig store, which isFlagEnabled() reads. The constructor sets a one-hour minimum
 * fetch interval and defaults from an XML resource. fetchRemoteConfig() starts an asynchronous
 * fetch-and-activate whose completion is handled on the launcher. A changed split test name fires
 * a SplitTestEvent on the libGDX thread, and the launcher's listener, if set, is told after the
 * copy.
 */
package app.platform;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dralevia.robotopia.AndroidLauncher;
import com.dralevia.robotopia.R;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.SplitTestEvent;
import com.dralevia.robotopia.utils.RemoteConfig;

import java.util.Set;

import com.badlogic.gdx.Gdx;

import analytics.RemoteConfigSource;

public class RemoteConfigFetcher implements RemoteConfigSource {

    private final String remoteConfigTag = "FirebaseRC";
    private final FirebaseRemoteConfig remoteConfig;

    private AndroidLauncher launcher;

    public RemoteConfigFetcher(AndroidLauncher androidLauncher) {
        this.launcher = androidLauncher;
        remoteConfig  = FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_defaults);
    }

    private void fireSplitTestEvent(String newTestName) {
        // The group name is read when the posted runnable runs, not when the change was detected.
        SplitTestEvent event = EventManager.getInstance().obtainEvent(SplitTestEvent.class);
        event.setTestName(newTestName);
        event.setGroupName(remoteConfig.getString("firebase_test_group"));
        EventManager.getInstance().fireEvent(event);
    }


    private void onFetchComplete(Task task) {
        if (task.isSuccessful()) {
            Log.i(remoteConfigTag, "Fetch succeeded");
            Set<String> keys = remoteConfig.getAll().keySet();

            for (final String key:keys) {
                // The new test name is compared with the stored one before the same loop pass
                // overwrites it below. An empty or unchanged name fires nothing.
                if (key.equals("firebase_test_name")) {
                    String currentTestName = RemoteConfig.getString("firebase_test_name");
                    String newTestName = remoteConfig.getString(key);
                    if (!currentTestName.equals(newTestName) && !newTestName.isEmpty()) {
                        Gdx.app.postRunnable(() -> fireSplitTestEvent(newTestName));
                    }
                }

                String remoteconfigValue = remoteConfig.getValue(key).asString();
                Log.d(remoteConfigTag, key + ": " + remoteconfigValue);
                RemoteConfig.setValue(key, remoteconfigValue);
            }

            // Called only after every key has been copied, so the listener sees the full set. A
            // failed fetch skips it.
            if (launcher.getRemoteConfigListener() != null) {
                launcher.getRemoteConfigListener().onRemoteConfigFetched();
            }
        } else {
            Log.e(remoteConfigTag, "Fetch failed");
        }

    }

    public void fetchRemoteConfig() {
        // Reads remote config from Firebase
        remoteConfig.fetchAndActivate().addOnCompleteListener(launcher, task -> onFetchComplete(task));
    }

    public boolean isFlagEnabled(String flag) {
        return RemoteConfig.getBoolean(flag);
    }
}
