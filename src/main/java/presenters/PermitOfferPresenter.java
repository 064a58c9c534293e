package presenters;

import app.platform.GameApp;
import calvaRo.MiniOffer;
import calvaRo.MiniOfferOfficePaper;
import offerWidgets.MiniOfferWidget;

/**
 * Card of the office paper (permit) mini offer: the icon of the paper chosen in prepare.
 */
public class PermitOfferPresenter extends MiniOfferWidget {

    public PermitOfferPresenter(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected String getIconRegion() {
        String paperId = ((MiniOfferOfficePaper) offer).getPaperId();
        if (paperId == null) {
            paperId = offer.getName();
        }
        return GameApp.getServices().getGameData().getOfficePaperByID(paperId).getRegion();
    }
}
