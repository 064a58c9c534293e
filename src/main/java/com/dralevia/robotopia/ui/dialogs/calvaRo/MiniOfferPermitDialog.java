/*
 * Shows a video-ad mini offer for an office paper. It supplies the paper's region as the icon, a
 * paper widget as the offer icon, the inherited info label aligned to the bottom left, and a count
 * text. getOfferIconTable casts the offer to MiniOfferOfficePaper unchecked, while
 * getIconImageRegion guards that cast.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;
import calvaRo.MiniOfferOfficePaper;

public class MiniOfferPermitDialog extends MiniOfferAbstractDialog {
    public MiniOfferPermitDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        if(offer instanceof  MiniOfferOfficePaper) {
            String paperId = ((MiniOfferOfficePaper) offer).getPaperId();
            return GameApp.getServices().getGameData().getOfficePaperByID(paperId).getRegion();
        }

        // For any other offer type, the offer id itself is used as the region name.
        return offer.getId();
    }

    @Override
    protected WrappingLabel getInfoLabel() {
        WrappingLabel label = super.getInfoLabel();
        // bottom-left alignment
        label.setAlignment(12);
        return label;
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_PERMIT_DESCRIPTION;
    }

    @Override
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/watch-ad.png"));
        Image.setScaling(Scaling.fit);

        return Image;
    }
    @Override
    protected void updateInfoLabel(WrappingLabel infoLabel) {
        // Shows the amount as a count, e.g. an amount of 3 gives "x3".
        infoLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }

    @Override
    protected Table getOfferIconTable() {
        Table offerIconTable = new Table();
        // Requires a MiniOfferOfficePaper offer; any other type throws ClassCastException here.
        offerIconTable.add(UiFactory.createOfficePaper(((MiniOfferOfficePaper) offer).getPaperId())).size(250f);
        return offerIconTable;
    }
}
