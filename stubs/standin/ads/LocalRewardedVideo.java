// Stand-in for the rewarded-video ad network behind app.videoads.RewardedVideoProvider: not any
// network's code. There is no ad network here: an ad "loads" at once (AdLoadSuccessEvent, so the
// video buttons are available), shows nothing, and is reported started, watched to the end
// (rewarded) and closed, so the game's reward paths run.
package standin.ads;

import app.videoads.RewardedVideoListener;
import app.videoads.RewardedVideoProvider;

import com.badlogic.gdx.Gdx;
import com.dralevia.robotopia.events.AdLoadSuccessEvent;
import com.dralevia.robotopia.events.EventManager;

public class LocalRewardedVideo implements RewardedVideoProvider {

    private static final RewardedVideoListener.AdInfo AD_INFO = new RewardedVideoListener.AdInfo() {
        @Override
        public double getRevenue() {
            return 0d;
        }

        @Override
        public String getNetworkName() {
            return "local";
        }

        @Override
        public String getAdUnitId() {
            return "local-rewarded";
        }
    };

    private RewardedVideoListener listener;
    private boolean loaded;
    private int shownCount;

    @Override
    public void load() {
        if (loaded) return;
        loaded = true;
        runOnGameThread(() -> EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(AdLoadSuccessEvent.class)));
    }

    @Override
    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /** Nothing is shown; the ad counts as watched to the end. A new ad is loaded after it. */
    @Override
    public void show() {
        final RewardedVideoListener current = listener;
        loaded = false;
        shownCount++;
        runOnGameThread(() -> {
            if (current != null) {
                current.onAdStarted();
                current.onAdRewarded(AD_INFO);
                current.onAdClosed();
            }
            load();
        });
    }

    public int getShownCount() {
        return shownCount;
    }

    /** Callbacks reach the game on its own thread, as a network's would be posted there. */
    private static void runOnGameThread(Runnable runnable) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }
}
