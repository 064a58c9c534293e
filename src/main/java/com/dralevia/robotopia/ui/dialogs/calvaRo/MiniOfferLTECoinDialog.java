package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import app.platform.GameApp;

/**
 * Shares the regular coin description text but uses the event coin pack icon and the video reward
 * image.
 */
public class MiniOfferLTECoinDialog extends MiniOfferAbstractDialog {

    private static Texture mainImageTexture;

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
        // Re-created after the session's disposeAll (GL handle 0), e.g. on a relaunch in the same process.
        if (mainImageTexture == null || mainImageTexture.getTextureObjectHandle() == 0) {
            mainImageTexture = new Texture(Gdx.files.internal("images/ui-video-reward-image.png"));
            GameApp.getServices().getDisposer().register(mainImageTexture);
        }
        Image image = new Image(mainImageTexture);
        image.setScaling(Scaling.fit);
        return image;
    }
}
