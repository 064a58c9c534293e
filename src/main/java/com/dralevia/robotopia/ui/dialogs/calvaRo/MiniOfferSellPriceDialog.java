/*
 * Shows a mini offer that boosts the sell price. The update hooks refresh the description with the
 * bonus amount and the info label with the timer duration.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.WrappingLabel;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.TimeFormatter;

import calvaRo.MiniOffer;
import calvaRo.MiniOfferSellPrice;

public class MiniOfferSellPriceDialog extends MiniOfferAbstractDialog {

    public MiniOfferSellPriceDialog(MiniOffer offer) {
        super(offer);

        // videoAdButton is inherited and already exists once super(offer) returns, so it is
        // activated right away.
        videoAdButton.setActive(true);
    }

    @Override
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/watch-ad.png"));
        Image.setScaling(Scaling.fit);

        return Image;
    }


    @Override
    protected void updateDescriptionLabel(WrappingLabel descriptionLabel) {
        // The amount is converted to float before it is passed as the description's format
        // argument.
        float sellPriceBonus = (float) offer.getAmount();
        descriptionLabel.setTextSource(LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION, sellPriceBonus);
    }

    @Override
    protected void updateInfoLabel(WrappingLabel infoLabel) {
        // The cast requires a MiniOfferSellPrice offer; any other type throws ClassCastException.
        // The duration is cast to int before formatting and shown with a leading plus sign.
        MiniOfferSellPrice sellPriceOffer = (MiniOfferSellPrice) offer;
        int timerDuration = (int) sellPriceOffer.getTimerDuration();
        infoLabel.setTextSource(LocalizationKey.COMMON_TEXT, "+" + TimeFormatter.formatClockAlways(timerDuration, true));
    }

    @Override
    public String getIconImageRegion() {
        return "ui-warehouse-boost-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION;
    }
}
