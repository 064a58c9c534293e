package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;

import calvaRo.MiniOffer;

import engine.AssetLoader;

import graphics.ManagedResource;

/**
 * Shares the regular coin description text but uses the event coin pack icon and the video reward
 * image.
 */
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
    public e_2 getMainImage() {
        e_2 image = new e_2(new ManagedResource(AssetLoader.files.resolve("images/ui-video-reward-image.png")));
        image.f(n0_2.b);
        return image;
    }
}
