package app.platform;

/**
 * Told by the game screen when a frame's updates are done (after the world, the buildings, the
 * event and the movie script have run). The platform start hands one in (setFrameManager); the
 * starts here have no per-frame platform work, so theirs do nothing.
 */
public interface FrameManager {
    void endFrame();
}
