/*
 * Base button for rewarded video ads. It keeps a three-way state and turns each tap into one of
 * three outcomes. The constructor registers the widget with the HUD and takes its first state from
 * the player's no-ads offer. A caller then stores two tap actions through showAdWithReward or
 * showAd. In AVAILABLE, a tap loads and shows a video, and its listener fires analytics events and
 * runs the reward callback. In NO_ADS, a tap grants the reward directly; in UNAVAILABLE, it shows
 * a tooltip and asks the provider to load again.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.RewardedGetEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoErrorEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoStartEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.videoads.RewardedVideoListener;
import app.videoads.RewardedVideoProvider;

public abstract class AbstractVideoAdWidget extends AnimatedButton<AbstractVideoAdWidget> {
    /**
     * In this class NO_ADS cannot be left once entered: setAvailable and setUnavailable both
     * return early while in it, and only setNoAds sets it.
     */
    public enum AdState {
        AVAILABLE, UNAVAILABLE, NO_ADS
    }

    /**
     * Both tap actions default to loggers, so a tap before showAdWithReward or showAd logs a
     * message instead of failing on a null Runnable.
     */
    private Runnable onSuccess = AbstractVideoAdWidget::logMissingSuccessListener;
    private Runnable onNoAds = AbstractVideoAdWidget::logMissingNoAdsListener;

    protected AdState state;

    /**
     * Protected so subclasses can lay it out; setNoAds later swaps its drawable and scale.
     */
    protected final Image icon = new Image(SpriteFactory.getDrawable("ui-video-add-icon"));

    /**
     * Constructor of the video ad type widget
     */
    public AbstractVideoAdWidget() {
        super();
        icon.setScaling(Scaling.fit);
        GameApp.getServices().getHud().addVideoAdButton(this);

        // Must run before the click listener can fire, because switching on a null state would
        // throw a NullPointerException.
        refreshState();


        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The UNAVAILABLE branch leaves state unchanged and only requests a new load. The
                // widget gets back to AVAILABLE through refreshState when an ad closes, or through
                // an outside setAvailable call.
                switch (state) {
                    case AVAILABLE:
                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        onSuccess.run();
                        break;
                    case NO_ADS:
                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        onNoAds.run();
                        // This subclass hook runs after the stored no-ads action has already run.
                        afterNoAdsTap();
                        break;
                    case UNAVAILABLE:
                        GameApp.getServices().getTooltipManager().showTextTooltip(AbstractVideoAdWidget.this, LocalizationKey.COMMON_AD_UNAVAILABLE);
                        GameApp.getServices().getRewardedVideo().load();
                        // In scene2d, cancelling also stops the event from propagating to further
                        // listeners.
                        event.cancel();
                        break;
                }
            }
        });
    }

    /**
     * Calls load, installs a listener bound to this goal and reward, then calls show. A load
     * failure marks the widget UNAVAILABLE and fires a load error event. A display failure fires a
     * display error event but leaves the state as it is. Closing the ad re-derives the state
     * through refreshState, and start fires a start event. The callback then runs only from
     * onAdRewarded, so an ad that fails or closes without rewarding never reaches it.
     */
    private void loadAndShow(VideoAdViewEvent.Goal goal, VideoAdViewEvent.Reward reward, long rewardAmount, Runnable then) {
        RewardedVideoProvider ads = GameApp.getServices().getRewardedVideo();
        ads.load();
        ads.setListener(new RewardedVideoListener() {
            @Override
            public void onAdLoadFailed(int errorCode, String message) {
                setUnavailable();
                RewardedVideoErrorEvent event = EventManager.getInstance().obtainEvent(RewardedVideoErrorEvent.class);
                event.setErrorType("load");
                event.setErrorCode(errorCode);
                event.setNetwork(message);
                event.setPlacement(goal);
                event.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(event);
            }

            @Override
            public void onAdDisplayFailed(int errorCode, String message) {
                RewardedVideoErrorEvent event = EventManager.getInstance().obtainEvent(RewardedVideoErrorEvent.class);
                event.setErrorType("display");
                event.setErrorCode(errorCode);
                event.setNetwork(message);
                event.setPlacement(goal);
                event.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(event);
            }

            @Override
            public void onAdClosed() {
                refreshState();
            }

            @Override
            public void onAdRewarded(RewardedVideoListener.AdInfo adInfo) {
                VideoAdViewEvent event = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                event.setGoal(goal);

                // showAd passes null and 0, so for a plain ad neither reward nor amount is set on
                // the event.
                if (reward != null) {
                    event.setReward(reward);
                }

                if (rewardAmount > 0) {
                    event.setRewardAmount(rewardAmount);
                }

                event.setRevenue(adInfo.getRevenue());
                event.setNetworkName(adInfo.getNetworkName());
                event.setAdUnitId(adInfo.getAdUnitId());

                EventManager.getInstance().fireEvent(event);

                RewardedVideoFinishEvent finishEvent = EventManager.getInstance().obtainEvent(RewardedVideoFinishEvent.class);
                finishEvent.setPlacement(goal);
                finishEvent.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(finishEvent);

                // The grant code runs last, after the view and finish events have both fired.
                then.run();
            }

            @Override
            public void onAdStarted() {
                RewardedVideoStartEvent finishEvent = EventManager.getInstance().obtainEvent(RewardedVideoStartEvent.class);
                finishEvent.setPlacement(goal);
                finishEvent.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(finishEvent);
            }

            @Override
            public void onAdClicked() {

            }
        });
        ads.show();
    }

    /**
     * Fires a rewarded-get event and runs the grant code
     */
    private static void grantReward(VideoAdViewEvent.Goal goal, Runnable then) {
        // On the no-ads path no video is loaded or shown; only this event fires before the grant
        // code.
        RewardedGetEvent event = EventManager.getInstance().obtainEvent(RewardedGetEvent.class);
        event.setPlacement(goal);
        event.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
        EventManager.getInstance().fireEvent(event);

        then.run();
    }

    /**
     * Marks the ad as available, unless the widget is in the no-ads state
     */
    public void setAvailable() {
        if (state == AdState.NO_ADS) return;
        this.state = AdState.AVAILABLE;
    }

    /**
     * Switches to the no-ads state and shows the VIP tag instead of the video icon
     */
    public void setNoAds() {
        this.state = AdState.NO_ADS;

        // The VIP tag replaces the video icon, and the 1.5 scale is applied around the origin set
        // just before it.
        this.icon.setDrawable(SpriteFactory.getDrawable("ui-vip-tag"));
        icon.setOrigin(1);
        icon.setScale(1.5f);
    }

    /**
     * Refreshes the state of the ad based on whether or not the player has the no-ads offer.
     */
    protected void refreshState() {
        // With the offer this calls setNoAds; without it, setAvailable, which also turns
        // UNAVAILABLE back into AVAILABLE after an ad closes.
        if (GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
            setNoAds();
        } else {
            setAvailable();
        }
    }

    /**
     * Sets up the tap actions: showing the ad, or granting the reward directly in the no-ads state
     */
    public void showAdWithReward(Runnable then, VideoAdViewEvent.Goal goal, VideoAdViewEvent.Reward reward, long rewardAmount) {
        // Nothing is shown here: both closures are stored for the next tap, and a second call
        // replaces both. For example, showAd(r, goal) stores loadAndShow(goal, null, 0, r) and
        // grantReward(goal, r).
        setSuccessListener(() -> loadAndShow(goal, reward, rewardAmount, then));
        setNoAdsListener(() -> grantReward(goal, then));
    }

    /**
     * Marks the ad as unavailable, unless the widget is in the no-ads state
     */
    public void setUnavailable() {
        if (state == AdState.NO_ADS) return;
        this.state = AdState.UNAVAILABLE;
    }

    private static void logMissingSuccessListener() {
        com.badlogic.gdx.Gdx.app.log("AbstractVideoAdWidget#successListener", "PLEASE SET A SUCCESS LISTENER");
    }

    private static void logMissingNoAdsListener() {
        com.badlogic.gdx.Gdx.app.log("AbstractVideoAdWidget#successListener", "PLEASE SET A NO ADS LISTENER");
    }

    private void setNoAdsListener(Runnable callback) {
        this.onNoAds = callback;
    }

    private void setSuccessListener(Runnable callback) {
        this.onSuccess = callback;
    }

    /**
     * to be extended, to handle behaviour after the no ads case
     */
    protected void afterNoAdsTap() {
    }


    public void showAd(Runnable then, VideoAdViewEvent.Goal goal) {
        // Passes no reward type and amount 0, which onAdRewarded treats as not set.
        this.showAdWithReward(then, goal, null, 0);
    }
}
