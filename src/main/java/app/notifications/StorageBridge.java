package app.notifications;

/**
 * String-based storage: store and load take the data as a String, and getJsonData returns it as an
 * org.json value.
 */
public interface StorageBridge {
    void store(String data);
    org.json.c_2 getJsonData();
    void load(String data);

    void clear();
}
