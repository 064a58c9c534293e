/*
 * A fixed shop tile for the no-ads offer. A turquoise content card stacks a title with a bot
 * image, a column of four perk badges and a number badge, with a price tag below them. The card
 * sits on a cerulean frame offset behind it. A click anywhere on the content opens the no-ads
 * dialog with the shop as origin. Each builder returns its own table, and the perk values, badge
 * number and price text are set in code.
 */
package com.dralevia.robotopia.ui.menu.shop;

import app.assets.GameResourceManager;
import offers.NumberBadge;
import offers.PerkBadge;
import offers.PerkWidget;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class NoAdsOfferItem extends SizedTable<NoAdsOfferItem> {

    public NoAdsOfferItem() {
        // Only the preferred width is fixed at 795; the height follows the content.
        setPrefWidthOnly(795f);

        TimedBackgroundGroup content = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MEDIUM_TURQUOISE));
        // stack places the title, perks and badge in one cell on top of each other. Each layer
        // positions itself through its own table alignment: perks at bottom-right, badge at
        // top-left.
        content.stack(buildTitle(), buildPerks(), buildBadge()).grow();
        content.row();
        content.add(buildPriceTag()).growX().height(120f).padBottom(6f).padLeft(6f).padRight(6f);
        content.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls super first so ClickListener's own handling runs before the dialog opens.
                super.clicked(event, x, y);
                GameApp.getServices().getDialogManager().showNoAdsDialog(OriginType.shop);
            }
        });
        // The content is made touchable so its ClickListener receives clicks.
        content.setTouchable(Touchable.enabled);

        // offset frame behind the content
        Table frame = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.BRIGHT_CERULEAN));
        // pad takes top, left, bottom, right. The content therefore reaches 16 past the frame's
        // top and left edges, and leaves 16 of frame showing at the bottom and right as an offset
        // backdrop.
        frame.add(content).grow().pad(-16f, -16f, 16f, 16f);
        // The 70 left padding makes room for the bot image, which buildTitle pulls 70 to the left
        // of its cell.
        add(frame).grow().padLeft(70f);
    }

    /**
     * Builds four badges from a tinted background, an icon and a tone: positive for income,
     * negative for ads and timers, neutral for gems. Each badge's texts pair a value key with a
     * label key.
     */
    private Table buildPerks() {
        PerkBadge incomePerk = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.TUFTS_BLUE), SpriteFactory.getDrawable("ui-coin-icon"), PerkWidget.Tone.POSITIVE);
        Drawable adsBackground = SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_PASTEL_PURPLE);
        Drawable adsIcon = SpriteFactory.getDrawable("ui-video-add-icon");
        PerkWidget.Tone negative = PerkWidget.Tone.NEGATIVE;
        PerkBadge adsPerk = PerkBadge.create(adsBackground, adsIcon, negative);
        PerkBadge timersPerk = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MEAT_BROWN), SpriteFactory.getDrawable("ui-clock-icon"), negative);
        PerkBadge gemsPerk = PerkBadge.create(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.UFO_GREEN), SpriteFactory.getDrawable("ui-gem-first-pack-icon"),
                PerkWidget.Tone.NEUTRAL);
        incomePerk.setTexts(LocalizationKey.X_NUMBER, LocalizationKey.COMMON_INCOME);
        LocalizationKey noKey = LocalizationKey.COMMON_NO;
        adsPerk.setTexts(noKey, LocalizationKey.COMMON_ADS);
        timersPerk.setTexts(noKey, LocalizationKey.COMMON_TIMERS);
        gemsPerk.setTexts(LocalizationKey.COMMON_TEXT, LocalizationKey.COMMON_GEMS);
        // Income shows the value "2" through the X_NUMBER key. Gems show 100 passed through
        // formatAuto.
        incomePerk.setValue(Integer.toString(2));
        gemsPerk.setValue(NumberFormatter.formatAuto(100L));

        Table perks = new Table();
        // The perk column is anchored bottom-right, inset 22 from the bottom and 16 from the
        // right, with 17 spacing between badges.
        perks.bottom().padBottom(22f).padRight(16f).right().defaults().space(17f);
        perks.add(incomePerk);
        perks.row();
        perks.add(adsPerk);
        perks.row();
        perks.add(timersPerk);
        perks.row();
        perks.add(gemsPerk);
        return perks;
    }

    private Table buildPriceTag() {
        Label priceLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, "$14.99");
        // Centres the price text within the tag.
        priceLabel.setAlignment(1);
        Table priceTag = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-price-background", NamedColor.LIGHT_SEA_GREEN));
        priceTag.add(priceLabel);
        return priceTag;
    }

    private Table buildTitle() {
        WrappingLabel titleLabel = LabelFactory.createFull(LocalizationKey.NO_ADS_TITLE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setUppercase();
        Image botImage = new Image(SpriteFactory.getDrawable("ui-shop-offer-bot"));
        Table title = new Table();
        title.add(titleLabel);
        title.row();
        // expand with bottom-left pins the bot image to the corner below the title. The negative
        // padding pushes it 70 left and 5 down, past the cell's edges.
        title.add(botImage).expand().bottom().left().padLeft(-70f).padBottom(-5f);
        return title;
    }

    private Table buildBadge() {
        NumberBadge numberBadge = new NumberBadge();
        numberBadge.setNumber(9);
        Table badge = new Table();
        // The number badge is 144 by 170 and pinned top-left, 110 down and pulled 9 left.
        badge.add(numberBadge).size(144f, 170f).expand().top().left().padTop(110f).padLeft(-9f);
        return badge;
    }
}
