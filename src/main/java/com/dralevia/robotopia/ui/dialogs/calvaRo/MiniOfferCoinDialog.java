package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;

import calvaRo.MiniOffer;

import engine.AssetLoader;

import graphics.ManagedResource;

/**
 * Coin offer. Uses the coin pack sprite as its icon and loads the watch-ad image from file on
 * every construction.
 */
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
    public e_2 getMainImage() {
        e_2 image = new e_2(new ManagedResource(AssetLoader.files.resolve("images/watch-ad.png")));
        image.f(n0_2.b);
        return image;
    }
}
