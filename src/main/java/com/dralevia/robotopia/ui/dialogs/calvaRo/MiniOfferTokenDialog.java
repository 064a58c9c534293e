package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import app.platform.GameApp;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

/**
 * Token offer. Only the icon, description key and main image differ from the base dialog.
 */
public class MiniOfferTokenDialog extends MiniOfferAbstractDialog {
    private static Texture mainImageTexture;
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
        if (mainImageTexture == null || mainImageTexture.getTextureObjectHandle() == 0) {
            mainImageTexture = new Texture(Gdx.files.internal("images/watch-ad.png"));
            GameApp.getServices().getDisposer().register(mainImageTexture);
        }
        Image Image = new Image(mainImageTexture);
        Image.setScaling(Scaling.fit);

        return Image;
    }
}
