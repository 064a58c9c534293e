package calvaRo;

/**
 * A mini offer whose reward lasts while a timer of its own runs (the card shows that countdown).
 */
public interface LinkedTimerMiniOffer {

    String getTimerKey();

    /**
     * Seconds.
     */
    long getTimerDuration();

    /**
     * Puts the reward's effect back in place, e.g. after a restart while the timer still runs.
     */
    void applyPriceMultiplier();
}
