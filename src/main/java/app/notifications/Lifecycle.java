/*
 * A two-step lifecycle with a show call and a dispose call.
 */
package app.notifications;

public interface Lifecycle {
    void show();
    void dispose();
}
