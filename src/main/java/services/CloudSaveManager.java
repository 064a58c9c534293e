package services;

/**
 * Cloud save service slot of the registry. The platform start may hand one in; no game code
 * calls it yet (the game's own server save runs through GstatClient).
 */
public interface CloudSaveManager {
}
