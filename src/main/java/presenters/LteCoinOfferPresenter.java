package presenters;

import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of the event coin mini offers.
 */
public class LteCoinOfferPresenter extends MiniOfferWidget {

    public LteCoinOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-shop-event-coin-pack-1";
    }
}
