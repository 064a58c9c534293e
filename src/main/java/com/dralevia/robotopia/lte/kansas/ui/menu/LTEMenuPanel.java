/*
 * Builds the event's side menu: a column of page buttons beside an info panel, laid over a dimming
 * layer that can block touches. Each button toggles one of four pages, and at most one page and
 * one highlighted button are active at a time, tracked by activeButton and currentPage, which
 * every select method updates in the same order. The constructor adds no buttons to the column, so
 * refreshButtons must run before any appear; it decides which to show from the event's first mine
 * area, user data and level. Notification badges are not held here but packed into one int kept by
 * the event manager, so every read and write goes through that shared value.
 */
package com.dralevia.robotopia.lte.kansas.ui.menu;

import app.platform.GameApp;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LTEMenuPanel extends Table {

    private MenuPageButton warehouseButton;
    private MenuPageButton productionButton;
    private MenuPageButton shopButton;
    private MenuPageButton managersButton;

    /**
     * The button whose page is open, or null when none is; each select method compares it with its
     * own button to tell an opening press from a closing one.
     */
    private MenuPageButton activeButton;
    private LTEWarehousePage warehousePage;
    private LTEProductionPage productionPage;
    private LTEShopPage shopPage;

    /**
     * The last page shown; closing hides that page but leaves this field set, so it can name a
     * page that is no longer visible.
     */
    private MenuPage currentPage;

    private LTEManagersPage managersPage;
    private boolean overlayVisible;
    private Table dimOverlay;
    private Table contentStack;

    private final Table infoPanel;

    private final Table buttonTable;

    // notification counts are packed into 4-bit groups: warehouse in bits 0-3, production in bits 4-7
    private final int maxNotificationCount = 15;
    /**
     * Worked example: a stored value of 0x35 reads as 3 production notifications and 5 warehouse
     * notifications.
     */
    private final int productionNotificationMask = 0xf0;
    private final int reservedNotificationMask = 0xf00;
    private final com.badlogic.gdx.utils.Array<MenuPageButton> menuButtons = new com.badlogic.gdx.utils.Array<>();
    /**
     * Set only by refreshButtons, so it stays false until the first refresh and then matches
     * whether the warehouse button is in the column.
     */
    private boolean warehouseAvailable = false;

    public LTEMenuPanel(float width, float height) {
        setWidth(width);
        setHeight(height);
        left();

        // Create semi-transparent black overlay for dimming
        dimOverlay = new Table();
        dimOverlay.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));
        dimOverlay.setVisible(false);
        // Touchable so that, while visible, the overlay takes touches that miss the buttons and
        // info panel instead of letting them pass through the panel.
        dimOverlay.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        // Content stack: buttons and info panel
        contentStack = new Table();
        // A stack layers its children in order, so the overlay is drawn under the content and both
        // fill the whole panel.
        stack(dimOverlay, contentStack).grow();

        // Create info panel
        infoPanel = new Table();

        // Create button table
        buttonTable = new Table();

        // Add buttons and info panel to content stack
        contentStack.add(buttonTable).width(160f).growY().padTop(170f);
        // The negative left pad pulls the info panel 20 units under the button column, which is
        // why it is then moved behind the buttons.
        contentStack.add(infoPanel).grow().bottom().pad(144f, -20f, 20f, 137f);

        // draw the info panel behind the buttons
        infoPanel.setZIndex(infoPanel.getZIndex() - 1);

        // Both the buttons and the pages must exist before any select, show or notification method
        // runs, since those use them without null checks.
        createButtons();
        createPages();
    }

    private void createButtons() {
        warehouseButton = new MenuPageButton(LocalizationKey.WAREHOUSE, "ui-warehouse-icon");
        warehouseButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Button 0 is the primary mouse button and also what a touch reports, so right and
                // middle clicks do nothing.
                if (event.getButton() == 0) {
                    openWarehouse();
                }
            }
        });
        menuButtons.add(warehouseButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(warehouseButton);

        productionButton = new MenuPageButton(LocalizationKey.PRODUCTION, "ui-basic-factory-icon");
        productionButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    selectProduction();
                }
            }
        });
        menuButtons.add(productionButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(productionButton);

        shopButton = new MenuPageButton(LocalizationKey.SHOP, "ui-shop-icon");
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    selectShop();
                }
            }
        });
        menuButtons.add(shopButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(shopButton);

        managersButton = new MenuPageButton(LocalizationKey.MANAGERS, "ui-managers-icon");
        managersButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    selectManagers();
                }
            }
        });
        menuButtons.add(managersButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(managersButton);

        // Defaults apply only to cells added afterwards, so every button that refreshButtons adds
        // fills the 160-wide column at a height of 150.
        buttonTable.defaults().growX().height(150f);
    }

    private void createPages() {
        warehousePage = new LTEWarehousePage();
        productionPage = new LTEProductionPage();
        shopPage = new LTEShopPage();
        managersPage = new LTEManagersPage();
    }

    /**
     * Because & binds tighter than |, this stores (value << 4) | (old & ~0xf0). Example: old 0x35
     * and value 7 give 0x70 | 0x05 = 0x75. Only values from 0 to 15 fit in these four bits;
     * addProductionNotifications caps its sum at 15.
     */
    public void setProductionNotifications(int notificationValue) {
        int reservedNotifications = GameApp.getLteState().getLteManager().getLteMenuButtonsNotifications();
        GameApp.getLteState().getLteManager().setLteMenuButtonsNotifications(
                notificationValue << 4 | reservedNotifications & ~productionNotificationMask //keep warehouse
        );
        productionButton.setNotification(getProductionNotifications());
    }

    /**
     * The warehouse count needs no shift. Example: old 0x35 and value 2 give 0x02 | 0x30 = 0x32,
     * and production keeps its 3.
     */
    public void setWarehouseNotifications(int notificationValue) {
        int reservedNotifications = GameApp.getLteState().getLteManager().getLteMenuButtonsNotifications();
        GameApp.getLteState().getLteManager().setLteMenuButtonsNotifications(
                notificationValue | reservedNotifications & ~0xf //keep production
        );
        warehouseButton.setNotification(getWarehouseNotifications());
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        // The flag and the overlay's visibility change together, so isOverlayVisible matches what
        // is drawn.
        if (visible) {
            dimOverlay.setVisible(true);
        } else {
            dimOverlay.setVisible(false);
        }
    }

    public void refreshButtons() {
        // Clearing first lets the method run again at any time: each call rebuilds the column from
        // current state instead of adding buttons a second time.
        buttonTable.clearChildren();

        // The warehouse button depends on the controller for the event's first mine area; if there
        // is no controller, or it is not built yet, the button is left out.
        LTEMineAreaController warehouseMineAreaController = GameApp.getLteState().getLteManager().getMineAreaControllerByID(
                GameApp.getLteState().getGameData().getFirstMineAreaData().getId()
        );

        warehouseAvailable = false;
        if (warehouseMineAreaController != null && warehouseMineAreaController.isBuild()) {
            buttonTable.add(warehouseButton).row();
            warehouseAvailable = true;
        }

        buttonTable.add(productionButton).row();
        buttonTable.add(managersButton).row();
        // The shop needs both user data and level 3 or higher, the same gates that showCoinsShop
        // and showDiamondsShop check. Example: at level 2 with a built mine area the column is
        // warehouse, production, managers; from level 3 the shop is appended last.
        if (GameApp.getLteState().getLteManager().getLteUserData() != null) {
            if (GameApp.getLteState().getLteManager().getLevel() >= 3) {
                buttonTable.add(shopButton).row();
            }
        }
    }

    /**
     * Hides the open page and resets its button without clearing currentPage; it does nothing when
     * no page is open.
     */
    public void closePage() {
        if (currentPage != null) {
            currentPage.hide();
        }
        if(activeButton != null) {
            activeButton.showDefault();
            activeButton = null;
        }
    }

    /**
     * The HUD's back-to-base button in the event: any open page is closed, so the event's own
     * view is shown again.
     */
    public void returnToBase() {
        closePage();
    }

    /**
     * Adds to the stored count and caps the result at 15, the most that four bits hold. Example:
     * 12 plus 5 gives 17, which is stored as 15.
     */
    public void addProductionNotifications(int notificationValue) {
        int finalNotificationValue = getProductionNotifications() + notificationValue;
        setProductionNotifications(finalNotificationValue >= maxNotificationCount ? maxNotificationCount : finalNotificationValue);
    }

    public void addWarehouseNotifications(int notificationValue) {
        int finalNotificationValue = getWarehouseNotifications() + notificationValue;
        setWarehouseNotifications(finalNotificationValue >= maxNotificationCount ? maxNotificationCount : finalNotificationValue);
    }

    public void selectManagers() {
        // A second press on the active button closes its page and leaves no button active. Any
        // other press resets the previous button, hides the previous page and then shows this one.
        if (activeButton == managersButton) {
            managersPage.hide();
            activeButton.showDefault();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.showDefault();
            }
            activeButton = managersButton;
            activeButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = managersPage;
            currentPage.show();
        }
    }

    /**
     * Same toggle as selectManagers. Example: with the shop open, this resets the shop button,
     * hides the shop page and shows production.
     */
    public void selectProduction() {
        if (activeButton == productionButton) {
            productionPage.hide();
            activeButton.showDefault();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.showDefault();
            }
            activeButton = productionButton;
            activeButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = productionPage;
            currentPage.show();
        }
    }

    /**
     * Same toggle as selectManagers, which showCoinsShop and showDiamondsShop rely on to open the
     * shop.
     */
    public void selectShop() {
        if (activeButton == shopButton) {
            shopPage.hide();
            activeButton.showDefault();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.showDefault();
            }
            activeButton = shopButton;
            activeButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = shopPage;
            currentPage.show();
        }
    }

    /**
     * Returns early under the same conditions that keep the shop button out of the column.
     */
    public void showCoinsShop() {

        if (GameApp.getLteState().getLteManager().getLteUserData() == null) {
            return;
        }

        if (GameApp.getLteState().getLteManager().getLevel() < 3) {
            return;
        }

        // Opens the shop only when it is not already active, because calling selectShop on the
        // active shop would close it.
        if (activeButton != shopButton) {
            selectShop();
        }
        // The page is laid out first so its children are sized and placed before the coins tab is
        // selected.
        shopPage.layout();
        shopPage.selectCoinsButton();
    }

    public void showDiamondsShop() {

        if (GameApp.getLteState().getLteManager().getLteUserData() == null) {
            return;
        }

        if (GameApp.getLteState().getLteManager().getLevel() < 3) {
            return;
        }

        if (activeButton != shopButton) {
            selectShop();
        }
        shopPage.layout();
        shopPage.selectDiamondsButton();
    }

    /**
     * The tag is used only when the page opens; if the warehouse is already active, the call
     * closes it and the tag is ignored.
     */
    public void selectWarehouse(String tag) {
        if (activeButton == warehouseButton) {
            warehousePage.hide();
            activeButton.showDefault();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.showDefault();
            }
            activeButton = warehouseButton;
            activeButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = warehousePage;
            currentPage.show();

            if (tag != null) {
                warehousePage.selectMaterialItem(tag);
            }

        }
    }

    public MenuPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Masks bits 4-7 and shifts them down, so a stored 0x75 gives 7.
     */
    public int getProductionNotifications() {
        return (GameApp.getLteState().getLteManager().getLteMenuButtonsNotifications() & productionNotificationMask) >> 4;
    }

    public int getWarehouseNotifications() {
        return GameApp.getLteState().getLteManager().getLteMenuButtonsNotifications() & 0xf;
    }

    public MenuPageButton getManagersButton() {
        return managersButton;
    }

    public Table getInfoPanel() {
        return infoPanel;
    }

    public LTEProductionPage getProductionPage() {
        return productionPage;
    }

    public LTEShopPage getShopPage() {
        return shopPage;
    }

    /**
     * Returns the warehouse button.
     */
    public MenuPageButton getSellableResources() {
        return warehouseButton;
    }

    public LTEWarehousePage getWarehousePage() {
        return warehousePage;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * True only if the last refreshButtons call placed the warehouse button.
     */
    public boolean isSellHelpAvailable() {
        return warehouseAvailable;
    }

    /**
     * The argument is unused; refreshButtons reads the level from the event manager itself.
     */
    public void onLevelChanged(int newLevel) {
        refreshButtons();
    }

    /**
     * Opens the warehouse page, or closes it if it is already active, with no item preselected.
     */
    public void openWarehouse() {
        selectWarehouse(null);
    }
}
