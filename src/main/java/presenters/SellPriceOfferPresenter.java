package presenters;

import calvaRo.MiniOffer;

/**
 * Card of the sell price offer; counts down the raised price once claimed.
 */
public class SellPriceOfferPresenter extends OfferPresenter {

    public SellPriceOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-warehouse-boost-icon";
    }
}
