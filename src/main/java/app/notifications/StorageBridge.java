package app.notifications;

/**
 * String-based storage: store and load take the data as a String, and getJsonData returns it as an
 * org.json value.
 */
public interface StorageBridge {
    void store(String data);
    org.json.JSONObject getJsonData();
    void load(String data);

    /**
     * Drops one stored entry by its id, the key it has in getJsonData.
     */
    void removeEvent(String id);

    void clear();
}
