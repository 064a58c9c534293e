// Stand-in for the GameHelpy support-chat SDK: not the vendor's code, only what this project
// calls. There is no support server: the user is kept, the chat has no messages (unread count 0)
// and showing it opens nothing.
package support;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the string map of facts about the player that goes with a support user. */
public class MetadataBuilder {
    private final Map<String, String> values = new LinkedHashMap<>();

    public MetadataBuilder platform(String platform) {
        return custom("platform", platform);
    }

    public MetadataBuilder appVersion(String appVersion) {
        return custom("appVersion", appVersion);
    }

    public MetadataBuilder geo(String geo) {
        return custom("geo", geo);
    }

    public MetadataBuilder deviceInfo(String deviceInfo) {
        return custom("deviceInfo", deviceInfo);
    }

    public MetadataBuilder language(String language) {
        return custom("language", language);
    }

    public MetadataBuilder userName(String userName) {
        return custom("userName", userName);
    }

    /** A null value leaves the key out. */
    public MetadataBuilder custom(String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(values);
    }
}
