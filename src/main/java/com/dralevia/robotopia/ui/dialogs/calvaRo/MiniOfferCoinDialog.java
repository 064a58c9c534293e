/*
 * Coin mini-offer dialog that fills the base layout with the coin first-pack icon, the coin
 * description key and a main image loaded from images/watch-ad.png through the shared texture
 * cache; amount label and purchase controls come from the base unchanged.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class MiniOfferCoinDialog extends MiniOfferAbstractDialog {


    public MiniOfferCoinDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-coin-first-pack-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_COINS_DESCRIPTION;
    }

    @Override
    public Image getMainImage() {
        Image image = new Image(mainTexture("images/watch-ad.png"));
        image.setScaling(Scaling.fit);
        return image;
    }
}
