/*
 * Presents a coin pack and a gem pack side by side in a horizontally scrolling pane, under a bar
 * of two navigation buttons. Nothing is built until the LTE level reaches LTE_SHOP_APPEAR_LEVEL:
 * init builds the content for a level already at or past it, and the level handler builds it when
 * the level becomes exactly that value. A navigation click hides every button's highlight, then
 * later scrolls to its pack and shows that button's highlight, while a drag on the pane hides them
 * all. The pack fields stay null until content is built, so show and the level handler check them
 * first.
 */
package com.dralevia.robotopia.lte.kansas.ui.menu;

import app.ads.NamedColor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.ui.buttons.AnimatedLabelButton;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.menu.shop.ShopCrystalPackItem;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ui.shop.ShopCoinsPage;

import com.dralevia.robotopia.ui.widgets.shop.ShopItemWidget;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class LTEShopPage extends MenuPage {
    /**
     * Level from which the shop has content; init compares it with >= and the level handler with
     * ==.
     */
    public static final int LTE_SHOP_APPEAR_LEVEL = 3;

    private final Table navigationButtonsTable;

    private final ScrollPane scrollPane;
    private final Table scrollPaneContentTable;

    private final AnimatedLabelButton coinsButton;
    private final AnimatedLabelButton diamondsButton;
    /**
     * Holds both navigation buttons, so deselectAll can hide every highlight.
     */
    private final Array<AnimatedLabelButton> shopButtons;
    /**
     * Null until createContent runs, and replaced by a new instance on each call.
     */
    private ShopCoinsPage lteShopCoinPackItem;
    private ShopCrystalPackItem shopCrystalPackItem;

    public LTEShopPage() {
        super();

        EventManager.getInstance().registerObserver(this);

        shopButtons = new Array<>();

        navigationButtonsTable = new TimedBackgroundGroup();
        navigationButtonsTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-16", NamedColor.UMBER));

        this.coinsButton = new AnimatedLabelButton("ui-shop-coins-icon", LocalizationKey.SHOP_COIN_PACK);
        shopButtons.add(this.coinsButton);
        coinsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);

                selectCoinsButton();
            }
        });

        this.diamondsButton = new AnimatedLabelButton("ui-shop-gems-icon", LocalizationKey.SHOP_DIAMONDS_PACK);
        shopButtons.add(diamondsButton);
        diamondsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
                selectDiamondsButton();
            }
        });

        this.scrollPaneContentTable = new Table();
        scrollPaneContentTable.top().left();

        this.scrollPane = new ScrollPane(scrollPaneContentTable);
        // Allows horizontal scrolling only; vertical scrolling is disabled.
        this.scrollPane.setScrollingDisabled(false, true);
        scrollPane.addListener(new InputListener() {
            // The x of the last touch down, compared on release to tell a drag from a tap.
            float lastDragX = 0;

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // the pane was scrolled, so the selection no longer matches
                if (lastDragX != x) {
                    // For example, a press at x 300 released at 300 keeps the highlight, while a
                    // release at 260 hides both.
                    deselectAll();
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastDragX = x;
                // Returning true claims the touch, which scene2d needs in order to deliver touchUp
                // to this listener.
                return true;
            }
        });

        // The button bar is a 94-high row above the scroll pane, and the pane takes the remaining
        // space.
        this.add(navigationButtonsTable).height(94).growX().pad(110, 122, 0, 199).row();
        this.add(scrollPane).grow().pad(25f, 109, 104f, 109);
    }

    private void createContent () {
        // Both tables are cleared first, so a second call replaces the buttons and packs instead
        // of adding more.
        navigationButtonsTable.clearChildren();
        scrollPaneContentTable.clearChildren();

        // The coin button and pack are added before the diamond ones, so they sit on the left in
        // both rows.
        navigationButtonsTable.add(coinsButton).pad(0, 5, 0, 5).growX();
        createCoinPacksContent();

        navigationButtonsTable.add(diamondsButton).pad(0, 5, 0, 5).growX();
        createGemPacksContent();


    }

    private void deselectAll () {
        for (AnimatedLabelButton shopButton : shopButtons) {
            shopButton.hide();
        }
    }

    public void createCoinPacksContent () {
        lteShopCoinPackItem = new ShopCoinsPage();
        lteShopCoinPackItem.updateRewardAmount();
        scrollPaneContentTable.add(lteShopCoinPackItem).padLeft(20f).growY();
    }

    public void createGemPacksContent () {
        shopCrystalPackItem = new ShopCrystalPackItem();
        scrollPaneContentTable.add(shopCrystalPackItem).padLeft(20f).growY();
    }

    public void init() {
        // Using >= lets a save already at level 3 or higher get its content when the page
        // initialises.
        if(GameApp.getLteState().getLteManager().getLevel() >= LTE_SHOP_APPEAR_LEVEL) {
            createContent ();
        }
    }

    @EventHandler
    public void onLteLevelUp(LTELevelChangeEvent event) {
        // Only the change to exactly level 3 builds content; later level changes keep the packs
        // built earlier.
        if(event.getLevel() == LTE_SHOP_APPEAR_LEVEL) {
            createContent ();
        }
        // Below level 3 no coin pack exists, so nothing is refreshed; from then on, every level
        // change rebuilds the coin pack and updates its reward amount.
        if (lteShopCoinPackItem == null) return;
        lteShopCoinPackItem.buildContent();
        lteShopCoinPackItem.updateRewardAmount();
    }

    public void selectCoinsButton () {
        // Both highlights are hidden first, and the scroll then shows only the chosen button's
        // highlight.
        this.deselectAll();
        this.scrollToCoinPack();
    }

    public void selectDiamondsButton () {
        this.deselectAll();
        this.scrollToCrystalPack();
    }

    @Override
    public void show() {
        super.show();

        // The packs exist only after createContent, so before level 3 show does no pack work.
        if(lteShopCoinPackItem != null) {
            lteShopCoinPackItem.showAdPrompt();
        }

        if(shopCrystalPackItem != null) {
            shopCrystalPackItem.checkClaimAvailability();
        }
    }

    public ShopItemWidget getGemPackById(String id) {
        // Reads from the gem pack, so content must have been built first.
        return shopCrystalPackItem.getPackById(id);
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.SHOP;
    }

    public void scrollToCoinPack() {
        // postRunnable runs the scroll later on the render thread, so the pack's x is read then
        // rather than during the click; the two true flags centre the pack in the pane.
        Gdx.app.postRunnable(() -> {
            float x = lteShopCoinPackItem.getX();
            scrollPane.scrollTo(x, 0, lteShopCoinPackItem.getWidth(), lteShopCoinPackItem.getHeight(), true, true);
            coinsButton.show();
        });
    }

    public void scrollToCrystalPack() {
        Gdx.app.postRunnable(() -> {
            float x = shopCrystalPackItem.getX();
            scrollPane.scrollTo(x, 0, shopCrystalPackItem.getWidth(), shopCrystalPackItem.getHeight(), true, true);
            diamondsButton.show();
        });
    }
}
