package app.platform;

/**
 * Told when the game's intro movie starts. Optional: the registry holds one only if the platform
 * start hands one in (setIntroListener).
 */
public interface IntroListener {
    void onIntroStart();
}
