package calvaRo;

/**
 * Mini offer claimed by watching a video ad (or for free once per offer id).
 */
public abstract class MiniOffer2 extends MiniOffer {

    /**
     * Source written into the reward's analytics events.
     */
    public String getBoostSource() {
        return getTrackingKey();
    }
}
