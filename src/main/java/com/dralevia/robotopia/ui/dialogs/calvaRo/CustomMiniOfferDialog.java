/*
 * Base for mini-offer dialogs that lay out their own content. The constructor stores the offer,
 * runs buildDialog, then adds the close button and decor, and it skips the shared reward row.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import calvaRo.MiniOffer;

public abstract class CustomMiniOfferDialog extends MiniOfferAbstractDialog {


    public CustomMiniOfferDialog(MiniOffer offer) {
        this.offer = offer;

        // buildDialog runs inside the superclass constructor chain, so subclass instance fields
        // are not yet initialized when it executes; only offer is set.
        buildDialog();

        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();
    }

    public abstract void buildDialog();

    @Override
    public String getIconImageRegion() {
        return null;
    }

    @Override
    protected void onShow() {
        // ignore
    }

    @Override
    public Image getMainImage() {
        return null;
    }
}
