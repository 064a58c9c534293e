/*
 * Builds a three-tab dialog for buying, selling and exchanging office papers, and keeps its rows
 * current as crystals and paper counts change. The constructor creates one sorted list per tab
 * from the game data's paper map, then wires the tab buttons so each click swaps that tab's list
 * into the single content table. Registering as an observer lets the two event handlers forward
 * crystal changes to the buy and exchange rows, and paper-count changes to the sell and exchange
 * rows. Calling show() resets the dialog to the buy tab and refreshes affordability and sell rows
 * each time it opens.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.NamedColor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.ui.widgets.BuyPaperRow;
import com.dralevia.robotopia.ui.widgets.ExchangeRow;
import com.dralevia.robotopia.ui.widgets.OfficePaperSellWidget;
import com.dralevia.robotopia.ui.widgets.SelectionGroup;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.tabs.TabButton;

import ui.selectablelist.SelectableList;
import ui.selectablelist.SortingArranger;

import java.util.Comparator;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OfficePaperTradeDialog extends BaseDialog implements IObserver, AccountDialog {

    private final TabButton buyPapersTabButton;
    private final TabButton sellPapersTabButton;
    private final TabButton exchangePapersTabButton;

    /**
     * Each list is keyed by paper id; the same id can appear in all three lists, each holding its
     * own row widget.
     */
    private final SelectableList<String, BuyPaperRow> papersPurchaseListTable;
    private final SelectableList<String, OfficePaperSellWidget> papersSellListTable;
    private final SelectableList<String, ExchangeRow> papersExchangeListTable;

    /**
     * Shared content area: it holds exactly one of the three lists at a time, replaced by the
     * showXxxTab methods.
     */
    private final Table mainContentWrapperTable;

    private final SelectionGroup tabSelectionGroup;


    public OfficePaperTradeDialog() {

        // Registered in the constructor, so the event handlers can run even while the dialog is
        // hidden, and they update rows that are not on screen.
        EventManager.getInstance().registerObserver(this);

        buyPapersTabButton = ButtonFactory.smallDialogHeader(LocalizationKey.BUY);
        sellPapersTabButton = ButtonFactory.smallDialogHeader(LocalizationKey.WAREHOUSE_ITEM_SELL);
        exchangePapersTabButton = ButtonFactory.smallDialogHeader(LocalizationKey.COMMON_EXCHANGE);
        mainContentWrapperTable = new TimedBackgroundGroup();

        // sort by rarity, then by id
        Comparator<String> comparator = (s1, s2) -> {
            // Sorts ascending by rarity level and uses the id string only to break ties. For
            // example, a level-1 paper comes before a level-2 paper whatever their ids, and two
            // level-1 papers with ids "a" and "b" come out as "a" then "b".
            int rarityResult = Integer.compare(GameApp.getServices().getGameData().getOfficePaperByID(s1).getRarity().getLevel(), GameApp.getServices().getGameData().getOfficePaperByID(s2).getRarity().getLevel());
            if (rarityResult == 0) return s1.compareTo(s2);
            else return rarityResult;
        };


        /* Purchase Table for Papers*/
        papersPurchaseListTable = new SelectableList<>();
        // All three lists use the same 17-unit bottom spacing and the same comparator, so a paper
        // holds the same relative position in each tab.
        papersPurchaseListTable.setSpacingBottom(17);
        papersPurchaseListTable.addArranger(new SortingArranger<>(comparator));


        /* Sell Table for Papers*/
        papersSellListTable = new SelectableList<>();
        papersSellListTable.setSpacingBottom(17);
        papersSellListTable.addArranger(new SortingArranger<>(comparator));

        /* Exchange Table for Papers */
        papersExchangeListTable = new SelectableList<>();
        papersExchangeListTable.setSpacingBottom(17);
        papersExchangeListTable.addArranger(new SortingArranger<>(comparator));


        // Every paper in the game data gets a buy row and a sell row, but an exchange row only if
        // the player data reports it upgradable. That check runs once, here in the constructor.
        for (ObjectMap.Entry<String, OfficePaperData> officePaperByIDEntry : GameApp.getServices().getGameData().getOfficePapersMap()) {
            papersPurchaseListTable.addItem(officePaperByIDEntry.key, new BuyPaperRow(officePaperByIDEntry.value));
            papersSellListTable.addItem(officePaperByIDEntry.key, new OfficePaperSellWidget(officePaperByIDEntry.value));
            if (GameApp.getServices().getPlayerData().isOfficePaperUpgradable(officePaperByIDEntry.value.getId())) {
                papersExchangeListTable.addItem(officePaperByIDEntry.key, new ExchangeRow(officePaperByIDEntry.value));
            }
        }


        buyPapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showBuyTab();
                // All three tab listeners post this same global audio event after switching
                // content, so a tab switch sounds the same on every tab.
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
            }
        });

        sellPapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showSellTab();
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);

            }
        });

        exchangePapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showExchangeTab();
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);

            }
        });

        // The three tab buttons are added as toggle options of one group, so only one tab shows as
        // selected at a time.
        tabSelectionGroup = new SelectionGroup<>();
        tabSelectionGroup.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        tabSelectionGroup.defaults().width(300).growY().pad(5, 10, 5, 10);
        tabSelectionGroup.addToggleOption(buyPapersTabButton);
        tabSelectionGroup.addToggleOption(sellPapersTabButton);
        tabSelectionGroup.addToggleOption(exchangePapersTabButton);

        // This only marks the buy tab as selected; the content table stays empty until show()
        // calls showBuyTab.
        tabSelectionGroup.selectAt(0);

        setDialogTitle(LocalizationKey.TRADE_LICENSES);

        top();
        // The tab bar is fixed at 95 tall and pushed 170 down from the top, with the content area
        // taking the remaining space beneath it.
        add(tabSelectionGroup).growX().height(95).pad(170, 50, 0, 50).row();
        add(mainContentWrapperTable).grow().pad(20, 120, 50, 120);

        setPrefSize(1541, 1212);
        setupSmallDialog();
    }

    /**
     * Clearing the wrapper before adding means the previous tab's list is detached rather than
     * stacked; the list widget itself is kept and reused on the next switch.
     */
    private void showBuyTab() {
        mainContentWrapperTable.clearChildren();
        mainContentWrapperTable.add(papersPurchaseListTable).grow();
        // Scrolls back to the list's selected key, so returning to a tab shows the row that was
        // selected there before.
        papersPurchaseListTable.scrollToKey(papersPurchaseListTable.getSelected());
    }

    private void showExchangeTab() {
        mainContentWrapperTable.clearChildren();
        mainContentWrapperTable.add(papersExchangeListTable).grow();
        papersExchangeListTable.scrollToKey(papersExchangeListTable.getSelected());
    }

    private void showSellTab() {
        mainContentWrapperTable.clearChildren();
        mainContentWrapperTable.add(papersSellListTable).grow();
        papersSellListTable.scrollToKey(papersSellListTable.getSelected());
    }

    /**
     * Sell rows are not notified here, because only the buy rows' affordability and the exchange
     * rows depend on crystals.
     */
    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        for (ObjectMap.Entry<String, BuyPaperRow> entry : papersPurchaseListTable.getItems()) {
            entry.value.updateAffordable();
        }

        for (ObjectMap.Entry<String, ExchangeRow> entry : papersExchangeListTable.getItems()) {
            entry.value.onCrystalChange(event);
        }
    }

    /**
     * Buy rows are skipped, since a paper count change is forwarded only to the sell and exchange
     * rows.
     */
    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        for (ObjectMap.Entry<String, OfficePaperSellWidget> entry : papersSellListTable.getItems()) {
            entry.value.onOfficePaperChangeEvent(event);
        }

        for (ObjectMap.Entry<String, ExchangeRow> entry : papersExchangeListTable.getItems()) {
            entry.value.onOfficePaperChangeEvent(event);
        }
    }


    @Override
    public void show() {
        super.show();
        // Switching to the buy tab on every show means the dialog always opens on Buy, whatever
        // tab was last left open. Affordability is then refreshed because crystals may have
        // changed while the dialog was hidden.
        tabSelectionGroup.selectAt(0);
        showBuyTab();
        for (ObjectMap.Entry<String, BuyPaperRow> entry : papersPurchaseListTable.getItems()) {
            entry.value.updateAffordable();
        }

        for (ObjectMap.Entry<String, OfficePaperSellWidget> entry : papersSellListTable.getItems()) {
            entry.value.onShow();
        }
    }
}
