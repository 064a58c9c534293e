package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;

import calvaRo.MiniOffer;

import engine.AssetLoader;

import graphics.ManagedResource;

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
    public e_2 getMainImage() {
        e_2 image = new e_2(new ManagedResource(AssetLoader.files.resolve("images/watch-ad.png")));
        image.f(n0_2.b);
        return image;
    }

    @Override
    protected WrappingLabel getInfoLabel() {
        WrappingLabel label = super.getInfoLabel();
        label.h(12);
        return label;
    }

    /**
     * Shows the raw amount with an "x" prefix, without NumberFormatter; e.g. 50 gives "x50". This
     * replaces the base label text on every show.
     */
    @Override
    protected void updateInfoLabel(WrappingLabel label) {
        label.setTextSource(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }
}
