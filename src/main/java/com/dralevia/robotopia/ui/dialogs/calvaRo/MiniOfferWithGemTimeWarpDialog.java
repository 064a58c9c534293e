/*
 * Shows the gem variant of the time-warp mini offer. It has the same icon, empty wrapping info
 * label and jump button text as the plain time warp. It differs in its gem description key, its
 * main image given a height of 500, and an info label that switches from minutes to hours for long
 * warps.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import app.assets.GameResourceManager.FontType;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

public class MiniOfferWithGemTimeWarpDialog extends MiniOfferAbstractDialog {
    public MiniOfferWithGemTimeWarpDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-time-warp-1";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TIME_WARP_DESCRIPTION_GEM;
    }

    @Override
    protected Table getOfferIconTable() {
        // Returns the inherited table unchanged.
        Table offerIconTable = super.getOfferIconTable();
        return offerIconTable;
    }

    @Override
    protected WrappingLabel getInfoLabel() {

        // No text is set here; updateInfoLabel fills it in later.
        final WrappingLabel label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                FontType.BOLD, Palette.BONE);

        label.setWrap(true);

        return label;
    }

    @Override
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/watch-ad.png"));
        Image.setScaling(Scaling.fit);
        Image.setHeight(500f);

        return Image;
    }

    @Override
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.JUMP;
    }

    @Override
    protected void updateInfoLabel(WrappingLabel infoLabel) {
        // Amounts up to 3600 seconds use the minute key, e.g. 3600 gives 60. Larger amounts use
        // the hour key, e.g. 7200 gives 2.
        if (offer.getAmount() / 60 <= 60) {
            infoLabel.setTextSource(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL, offer.getAmount() / 60);
        } else {
            infoLabel.setTextSource(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL_HOUR, offer.getAmount() / 3600);
        }
    }
}
