package presenters;

import calvaRo.MiniOffer;

/**
 * Card of the crystal-priced time warp offer; counts down its gem timer.
 */
public class GemTimeWarpOfferPresenter extends OfferPresenter {

    public GemTimeWarpOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-time-warp-1";
    }
}
