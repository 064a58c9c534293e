package presenters;

import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of the time warp mini offer.
 */
public class TimeWarpOfferPresenter extends MiniOfferWidget {

    public TimeWarpOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-time-warp-1";
    }
}
