/*
 * Holds a single token string, with isSet reporting whether one has been stored.
 */
package app.notifications;

public interface ConfigStore {
    String getToken();
    void setToken(String token);
    boolean isSet();
}
