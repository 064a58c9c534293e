package app.platform;

/**
 * Store and privacy services of the platform the game runs on, handed to the registry by the
 * platform start (setPlatformUtils).
 */
public interface PlatformUtils {
    /** Whether the player must be asked for data-processing consent before play. */
    boolean needsGdprConsent();

    /** Opens the platform's store page of the game, where the player can rate it. */
    void rateApp();

    /** Opens the given web address in the platform's browser. */
    void openUrl(String url);
}
