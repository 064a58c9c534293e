package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;
import app.resources.ManagedResource;
import app.loading.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;

import calvaRo.MiniOffer;

/**
 * Token offer. Only the icon, description key and main image differ from the base dialog.
 */
public class MiniOfferTokenDialog extends MiniOfferAbstractDialog {
    public MiniOfferTokenDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-token-pack-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TOKEN_DESCRIPTION;
    }

    @Override
    public e_2 getMainImage() {
        e_2 Image = new e_2(new ManagedResource(AssetLoader.Images.load("images/watch-ad.png")));
        Image.f(n0_2.b);

        return Image;
    }
}
