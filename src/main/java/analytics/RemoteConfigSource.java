package analytics;

/**
 * Source of the remote feature flags. fetchRemoteConfig starts a fetch; isFlagEnabled answers from
 * the values of the last successful one.
 */
public interface RemoteConfigSource {

    void fetchRemoteConfig();

    boolean isFlagEnabled(String flag);
}
