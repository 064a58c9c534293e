/*
 * Token mini offer card; of MiniOfferWidget it overrides only getIconRegion, which returns one
 * fixed region.
 */
package presenters;

import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of the token mini offer.
 */
public class TokenOfferPresenter extends MiniOfferWidget {

    public TokenOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-token-pack-icon";
    }
}
