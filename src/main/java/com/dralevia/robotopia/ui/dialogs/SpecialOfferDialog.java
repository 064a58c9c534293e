/*
 * Dialog with a title strip and a container holding one OfferWidget. showOffer shows the dialog,
 * sets the title, empties the container, attaches the offer after 0.3 seconds through a libGDX
 * Timer task, and fires an offer-shown event with the offer's data. currentOffer ties each delayed
 * task to the latest call so an outdated task does nothing, and hide empties the container.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.OfferShowEvent;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.shop.OfferWidget;

import app.text.LocalizationKey;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class SpecialOfferDialog extends BaseDialog {

    private final WrappingLabel titleLabel;
    private Table titleTable;
    private Table offerContainer;
    /**
     * The offer from the most recent showOffer call, which the delayed task compares with its own
     * offer.
     */
    private OfferWidget currentOffer;

    public SpecialOfferDialog () {
        setPrefSize(1200, 1280);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        titleTable = new Table();
        titleTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-14", NamedColor.TAUPE_LIGHT));

        titleLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);
        titleTable.add(titleLabel).growX().row();

        add(titleTable).pad(70, 150, 0, 150).growX().row();

        offerContainer = new Table();

        add(offerContainer).pad(0, 50, 50, 50).grow();

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    public void showOffer(OfferWidget offer, LocalizationKey title) {
        super.show();
        titleLabel.setTextSource(title);

        // Clearing right away removes the previous offer, so it isn't visible during the 0.3
        // second delay.
        offerContainer.clearChildren();
        currentOffer = offer;

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // A hide or a newer showOffer within the 0.3 s must not leave this offer attached.
                if (!isShown() || offer != currentOffer) return;
                offerContainer.clearChildren();
                offerContainer.add(offer).grow();
            }
        }, 0.3f);

        // The event is taken from the event manager, filled with the offer's data and fired in the
        // same call, before the offer is attached.
        OfferShowEvent event = EventManager.getInstance().obtainEvent(OfferShowEvent.class);
        event.setOfferParams(offer.getOffer());
        EventManager.getInstance().fireEvent(event);
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing after the base hide detaches the offer, and a task that is still pending checks
        // isShown, so it won't put the offer back.
        offerContainer.clearChildren();
    }
}
