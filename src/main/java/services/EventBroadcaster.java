package services;

/**
 * Event broadcast service slot of the registry. The platform start may hand one in; no game
 * code calls it yet (game events run through EventManager).
 */
public interface EventBroadcaster {
}
