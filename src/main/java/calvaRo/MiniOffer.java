package calvaRo;

import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferAbstractDialog;

import app.platform.GameApp;
import offerWidgets.MiniOfferWidget;

/**
 * A mini offer: a small card in the HUD offer column (its presenter) that opens a reward dialog.
 * MiniOfferManager decides when an offer is shown; the dialog claims it. The dialog and the
 * presenter are built on first use through createDialog and createEffect.
 */
public abstract class MiniOffer {
    protected MiniOfferAbstractDialog dialog;
    protected MiniOfferWidget presenter;

    /**
     * Key of the cooldown timer that endOffer starts for getDurationSeconds.
     */
    public abstract String getAnalyticsKey();

    public abstract GameMode getCategory();

    /**
     * 0 means no level cap, otherwise the highest player level the offer is shown at.
     */
    public abstract int getPriority();

    /**
     * Read by MiniOfferManager as the lowest level the offer is shown at.
     */
    public abstract int getCooldownMinutes();

    public abstract int getDurationSeconds();

    /**
     * Seconds the card stays in the HUD.
     */
    public abstract int getDisplayTime();

    public abstract String getName();

    public abstract int getAmount();

    public abstract VideoAdViewEvent.Reward getRewardType();

    /**
     * Key of the timer that runs while the card is shown.
     */
    public abstract String getTrackingKey();

    public abstract void createDialog();

    public abstract void createEffect();

    public abstract void grantReward();

    /**
     * Builds the dialog and the card when they are missing and refreshes the card for the next
     * show.
     */
    public void prepare() {
        if (dialog == null) {
            createDialog();
        }
        getWidget().refresh();
    }

    /**
     * Called when the offer leaves the HUD. Offers with a lasting effect undo it here.
     */
    public void deactivate() {
    }

    /**
     * Ends a game offer (the card leaves the HUD, the cooldown starts) and pays the reward. LTE
     * offers are ended by MiniOfferManager.forceEndOffer, which the dialogs call as well.
     */
    public void claim() {
        if (getCategory() == GameMode.GAME) {
            GameApp.getServices().getMiniOfferManager().endOffer(this);
        }
        grantReward();
    }

    public MiniOfferWidget getWidget() {
        if (presenter == null) {
            createEffect();
        }
        return presenter;
    }

    public MiniOfferWidget getPresenter() {
        return getWidget();
    }

    public MiniOfferAbstractDialog getDialog() {
        if (dialog == null) {
            createDialog();
        }
        return dialog;
    }

    /**
     * Opens the offer's dialog (a tap on its card).
     */
    public void showDialog() {
        getDialog().show();
    }

    /**
     * Video offers are paid for by watching an ad, the others by crystals.
     */
    public boolean isVideoOffer() {
        return true;
    }

    public int getCrystalPrice() {
        return 0;
    }

    /**
     * Id under which the player's free claim of this offer is recorded (PlayerData keys free
     * video buttons by int).
     */
    public int getOfferId() {
        return getTrackingKey().hashCode();
    }

    /**
     * Id of the rewarded item (manager, paper, material); the name by default.
     */
    public String getId() {
        return getName();
    }
}
