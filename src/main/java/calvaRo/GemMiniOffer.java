package calvaRo;

import app.platform.GameApp;
import presenters.OfferPresenter;

/**
 * Mini offer bought with crystals. While shown it runs a gem timer of getDurationSeconds, whose
 * countdown its card shows; the timer survives a restart, so MiniOfferManager shows the offer
 * again on game start while it runs and ends it when it finishes.
 */
public abstract class GemMiniOffer extends MiniOffer {

    public abstract int getGemPrice();

    public String getTimerKey() {
        return getTrackingKey() + "_gem";
    }

    @Override
    public boolean isVideoOffer() {
        return false;
    }

    @Override
    public int getCrystalPrice() {
        return getGemPrice();
    }

    @Override
    public void prepare() {
        super.prepare();
        activate();
    }

    /**
     * Starts the gem timer unless it already runs and lets the card count it down.
     */
    public void activate() {
        if (!GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            GameApp.getServices().getTimerManager().addTimer(getTimerKey(), getDurationSeconds());
        }
        if (getWidget() instanceof OfferPresenter) {
            ((OfferPresenter) getWidget()).startTimer();
        }
    }

    /**
     * The gem timer has finished or the offer was bought: stops the countdown and the timer.
     */
    public void deactivateGem() {
        if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
        }
        if (getWidget() instanceof OfferPresenter) {
            ((OfferPresenter) getWidget()).stopTimer();
        }
        deactivate();
    }

    @Override
    public void claim() {
        super.claim();
        deactivateGem();
    }
}
