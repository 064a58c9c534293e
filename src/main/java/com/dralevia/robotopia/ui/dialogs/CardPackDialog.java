/*
 * Offers one card pack for crystals. show(data) loads the pack, its card counts and its price, and
 * places a bobbing pack image on an overlay layer above the content. Clicking the price does one
 * of two things: if the player lacks crystals, it closes the dialog and opens the shop's gem tab.
 * Otherwise it spends the crystals, hides the dialog at once, grants the pack's cards and starts
 * the opening animation from the pack image's stage position. show must run before any price
 * click, because the handler uses the shopCardPackData and cardImage that show sets.
 */
package com.dralevia.robotopia.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;

public class CardPackDialog extends BaseDialog implements IObserver, AccountDialog, UiColors {


    /**
     * Slot for the price row; it is emptied on each show and refilled with priceTable only for
     * priced packs.
     */
    private final Table priceWrapperTable;
    private final Table mainContentWrapperTable;
    private final Table priceTable;
    private CardPackWidget.CardRarityLabel xCardsWidget;
    private CardPackWidget.CardRarityLabel xCardsWidgetEpic;
    private CardPackWidget.CardRarityLabel xCardsWidgetRare;
    private Table skinLayer;
    private WrappingLabel priceLabel;
    private ShopCardPackData shopCardPackData;
    private Image cardImage;

    private Table atLeastCardsContent;
    private Table noRarityGuarantee;

    /**
     * These cells are kept so show can swap which rarity widget sits in each row without
     * rebuilding the table.
     */
    private Cell firstCardCell;
    private Cell secondCardCell;

    public CardPackDialog() {
        setPrefSize(655f, 774f);
        hideTitleTable();
        setupSmallDialog();

        setVerticalOffset(-180);

        priceWrapperTable = new Table();
        mainContentWrapperTable = new Table();

        Table contentTable = constructContent();
        priceTable = constructPriceTable();


        mainContentWrapperTable.add(contentTable).expand().bottom().padBottom(34).row();
        mainContentWrapperTable.add(priceWrapperTable).height(120).growX().pad(10);

        add(mainContentWrapperTable).grow();

        priceWrapperTable.add(priceTable).growX();

        // The skin layer is added last, so the pack image draws above the content.
        initSkinLayer();
    }

    private Table constructAtLeastTable() {
        WrappingLabel containsLabel = LabelFactory.createFull(LocalizationKey.CONTAINS_AT_LEAST, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

        xCardsWidgetRare = CardPackWidget.CardRarityLabel.createRare();
        xCardsWidgetEpic = CardPackWidget.CardRarityLabel.createEpic();

        atLeastCardsContent = new Table();
        atLeastCardsContent.defaults().space(23);

        atLeastCardsContent.add(containsLabel);
        atLeastCardsContent.row();
        firstCardCell = atLeastCardsContent.add(xCardsWidgetRare);
        atLeastCardsContent.row();
        secondCardCell = atLeastCardsContent.add(xCardsWidgetEpic).expand();

        WrappingLabel noRarityLabel = LabelFactory.createWithSource(LocalizationKey.NO_RARITY_GUARANTEE, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        noRarityGuarantee = new Table();
        noRarityGuarantee.add(noRarityLabel).expand();

        Table wrapper = new Table();
        wrapper.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.TAUPE_LIGHT));
        // stack overlays both tables in the same area; show toggles their visibility to display
        // either the rarity guarantees or the no-guarantee note.
        wrapper.stack(noRarityGuarantee, atLeastCardsContent).grow();

        return wrapper;
    }

    private Table constructContent() {
        xCardsWidget = CardPackWidget.CardRarityLabel.createDefault();

        Table atLeast = constructAtLeastTable();

        Table content = new Table();
        content.add(xCardsWidget).padBottom(15);
        content.row();
        content.add(atLeast).width(511).height(267).expand().bottom();

        return content;
    }

    private Table constructPriceTable() {
        Image coin = new Image(SpriteFactory.getDrawable("ui-gem-icon"));
        priceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        AnimatedButton priceBackground = new AnimatedButton();
        priceBackground.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        priceBackground.add(coin).pad(20);
        priceBackground.justAdd(priceLabel).pad(20);

        priceBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Affordability is checked again at click time, because setAvailable only recolors
                // the price.
                if(!GameApp.getServices().getPlayerData().canAffordCrystals(shopCardPackData.getPrice())) {
                    hide();
                    GameApp.getServices().getHud().getShopDialog().selectGemsButton();
                    return;
                }

                // Origin 1 is libGDX Align.center, so any scaling or rotation of the image pivots
                // on its center.
                cardImage.setOrigin(1);

                // onPurchaseStart here and onPurchaseConfirmed inside purchasePack bracket the
                // purchase for the dialog manager.
                GameApp.getServices().getDialogManager().onPurchaseStart();

                purchasePack(shopCardPackData);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });


        return priceBackground;
    }

    private void initSkinLayer() {
        skinLayer = new Table();
        skinLayer.setPosition(0, 0);
        skinLayer.setFillParent(true);
        addActor(skinLayer);
    }

    private void purchasePack(ShopCardPackData shopCardPackData) {
        PlayerData playerData = GameApp.getServices().getPlayerData();
        playerData.spendCrystals(shopCardPackData.getPrice(), OriginType.shop, shopCardPackData.getId());

        GameApp.getServices().getHud().refreshCurrencies();

        quickHide();
        GameApp.getServices().getDialogManager().onPurchaseConfirmed();

        // The granted rewards map goes straight into the opening animation together with the pack
        // data.
        ObjectIntMap cardRewards = GameApp.getServices().getPlayerData().givePlayerCardPackRewards(shopCardPackData, OriginType.shop, shopCardPackData.getId());

        // A fresh copy is converted so the conversion cannot alter the shared Vector2.Zero.
        Vector2 selfBounds = Vector2.Zero.cpy();

        // localToStageCoordinates converts the image's local (0, 0), its bottom-left corner, into
        // stage space, so the opening starts where the pack image currently is. The HUD is told
        // through onCardPackOpened in the callback.
        GameApp.getServices().getDialogManager().showCardPackOpening(cardRewards, shopCardPackData, cardImage.localToStageCoordinates(selfBounds), () -> GameApp.getServices().getHud().onCardPackOpened());
    }

    /**
     * Replaces any previous pack image: the layer is cleared and a new 342 x 378 image is built
     * from the pack's region.
     */
    private void setSkin(ShopCardPackData shopCardPackData) {
        skinLayer.clearChildren();
        cardImage = new Image(SpriteFactory.getDrawable(shopCardPackData.getRegion()));
        cardImage.setSize(342, 378);

        // With the 655 x 774 preferred size, cardY = 774 - 378 / 3 = 648, so two thirds of the
        // image sit above the dialog's top edge. cardX = 327.5 - 171 = 156.5 centers it
        // horizontally.
        float cardY = getPrefHeight() - cardImage.getHeight() / 3;
        float cardX = getPrefWidth() / 2 - cardImage.getWidth() / 2;


        // Each cycle moves the image 20 up over 0.8 s and the same 20 back down, so it never
        // drifts from its start position.
        float cardXMove = 0;
        float cardYMove = 20;

        cardImage.setPosition(cardX, cardY);
        skinLayer.addActor(cardImage);


        cardImage.clearActions();
        // endless up-and-down bobbing of the pack image
        cardImage.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.moveBy(cardXMove,
                cardYMove, 0.8f, Interpolation.pow2), Actions.moveBy(-cardXMove,
                -cardYMove, 0.8f, Interpolation.pow2)))));
    }

    /**
     * Hides with zero duration. DialogManager.hideDialog fires the DialogCloseEvent, so close
     * observers still hear about the dialog during a purchase.
     */
    public void quickHide() {
        isShown = false;
        GameApp.getServices().getDialogManager().hideDialog(this, 0f);
    }

    public void show(ShopCardPackData shopCardPackData) {
        super.show();

        this.shopCardPackData = shopCardPackData;
        setSkin(shopCardPackData);

        // Cleared every time, so a pack without a price shows no price row.
        priceWrapperTable.clearChildren();

        //price
        if (shopCardPackData.getPrice() != -1) {
            priceWrapperTable.add(priceTable).growX();

            boolean canAfford = GameApp.getServices().getPlayerData().canAffordCrystals(shopCardPackData.getPrice());
            setAvailable(canAfford);

            priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, shopCardPackData.getPrice());
        }

        int rareCardsCount = shopCardPackData.getRareCardsCount();
        int epicCardsCount = shopCardPackData.getEpicCardsCount();

        xCardsWidget.setLabelWidth(shopCardPackData.getAllCardsCount());
        xCardsWidgetRare.setLabelWidth(rareCardsCount);
        xCardsWidgetEpic.setLabelWidth(epicCardsCount);

        // Visibility is reset on each show, so an earlier pack with no guarantees does not leave
        // the list hidden.
        atLeastCardsContent.setVisible(true);
        noRarityGuarantee.setVisible(false);

        // For example, rare 2 and epic 0 puts the rare widget in the first row and leaves the
        // second row empty. When both are zero, only the no-guarantee note shows and the cells
        // keep their previous actors.
        if(rareCardsCount == 0 && epicCardsCount == 0) {
            atLeastCardsContent.setVisible(false);
            noRarityGuarantee.setVisible(true);
        } else if (rareCardsCount == 0) {
            firstCardCell.setActor(xCardsWidgetEpic);
            secondCardCell.setActor(null);
        } else if (epicCardsCount == 0) {
            firstCardCell.setActor(xCardsWidgetRare);
            secondCardCell.setActor(null);
        } else {
            firstCardCell.setActor(xCardsWidgetRare);
            secondCardCell.setActor(xCardsWidgetEpic);
        }
    }

    /**
     * Colors come from UiColors: white when the player can afford the pack, burnt sienna
     * otherwise. The button stays clickable either way.
     */
    public void setAvailable(boolean enabled) {
        priceLabel.setColor(enabled ? white : burntSienna);
    }
}
