/*
 * Coin mini offer card: it only chooses the icon region, and the amount text comes from the base
 * card's default.
 */
package presenters;

import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of the coin mini offer.
 */
public class CoinOfferPresenter extends MiniOfferWidget {

    public CoinOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-coin-first-pack-icon";
    }
}
