package presenters;

import calvaRo.MiniOffer;
import calvaRo.MaterialOffer;
import offerWidgets.MiniOfferWidget;

/**
 * Card of a material mini offer: the icon of the chosen material.
 */
public class MaterialOfferPresenter extends MiniOfferWidget {

    public MaterialOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        return "ui-mat-" + ((MaterialOffer) offer).getMaterialId();
    }
}
