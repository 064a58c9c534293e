package app.videoads;

/**
 * The rewarded video ad network, handed to the registry by the platform start (setVideoAds).
 */
public interface RewardedVideoProvider {
    void load();

    void setListener(RewardedVideoListener listener);

    void show();
}
