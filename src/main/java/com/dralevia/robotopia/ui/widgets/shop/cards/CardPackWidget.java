/*
 * Builds one card pack tile: a title with the pack's card count, the pack art, a middle slot and a
 * bottom slot whose contents change with the view. setActiveView and setPassiveView serve the free
 * pack, showing the free button either plain or dimmed with a countdown in the middle slot.
 * setUnlocked shows either the gem price or a lock icon with the required level. The lockedView
 * flag that setUnlocked sets is read when the pack art draws, and setAvailable only recolours the
 * price. CardRarityLabel is a separate small table holding one rarity label.
 */
package com.dralevia.robotopia.ui.widgets.shop.cards;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.particles.Batch;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.PriceLabelWidget;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;


public class CardPackWidget extends AnimatedButton<CardPackWidget> implements UiColors, IObserver {

    /**
     * Read on every draw of the pack art; it is true while setUnlocked has the tile locked.
     */
    private boolean lockedView = false;
    private final WrappingLabel unlockLevelLabel;
    private final Image lockIconImage;
    /**
     * Shared middle slot: empty when active or unlocked, the clock and timer when passive, and the
     * lock icon when locked.
     */
    private final Cell<Image> lockIconImageCell;
    /**
     * Shared bottom slot, sized 338x114; it holds the free button, the price table or the
     * required-level label, depending on the last view set.
     */
    private final Cell<?> bottomCell;
    private final LabeledButton freeButton;
    private final PriceLabelWidget timerWidget;
    private final Table timerWrapperTable;
    private final TimedBackgroundGroup priceTable;
    private final WrappingLabel priceLabel;

    public CardPackWidget(ShopCardPackData shopCardPackData) {

        unlockLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        unlockLevelLabel.setAlignment(1);

        lockIconImage = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIconImage.setScaling(Scaling.fit);

        lockIconImage.setSize(64,89);
        lockIconImage.setPosition(getPrefWidth() / 2 - lockIconImage.getWidth() / 2, 23);

        // The pack's total card count is passed as the label's argument.
        Label masterCardsLabel = LabelFactory.createFull(LocalizationKey.MASTER_CARDS, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, shopCardPackData.getAllCardsCount());
        masterCardsLabel.setAlignment(1);
        masterCardsLabel.setWrap(true);

        top();
        justAdd(masterCardsLabel).height(162).growX().pad(14,40,0,40).row();
        add(new Image(SpriteFactory.getDrawable(shopCardPackData.getRegion())) {
            @Override
            public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
                // The cast requires the stage's batch to be an app.particles.Batch. In the locked
                // view the batch alpha is forced to 1 for the art, and the saved value is restored
                // afterwards so that actors drawn later are unaffected.
                Batch polymonoBatch = (Batch) batch;
                float alpha = polymonoBatch.getAlpha();
                if(lockedView) {
                    polymonoBatch.setAlpha(1f);
                }
                super.draw(batch, parentAlpha);
                polymonoBatch.setAlpha(alpha);
            }
        }).size(342,378).padTop(76).row();

        lockIconImageCell = add(lockIconImage).size(60,86).padTop(15);
        row();
        // Starts empty; one of the view methods must run before the tile shows a button, a price
        // or a level.
        bottomCell = add().size(338, 114).padTop(21);

        freeButton = ButtonFactory.greenButton(LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_50);
        // With the button untouchable, taps fall through to this tile, so listeners on the tile
        // handle the free claim.
        freeButton.setTouchable(Touchable.disabled);

        Image clock = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clock.setScaling(Scaling.fit);

        timerWidget = UiFactory.createTimerWidget();
        timerWidget.setTextColor(Palette.DARK_SLATE_GRAY);

        timerWrapperTable = new Table();
        timerWrapperTable.add(clock).size(90).padBottom(30).padLeft(10);
        timerWrapperTable.add(timerWidget);

        priceTable = new TimedBackgroundGroup();
        priceTable.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        Image rubyIcon = new Image(SpriteFactory.getDrawable("ui-gem-icon"));
        rubyIcon.setScaling(Scaling.fit);


        // The price is passed as the label's argument; setAvailable later changes only its colour.
        priceLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE, shopCardPackData.getPrice());
        priceTable.add(rubyIcon).pad(10,10,20,10);
        priceTable.justAdd(priceLabel).pad(10,10,20,10);

    }


    /**
     * Clears the middle slot and shows the free button at full alpha on the blue background.
     */
    public void setActiveView() {
        setTouchable(Touchable.enabled);
        String packBgRegion = "ui-white-squircle-24";
        NamedColor color = NamedColor.CORNFLOWER;
        setBackground(SpriteFactory.getDrawableWithTint(packBgRegion, color));
        freeButton.getColor().a = 1f;
        bottomCell.setActor(freeButton);
        lockIconImageCell.clearActor();
    }

    /**
     * Keeps the same free button but at half alpha, binds the countdown to measurable and puts the
     * clock and timer into the middle slot, on a silver background with touch disabled.
     */
    public void setPassiveView(Measurable measurable) {
        setTouchable(Touchable.disabled);
        freeButton.getColor().a = 0.5f;
        bottomCell.setActor(freeButton);
        timerWidget.bind(measurable);
        lockIconImageCell.setActor(timerWrapperTable);
        String packBgRegion = "ui-white-squircle-24";
        NamedColor color = NamedColor.SILVER;
        setBackground(SpriteFactory.getDrawableWithTint(packBgRegion, color));
    }

    /**
     * Both branches set the background, touch, middle slot and bottom slot, so the last call fully
     * decides the tile. The locked branch shows the lock icon and the required-level label with
     * levelUnlock; the unlocked branch clears the middle slot and shows the gem price.
     */
    public void setUnlocked(boolean unlocked, int levelUnlock) {
        if(unlocked) {
            lockedView = false;
            setTouchable(Touchable.enabled);
            String packBgRegion = "ui-white-squircle-24";
            NamedColor color = NamedColor.CORNFLOWER;
            setBackground(SpriteFactory.getDrawableWithTint(packBgRegion, color));

            lockIconImageCell.clearActor();
            bottomCell.setActor(priceTable);

        } else {
            lockedView = true;
            String packBgRegion = "ui-white-squircle-24";
            NamedColor color = NamedColor.SILVER;
            setBackground(SpriteFactory.getDrawableWithTint(packBgRegion, color));

            setTouchable(Touchable.disabled);
            unlockLevelLabel.setTextSource(LocalizationKey.COMMON_REQ_LEVEL, levelUnlock);

            lockIconImageCell.setActor(lockIconImage);

            bottomCell.setActor(unlockLevelLabel);
        }
    }

    /**
     * The colours come from the UiColors fields; e.g. false turns the price burnt sienna.
     */
    public void setAvailable(boolean canPurchase) {
        if(canPurchase) {
            priceLabel.setColor(white);
        } else {
            priceLabel.setColor(burntSienna);
        }
    }

    /**
     * A table holding one bold label, with cell spacing of 10 and 15 padding below the label.
     */
    public static class CardRarityLabel extends Table {

        private WrappingLabel label;
        private final Cell<WrappingLabel> labelCell;
        private final LabelFactory.FontSize fontSize;


        private CardRarityLabel(int width, int height, LabelFactory.FontSize fontSize, LocalizationKey localizationKey) {
            this.fontSize = fontSize;
            this.label = LabelFactory.createFull(localizationKey, fontSize, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

            defaults().space(10f);

            labelCell = add(label).padBottom(15f);
        }

        public static CardRarityLabel createEpic() {
            CardRarityLabel rarityLabel = new CardRarityLabel(53, 57, LabelFactory.FontSize.SIZE_36, LocalizationKey.X_CARDS_EPIC);
            rarityLabel.setRarity("epic");
            return rarityLabel;
        }
        public static CardRarityLabel createRare() {
            CardRarityLabel rarityLabel = new CardRarityLabel(53, 57, LabelFactory.FontSize.SIZE_40, LocalizationKey.X_CARDS_RARE);
            rarityLabel.setRarity("rare");
            return rarityLabel;
        }

        /**
         * Compares the given string with each rarity's display name. On a match, the dark label is
         * swapped for a white one in the same cell; otherwise the dark label built by the
         * constructor stays.
         */
        private void setRarity(String rarity) {
            if(rarity.equals(Rarity.RARE.getDisplayName())) {
                label = LabelFactory.createFull(LocalizationKey.X_CARDS_RARE, this.fontSize, GameResourceManager.FontType.BOLD, Palette.WHITE);
                labelCell.setActor(label).padBottom(15f);
            } else if (rarity.equals(Rarity.EPIC.getDisplayName())) {
                label = LabelFactory.createFull(LocalizationKey.X_CARDS_EPIC, this.fontSize, GameResourceManager.FontType.BOLD, Palette.WHITE);
                labelCell.setActor(label).padBottom(15f);
            }
        }

        public static CardRarityLabel createDefault() {
            return new CardRarityLabel(69, 74, LabelFactory.FontSize.SIZE_60, LocalizationKey.X_CARDS);
        }

        public void setLabelWidth(int width) {
            label.setArguments(width);
        }

    }

}
