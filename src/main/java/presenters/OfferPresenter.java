package presenters;

import com.dralevia.robotopia.utils.TimeFormatter;

import app.platform.GameApp;
import calvaRo.GemMiniOffer;
import calvaRo.LinkedTimerMiniOffer;
import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of an offer whose effect lasts while a timer runs (the linked timer of a
 * LinkedTimerMiniOffer, the gem timer of a GemMiniOffer). Once started it shows the time left
 * instead of the amount; when a linked timer is gone the offer ends.
 */
public abstract class OfferPresenter extends MiniOfferWidget {
    private boolean timerRunning;

    public OfferPresenter(MiniOffer offer) {
        super(offer);
    }

    private String getTimerKey() {
        if (offer instanceof LinkedTimerMiniOffer) {
            return ((LinkedTimerMiniOffer) offer).getTimerKey();
        }
        if (offer instanceof GemMiniOffer) {
            return ((GemMiniOffer) offer).getTimerKey();
        }
        return offer.getTrackingKey();
    }

    public void startTimer() {
        timerRunning = true;
        refresh();
    }

    public void stopTimer() {
        timerRunning = false;
        refresh();
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    @Override
    protected String getInfoText() {
        if (!timerRunning) {
            return super.getInfoText();
        }
        long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
        return TimeFormatter.formatShort((int) Math.max(0, timeLeft));
    }

    @Override
    protected void secondlyAct() {
        if (!timerRunning) {
            return;
        }
        if (!GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            timerRunning = false;
            // The effect is over: the card leaves and the offer undoes its effect (deactivate).
            if (offer instanceof LinkedTimerMiniOffer) {
                GameApp.getServices().getMiniOfferManager().endOffer(offer);
            }
            refresh();
            return;
        }
        refresh();
    }
}
