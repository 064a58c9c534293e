/*
 * Shows a time-warp mini offer whose ad button uses the jump text key. The info label is created
 * empty with a wrapping style and gets its text only from updateInfoLabel, which converts the
 * offer amount from seconds to minutes.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import app.assets.GameResourceManager.FontType;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;

public class MiniOfferTimeWarpDialog extends MiniOfferAbstractDialog {
    public MiniOfferTimeWarpDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-time-warp-1";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TIME_WARP_DESCRIPTION;
    }

    @Override
    protected Table getOfferIconTable() {
        // Returns the inherited table unchanged.
        Table offerIconTable = super.getOfferIconTable();
        return offerIconTable;
    }

    @Override
    protected WrappingLabel getInfoLabel() {

        // No text is set here; updateInfoLabel fills it in later.
        final WrappingLabel label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                FontType.BOLD, Palette.BONE);

        label.setWrap(true);

        return label;
    }

    @Override
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/watch-ad.png"));
        Image.setScaling(Scaling.fit);

        return Image;
    }

    @Override
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.JUMP;
    }

    @Override
    protected void updateInfoLabel(WrappingLabel infoLabel) {
        // Divides the amount by 60 for the minute-based key, e.g. an amount of 1800 gives 30.
        infoLabel.setTextSource(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL, offer.getAmount() / 60);
    }
}
