/*
 * Shows a token-pack mini offer that supplies only its icon region, description key and main
 * image; all other behaviour comes from MiniOfferAbstractDialog.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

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
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/watch-ad.png"));
        // Scaling.fit keeps the aspect ratio inside the bounds the layout gives the image.
        Image.setScaling(Scaling.fit);

        return Image;
    }
}
