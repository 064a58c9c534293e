/*
 * Gem mini-offer dialog that uses the gem first-pack icon, the gem description key and the shared
 * watch-ad image, re-aligns the base amount label and writes its text as an x-prefixed raw amount.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class MiniOfferGemDialog extends MiniOfferAbstractDialog {

    public MiniOfferGemDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-gem-first-pack-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_GEMS_DESCRIPTION;
    }

    @Override
    public Image getMainImage() {
        Image image = new Image(mainTexture("images/watch-ad.png"));
        image.setScaling(Scaling.fit);
        return image;
    }

    @Override
    protected WrappingLabel getInfoLabel() {
        WrappingLabel label = super.getInfoLabel();
        // Changes only the alignment set by the base label; text, font and color come from super.
        label.setAlignment(12);
        return label;
    }

    @Override
    protected void updateInfoLabel(WrappingLabel label) {
        // Uses the raw amount with an x prefix instead of formatAuto: an amount of 50 shows as
        // x50.
        label.setTextSource(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }
}
