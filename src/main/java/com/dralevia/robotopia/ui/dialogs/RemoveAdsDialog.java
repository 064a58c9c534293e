/*
 * Builds an offer dialog that stacks a backdrop with an animated character, a number badge and a
 * right-aligned column of four perk badges into one area, with a purchase button below. The button
 * asks the purchase manager to buy a fixed product id and passes along the offerId from the most
 * recent showForOrigin call. showForOrigin is the entry point that stores that id before showing.
 */
package com.dralevia.robotopia.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import offers.NumberBadge;
import offers.PerkBadge;
import offers.PerkWidget;

import app.platform.GameApp;

import app.text.LocalizationKey;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;

public class RemoveAdsDialog extends BaseDialog {

    private LabeledButton purchaseButton;
    /**
     * Only read by the purchase click handler, and null until showForOrigin has run.
     */
    private String offerId;

    public RemoveAdsDialog () {
        setPrefWidthOnly(1171f);
        setupSmallDialog();
        setDialogTitle(LocalizationKey.REMOVE_ALL_ADS);
        construct();
    }

    private void construct() {
        Table imageHolder = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-special-offer-background"));
        SpineActor image = new SpineActor("character-remove-ads-popup");
        image.setScale(1.4f);
        image.setSkin("animation");
        imageHolder.add(image).expand().bottom().left().padLeft(50);

        Table counterContainer = new Table();

        NumberBadge counterBadge = new NumberBadge();
        counterBadge.setNumber(9);
        // The negative left pad moves the badge 64 units past the container's left edge, so it
        // overlaps the edge of the stacked area.
        counterContainer.add(counterBadge).size(148, 170).expand().left().top().padLeft(-64);

        Table offerTable = new Table();

        PerkBadge coins = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.TUFTS_BLUE), SpriteFactory.getDrawable("ui-coin-icon"), PerkWidget.Tone.POSITIVE);
        PerkBadge ads = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_PASTEL_PURPLE), SpriteFactory.getDrawable("ui-video-add-icon"), PerkWidget.Tone.NEGATIVE);
        PerkBadge timers = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MEAT_BROWN), SpriteFactory.getDrawable("ui-clock-icon"), PerkWidget.Tone.NEGATIVE);
        PerkBadge gems = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.UFO_GREEN), SpriteFactory.getDrawable("ui-gem-first-pack-icon"), PerkWidget.Tone.NEUTRAL);


        coins.setTexts(LocalizationKey.X_NUMBER, LocalizationKey.COMMON_INCOME);
        ads.setTexts(LocalizationKey.COMMON_NO, LocalizationKey.COMMON_ADS);
        timers.setTexts(LocalizationKey.COMMON_NO, LocalizationKey.COMMON_TIMERS);
        gems.setTexts(LocalizationKey.COMMON_TEXT, LocalizationKey.COMMON_GEMS);

        coins.setValue(Integer.toString(2));
        gems.setValue(NumberFormatter.formatAuto(100L));

        // Padding and right alignment apply to the table itself, and defaults().space(17) puts 17
        // units between the badge rows added below.
        offerTable.padTop(23).padBottom(24).padRight(16).right().defaults().space(17);
        offerTable.add(coins);
        offerTable.row();
        offerTable.add(ads);
        offerTable.row();
        offerTable.add(timers);
        offerTable.row();
        offerTable.add(gems);

        // The price text is a fixed string passed to the button factory with the label key.
        purchaseButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, Palette.WHITE, "$ 14.99");
        purchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getPurchaseManager().purchase("robotopia.basic.vipoffer", offerId);
            }
        });

        pad(34, 36, 40, 42);

        // An empty 144-high row keeps the top of the dialog clear above the stacked content.
        add().height(144);
        row();

        // stack layers all three tables in one growing cell, drawing later ones on top: backdrop
        // and character, then badge, then the offer column.
        stack(imageHolder, counterContainer, offerTable).grow();
        row();
        add(purchaseButton).minWidth(575).height(114).spaceTop(27);
    }

    public void showForOrigin(String offerId) {
        // The id is stored before show so that any purchase click made while the dialog is open
        // uses this origin.
        this.offerId = offerId;
        super.show();
    }
}
