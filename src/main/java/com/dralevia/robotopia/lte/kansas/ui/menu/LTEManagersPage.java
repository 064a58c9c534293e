/*
 * Lists a card widget for each master the LTE manager holds, or a single shop button when there
 * are none. Card widgets are cached by master key, so repeated rebuilds reuse them. Because
 * rebuildList only appends, each caller empties the wrapper table first. Opening the page and
 * unlocking a listed master both trigger this clear-and-rebuild cycle, and clicking a card opens
 * that master's card dialog.
 */
package com.dralevia.robotopia.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.manager.ui.GetMoreCardsButton;
import app.manager.ui.MasterWidget;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class LTEManagersPage extends MenuPage {

    private final Table managerCardsWrapperTable;

    /**
     * Master key to its card widget; entries are added on first use and never removed.
     */
    private final ObjectMap<String, MasterWidget> managerItemWidgetsCache;

    /**
     * Placed alone in the wrapper when the master list is empty; its click switches the LTE
     * interface to the shop.
     */
    private final GetMoreCardsButton shopRedirectWidget;

    public LTEManagersPage() {
        super();

        EventManager.getInstance().registerObserver(this);

        managerItemWidgetsCache = new ObjectMap<>();

        this.shopRedirectWidget = new GetMoreCardsButton();
        shopRedirectWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getLteState().getLteUi().selectShop();
            }
        });

        this.top();

        this.managerCardsWrapperTable = new TimedBackgroundGroup();
        managerCardsWrapperTable.top().left();
        managerCardsWrapperTable.setBackground(SpriteFactory.getDrawable("ui-scroll-vertical-fade"));

        this
                .add(managerCardsWrapperTable).grow().pad(224, 180, 100, 180);

        this.addDecor(10);
    }

    /**
     * Appends cards in the order of getMasters and builds and caches a widget only for keys not
     * yet cached, so callers clear the wrapper before calling it.
     */
    private void rebuildList() {
        for (String masterKey : GameApp.getLteState().getLteManager().getMasters()) {

            if (!managerItemWidgetsCache.containsKey(masterKey)) {
                // create widgets for keys not cached yet

                final MasterData master = GameApp.getLteState().getGameData().getMasterByID(masterKey);
                final MasterWidget masterWidget = new MasterWidget(master);
                // Shows one card and drops the widget's own listeners, so the only click action
                // left is the one added below, which opens this master's card dialog.
                masterWidget.refreshCards();
                masterWidget.setCardCount(1);
                masterWidget.clearListeners();
                masterWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getServices().getDialogManager().showMasterCard(master);
                    }
                });

                managerItemWidgetsCache.put(masterKey, masterWidget);

            }

            // add to screen
            MasterWidget masterWidget = managerItemWidgetsCache.get(masterKey);
            // Each card is 296 by 424 with 50 top and 25 side padding, and all cards sit in one
            // row because row() is never called.
            this.managerCardsWrapperTable.add(masterWidget).pad(50f, 25, 0f, 25f).size(296, 424);
        }
    }


    @EventHandler
    public void onManagerUnlock(MasterCardUnlockEvent event) {
        // The table is emptied and refilled only when the check on the event's master id
        // passes.

        if (GameApp.getLteState().getLteManager().getMasters().contains(event.getMasterId(), false)) {
            this.managerCardsWrapperTable.clearChildren();
            rebuildList();
        }
    }

    @Override
    public void show() {
        super.show();

        // Content from the previous visit is dropped before the page is refilled.
        this.managerCardsWrapperTable.clearChildren();

        // With no masters, the shop button is the only content and the return skips rebuildList.
        if (GameApp.getLteState().getLteManager().getMasters().isEmpty()) {
            this.managerCardsWrapperTable.add(this.shopRedirectWidget).pad(50);
            return;
        }

        rebuildList();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.MANAGERS;
    }
}
