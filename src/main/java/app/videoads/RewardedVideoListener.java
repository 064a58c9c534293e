package app.videoads;

/**
 * Callbacks of the rewarded video ad network for the ad the provider last loaded and showed.
 */
public interface RewardedVideoListener {
    /** What the network reports about the ad that paid the reward. */
    interface AdInfo {
        double getRevenue();

        String getNetworkName();

        String getAdUnitId();
    }

    void onAdLoadFailed(int errorCode, String message);

    void onAdDisplayFailed(int errorCode, String message);

    void onAdClosed();

    void onAdRewarded(AdInfo adInfo);

    void onAdStarted();

    void onAdClicked();
}
