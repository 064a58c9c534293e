/*
 * LTE coin mini-offer dialog that uses the event coin pack icon, the shared coin description key
 * and the video-reward main image from the shared texture cache; layout, claim paths and amount
 * text all come from the base class unchanged.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class MiniOfferLTECoinDialog extends MiniOfferAbstractDialog {

    public MiniOfferLTECoinDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-event-coin-pack-1";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_COINS_DESCRIPTION;
    }

    @Override
    public Image getMainImage() {
        Image image = new Image(mainTexture("images/ui-video-reward-image.png"));
        image.setScaling(Scaling.fit);
        return image;
    }
}
