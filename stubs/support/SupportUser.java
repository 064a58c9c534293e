// Stand-in for the GameHelpy support-chat SDK: not the vendor's code, only what this project
// calls. There is no support server: the user is kept, the chat has no messages (unread count 0)
// and showing it opens nothing.
package support;

import java.util.LinkedHashMap;
import java.util.Map;

/** The player as the support chat knows them: id, name, email and metadata. */
public class SupportUser {
    private final String userId;
    private String name;
    private String email;
    private Map<String, String> metadata = new LinkedHashMap<>();

    public SupportUser(String userId) {
        this.userId = userId;
    }

    public SupportUser name(String name) {
        this.name = name;
        return this;
    }

    public SupportUser email(String email) {
        this.email = email;
        return this;
    }

    public SupportUser metadata(Map<String, String> metadata) {
        this.metadata = metadata == null ? new LinkedHashMap<>() : new LinkedHashMap<>(metadata);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
