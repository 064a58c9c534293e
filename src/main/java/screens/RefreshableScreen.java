package screens;

/**
 * A screen that can rebuild what it shows on request (SettingsDialog's hidden refresh tap).
 */
public interface RefreshableScreen {
    void refresh();
}
