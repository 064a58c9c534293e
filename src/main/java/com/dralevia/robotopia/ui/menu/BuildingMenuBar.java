/*
 * Builds the building menu: a column of page buttons beside a toolbar area, stacked over a
 * half-transparent black backdrop that can be shown or hidden. Each button opens one page, and
 * currentPage and selectedButton track which page is open and which button is highlighted. Opening
 * a page hides the previous one, and clicking the selected button again closes its page. The
 * player level read from player data decides which buttons sit in the column and which are locked.
 * Per-button notification counts are packed as 4-bit fields into a single int kept in player data,
 * and every setter writes that int back and refreshes a button badge.
 */
package com.dralevia.robotopia.ui.menu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.menu.pages.BusinessPermitsPage;
import com.dralevia.robotopia.ui.menu.pages.CraftingProductionPage;
import com.dralevia.robotopia.ui.menu.pages.MakeryProductionPage;
import com.dralevia.robotopia.ui.menu.pages.ManagersPage;
import com.dralevia.robotopia.ui.menu.pages.ShopPage;
import com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.robotopia.ui.menu.pages.WarehousePage;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;

/**
 * Scene2d table that owns all seven menu pages and their buttons; the toggle methods keep at most
 * one page shown at a time.
 */
public class BuildingMenuBar extends Table {

    private ShopPage shopPage;
    private BusinessPermitsPage businessPermitsPage;
    private ManagersPage managersPage;
    /**
     * Page last shown by a toggle; it is hidden before another page is shown.
     */
    private MenuPage currentPage;
    /**
     * Mirror of the backdrop's visibility, set only by setOverlayVisible and read by
     * isOverlayVisible.
     */
    private boolean overlayVisible;
    /**
     * One-shot flag so the level-3 smelting help runs at most once for this menu instance;
     * craftingHelpShown does the same for crafting.
     */
    private boolean smeltingHelpShown;
    private boolean craftingHelpShown;
    private MenuPageButton warehouseButton;
    private MenuPageButton smeltingButton;
    private MenuPageButton craftingButton;
    private MenuPageButton makeryButton;
    private MenuPageButton shopButton;
    /**
     * Button of the page that is open or was last picked; null when no page is selected.
     */
    private MenuPageButton selectedButton;
    private MenuPageButton businessPermitsButton;
    private MenuPageButton managersButton;
    private WarehousePage warehousePage;
    private SmeltingProductionPage smeltingPage;
    private CraftingProductionPage craftingPage;
    private MakeryProductionPage makeryPage;
    /**
     * Each mask covers four adjacent bits of the packed notification int, so one count ranges
     * 0..15; warehouse uses bits 0-3, and each following mask sits four bits higher.
     */
    private final int warehouseNotificationMask = (1 << 0) | (1 << 1 ) | (1 << 2) | (1 << 3);
    private final int smeltingNotificationMask = (1 << 4) | (1 << 5 ) | (1 << 6) | (1 << 7);
    private final int craftingNotificationMask = (1 << 8) | (1 << 9 ) | (1 << 10) | (1 << 11);
    private final int businessNotificationMask = (1 << 12) | (1 << 13 ) | (1 << 14) | (1 << 15);
    private final int managersNotificationMask = (1 << 16) | (1 << 17 ) | (1 << 18) | (1 << 19);
    private final int shopNotificationMask = (1 << 20) | (1 << 21 ) | (1 << 22) | (1 << 23);
    private final int officeNotificationMask = (1 << 24) | (1 << 25 ) | (1 << 26) | (1 << 27);
    /**
     * Bits 28-31 include the int sign bit, so a makery count of 8 or more makes the packed int
     * negative.
     */
    private final int makeryNotificationMask = (1 << 28) | (1 << 29 ) | (1 << 30) | (1 << 31);
    private final Array<MenuPageButton> buttons = new Array<>();
    /**
     * Backdrop stacked beneath contentStack; it starts hidden and setOverlayVisible toggles it.
     */
    private Table dimOverlay;
    private Table contentStack;
    /**
     * Area to the right of the button column; exposed through getToolbarContainer for content
     * placed there elsewhere.
     */
    private final Table toolbarContainer;
    private final Table buttonColumn;

    /**
     * Sets the bar's own size, builds the stacked layout, then the buttons and pages;
     * createButtons must follow the layout because it adds buttons into buttonColumn.
     */
    public BuildingMenuBar(float width, float height) {
        setWidth(width);
        setHeight(height);
        left();

        dimOverlay = new Table();
        // Half-opacity black tint drawn over a white square sprite gives the dim effect.
        dimOverlay.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));
        dimOverlay.setVisible(false);
        // Enabled touchability lets the backdrop receive input events while it is visible.
        dimOverlay.setTouchable(Touchable.enabled);

        contentStack = new Table();
        // Stack puts the backdrop and the content in the same cell; both grow to fill the bar.
        stack(dimOverlay, contentStack).grow();

        toolbarContainer = new Table();
        buttonColumn = new Table();
        // Fixed 160-wide column for the page buttons, filling the full height.
        contentStack.add(buttonColumn).width(160).growY().padTop(5f);
        // Padding order is top, left, bottom, right, so the toolbar sits 121 below the top edge
        // and 25 above the bottom.
        contentStack.add(toolbarContainer).grow().bottom().pad(121, 10, 25, 31);
        // The toolbar is the second child of contentStack (index 1), so this moves it to index 0
        // and it is drawn before the button column; Math.max stops the index from going negative.
        toolbarContainer.setZIndex(Math.max(0, toolbarContainer.getZIndex() - 1));

        createButtons();
        createPages();
    }

    /**
     * Creates the seven buttons in a fixed order, wires each click to its open or toggle method,
     * adds each to buttons and registers each with the interaction manager, then lays them out by
     * level.
     */
    private void createButtons() {
        warehouseButton = new MenuPageButton(LocalizationKey.WAREHOUSE, "ui-warehouse-icon");
        warehouseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Button 0 is the primary mouse button or a touch, so other mouse buttons do not
                // open the page.
                if (event.getButton() == 0) {
                    openWarehousePage();
                }
            }
        });
        // The badge starts from the count already stored in player data.
        warehouseButton.setNotification(getWarehouseNotifications());
        buttons.add(warehouseButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(warehouseButton);

        smeltingButton = new MenuPageButton(LocalizationKey.SMELTING, "ui-basic-factory-icon");
        smeltingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openSmeltingPage();
                }
            }
        });
        smeltingButton.setNotification(getSmeltingNotifications());
        buttons.add(smeltingButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(smeltingButton);

        craftingButton = new MenuPageButton(LocalizationKey.CRAFTING, "ui-advanced-factory-icon");
        craftingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openCraftingPage();
                }
            }
        });
        craftingButton.setNotification(getCraftingNotifications());
        buttons.add(craftingButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(craftingButton);

        makeryButton = new MenuPageButton(LocalizationKey.MAKERY, "ui-makery-icon");
        makeryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openMakeryPage();
                }
            }
        });
        makeryButton.setNotification(getMakeryNotifications());
        buttons.add(makeryButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(makeryButton);

        managersButton = new MenuPageButton(LocalizationKey.MANAGERS, "ui-managers-icon");
        managersButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    selectManagers();
                }
            }
        });
        // The managers and shop buttons get no badge here; theirs are set only through the
        // notification setters.
        buttons.add(managersButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(managersButton);

        shopButton = new MenuPageButton(LocalizationKey.SHOP, "ui-shop-icon");
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    toggleShop();
                }
            }
        });
        buttons.add(shopButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(shopButton);

        businessPermitsButton = new MenuPageButton(LocalizationKey.BUSINESS_PERMITS, "ui-office-icon");
        // The permits badge starts with the business count alone, while setBusinessNotifications
        // and setManagerNotifications later show the sum of the managers and business counts.
        businessPermitsButton.setNotification(getBusinessNotifications());
        businessPermitsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    toggleBusinessPermits();
                }
            }
        });
        buttons.add(businessPermitsButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(businessPermitsButton);

        // Every button cell fills the column's width at a height of 150.
        buttonColumn.defaults().growX().height(150);

        // Runs only after all seven buttons exist, because layoutButtons adds them and locks them
        // by level.
        layoutButtons();
    }

    /**
     * Pages are built once and reused; the toggles only show and hide them.
     */
    private void createPages() {
        warehousePage = new WarehousePage();
        smeltingPage = new SmeltingProductionPage();
        craftingPage = new CraftingProductionPage();
        makeryPage = new MakeryProductionPage();
        shopPage = new ShopPage();
        businessPermitsPage = new BusinessPermitsPage();
        managersPage = new ManagersPage();
    }

    /**
     * Rebuilds the column from the current player level; clearing first keeps buttons from being
     * added twice when refreshLayout calls this again.
     */
    private void layoutButtons() {
        buttonColumn.clearChildren();
        buttonColumn.defaults().pad(10);

        buttonColumn.add(warehouseButton).padTop(10).row();
        // Smelting and crafting are added together from level 1, so at level 0 only the warehouse
        // button shows.
        if (GameApp.getServices().getPlayerData().getLevel() >= 1) {
            buttonColumn.add(smeltingButton).row();
        }
        if (GameApp.getServices().getPlayerData().getLevel() >= 1) {
            buttonColumn.add(craftingButton).row();
        }
        // The last four buttons appear together from level 6 but unlock at different levels. For
        // example, at level 7 all seven are in the column, managers is open, shop stays locked
        // until 8 and makery until 22.
        if (GameApp.getServices().getPlayerData().getLevel() >= 6) {
            buttonColumn.add(makeryButton).row();
            buttonColumn.add(managersButton).row();
            buttonColumn.add(businessPermitsButton).row();
            buttonColumn.add(shopButton);
        }

        // Locking is applied to every button, including those left out of the column, so a toggle
        // method called directly still sees the right lock state.
        updateButtonUnlock(warehouseButton, 1);
        updateButtonUnlock(smeltingButton, 1);
        updateButtonUnlock(craftingButton, 1);
        updateButtonUnlock(makeryButton, 22);
        updateButtonUnlock(managersButton, 6);
        // The permits unlock level comes from building game data rather than a fixed number.
        updateButtonUnlock(businessPermitsButton, GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel());
        updateButtonUnlock(shopButton, 8);
    }

    /**
     * Unlocks the button when the player level is at least requiredLevel; otherwise locks it with
     * that level.
     */
    private void updateButtonUnlock(MenuPageButton button, int requiredLevel) {
        if (GameApp.getServices().getPlayerData().getLevel() >= requiredLevel) {
            button.unlock();
        } else {
            button.lock(requiredLevel);
        }
    }

    /**
     * Hides whatever page is open and clears the highlight; calling it with nothing open does
     * nothing.
     */
    public void closePage() {
        if (currentPage != null) {
            currentPage.hide();
            currentPage = null;
        }
        if (selectedButton != null) {
            selectedButton.showDefault();
            selectedButton = null;
        }
    }

    /**
     * Plays the glitter effect on the crafting button unless crafting is the selected page.
     */
    public void resetCraftingButton() {
        if (selectedButton != null && selectedButton == craftingButton) {
            return;
        }
        craftingButton.playGlitter();
    }

    public void resetSmeltingButton() {
        if (selectedButton != null && selectedButton == smeltingButton) {
            return;
        }
        smeltingButton.playGlitter();
    }

    /**
     * Adds to the stored crafting count and caps it at 15, the largest value that fits in its four
     * bits; for example 12 plus 5 gives 17, which is stored as 15. The other add methods below
     * work the same way on their own fields.
     */
    public void addCraftingNotifications(int extraNotifications) {
        int current = getCraftingNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setCraftingNotifications(extraNotifications);
    }

    public void addMakeryNotifications(int extraNotifications) {
        int current = getMakeryNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setMakeryNotifications(extraNotifications);
    }

    public void addOfficeNotifications(int extraNotifications) {
        int current = getOfficeNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setOfficeNotifications(extraNotifications);
    }

    public void addManagerNotifications(int extraNotifications) {
        int current = getManagerNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setManagerNotifications(extraNotifications);
    }

    public void addBusinessNotifications(int extraNotifications) {
        int current = getBusinessNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setBusinessNotifications(extraNotifications);
    }

    public void addSmeltingNotifications(int extraNotifications) {
        int current = getSmeltingNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setSmeltingNotifications(extraNotifications);
    }

    public void addWarehouseNotifications(int extraNotifications) {
        int current = getWarehouseNotifications();
        extraNotifications = current + extraNotifications;
        if (extraNotifications >= 15) extraNotifications = 15;
        setWarehouseNotifications(extraNotifications);
    }

    /**
     * Opens the shop on offers when the shop page has any, otherwise on cards; both paths do
     * nothing below level 8.
     */
    public void openShopDefault() {
        if (shopPage.hasOffers()) {
            openShopOffers();
        } else {
            openShopCards();
        }
    }

    /**
     * The same toggle pattern is used for every page. A second click on the selected button closes
     * its page, but only when the button is unlocked. Selecting a locked button while another page
     * is open changes nothing. When nothing is selected, a locked button still becomes
     * selectedButton, but no page opens and it is not highlighted.
     */
    public void toggleBusinessPermits() {
        if (selectedButton == businessPermitsButton) {
            if (selectedButton.isLocked()) return;
            businessPermitsPage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else  {
            if (selectedButton != null) {
                // Returning here leaves the previous button highlighted and its page open.
                if (businessPermitsButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = businessPermitsButton;
            // The lock check runs after selectedButton is assigned, so the previous button is
            // already reset to default.
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            // The previous page is hidden before the new one is shown, so only one page is visible
            // at a time.
            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = businessPermitsPage;
            currentPage.show();
        }
    }

    /**
     * With force set to true the page opens without the level-3 production help; openCraftingPage
     * always passes false.
     */
    public void toggleCrafting(boolean force) {
        if (selectedButton == craftingButton) {
            if (selectedButton.isLocked()) return;
            craftingPage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else  {
            if (selectedButton != null) {
                if (craftingButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = craftingButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = craftingPage;
            currentPage.show();

            // Help runs only when opening at exactly level 3, and only the first time.
            if (!force && (GameApp.getServices().getPlayerData().getLevel() == 3) && !craftingHelpShown) {
                craftingHelpShown = true;
                // The material is looked up now, and the task captures it for later.
                MaterialData ironiumPlateMaterial = GameApp.getServices().getGameData().getMaterialByID("ironium-plate");
                // Delaying half a second lets the page finish showing before the helper acts on
                // it. The libGDX Timer runs the task on the render thread.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getServices().getGameHelperManager().helpWithProduction(craftingPage, ironiumPlateMaterial);
                    }
                }, 0.5f);
            }
        }
    }

    /**
     * Toggles crafting, which may close the page instead of opening it if crafting was already
     * selected.
     */
    public void scrollCraftingToSlot(RecipeSlot recipeSlot) {
        openCraftingPage();
        // Closing crafting does not clear currentPage, so selectedButton is also checked. This
        // scrolls only when the toggle left the page open.
        if (currentPage == craftingPage && selectedButton == craftingButton) {
            craftingPage.scrollToSlot(recipeSlot);
        }
    }

    /**
     * Same toggle as crafting but with no help step; the force flag is not read.
     */
    public void toggleMakery(boolean force) {
        if (selectedButton == makeryButton) {
            if (selectedButton.isLocked()) return;
            makeryPage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else  {
            if (selectedButton != null) {
                if (makeryButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = makeryButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = makeryPage;
            currentPage.show();
        }
    }

    /**
     * Same toggle pattern; on opening, the shop page is also scrolled back to its start.
     */
    public void toggleShop() {
        if (selectedButton == shopButton) {
            if (selectedButton.isLocked()) return;
            shopPage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else  {
            if (selectedButton != null) {
                if (shopButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = shopButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = shopPage;
            currentPage.show();
            ((ShopPage)currentPage).scrollToBeginning();
        }
    }

    public void openShopCards() {
        // Level 8 is the shop unlock level used in layoutButtons. Below it, nothing happens.
        // toggleShop runs only when the shop is not already selected, and the tab is selected
        // either way.
        if (GameApp.getServices().getPlayerData().getLevel() < 8) return;
        if (selectedButton != shopButton) toggleShop();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectCardsButton();
    }

    public void openShopCoins() {
        if (GameApp.getServices().getPlayerData().getLevel() < 8) return;
        if (selectedButton != shopButton) toggleShop();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectCoinsButton();
    }

    public void openShopGems() {
        if (GameApp.getServices().getPlayerData().getLevel() < 8) return;
        if (selectedButton != shopButton) toggleShop();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectGemsButton();
    }

    public void openShopOffers() {
        if (GameApp.getServices().getPlayerData().getLevel() < 8) return;
        if (selectedButton != shopButton) toggleShop();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectOffersButton();
    }

    /**
     * Plays an entry animation on the four buttons that appear at level 6. Each fades in from
     * transparent and grows from half size with a swing-out overshoot, and each starts later than
     * the one before.
     */
    public void animateButtons() {
        Array<Group> animatedItems = new Array<>();
        animatedItems.add(makeryButton);
        animatedItems.add(managersButton);
        animatedItems.add(businessPermitsButton);
        animatedItems.add(shopButton);

        // Start delay of the first button; with the 0.08 step the four start at 0.35, 0.43, 0.51
        // and 0.59 seconds.
        float delay = 0.35f;

        for (final Group actor : animatedItems) {
            // Alpha is set to 0 before any action runs, so the buttons are invisible during their
            // delay.
            actor.getColor().a = 0;
            // A Group only draws its children scaled when transform is on, so it is turned on for
            // the animation.
            actor.setTransform(true);
            // 1 = centered origin
            actor.setOrigin(1);
            // Starts at half size; scaleTo then grows it to full size.
            actor.setScale(0.5f);

            actor.clearActions();
            actor.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.parallel(
                                    Actions.fadeIn(0.15f),
                                    Actions.scaleTo(
                                                    1, 1,
                                                    0.35f,
                                                    Interpolation.swingOut
                                            )
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Transform is turned off again once full size is reached, so
                                    // the buttons draw without a transform afterwards.
                                    actor.setTransform(false);
                                }
                            })
                    )
            );

            // Each later button waits 0.08 seconds longer.
            delay += 0.08f;
        }

    }

    /**
     * Same level-8 gate and selection as openShopCards, then scrolls the shop page to its tokens
     * section.
     */
    public void openShopTokens() {
        if (GameApp.getServices().getPlayerData().getLevel() < 8) return;
        if (selectedButton != shopButton) toggleShop();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.scrollToTokens();
    }

    /**
     * Unlike the other toggles, closing here also sets currentPage to null. The help delay is 0.2
     * seconds and uses the "ironium" material.
     */
    public void toggleSmelting(boolean force) {
        if (selectedButton == smeltingButton) {
            if (selectedButton.isLocked()) return;
            smeltingPage.hide();
            selectedButton.showDefault();

            selectedButton = null;
            // Because of this, scrollSmeltingToSlot can tell an open page from a closed one by
            // checking currentPage alone.
            currentPage = null;
        } else {
            if (selectedButton != null) {
                if (smeltingButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = smeltingButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = smeltingPage;
            currentPage.show();

            // Same one-time, level-3-only help as crafting, skipped when force is true.
            if (!force && (GameApp.getServices().getPlayerData().getLevel() == 3) && !smeltingHelpShown) {
                smeltingHelpShown = true;
                MaterialData ironiumPlateMaterial = GameApp.getServices().getGameData().getMaterialByID("ironium");
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getServices().getGameHelperManager().helpWithProduction(smeltingPage, ironiumPlateMaterial);
                    }
                }, 0.2f);
            }
        }
    }

    /**
     * When smelting is already open, the toggle closes it and no scroll happens; otherwise it
     * opens and scrolls to the slot.
     */
    public void scrollSmeltingToSlot(RecipeSlot recipeSlot) {
        openSmeltingPage();
        if (currentPage == smeltingPage) {
            smeltingPage.scrollToSlot(recipeSlot);
        }
    }

    public SmeltingProductionPage getSmeltingPage() {
        return smeltingPage;
    }

    public MenuPageButton getWarehouseButton() {
        return warehouseButton;
    }

    /**
     * The warehouse field is the lowest four bits, so masking alone gives the count with no shift.
     */
    public int getWarehouseNotifications() {
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & warehouseNotificationMask);
        return displayNotification;
    }

    public WarehousePage getWarehousePage() {
        return warehousePage;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Same toggle pattern; when opening with a non-null materialID, that material's item is
     * selected in the warehouse page after it is shown.
     */
    public void toggleWarehouse(String materialID) {
        if (selectedButton == warehouseButton) {
            if (selectedButton.isLocked()) return;
            warehousePage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else {
            if (selectedButton != null) {
                if (warehouseButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = warehouseButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = warehousePage;
            currentPage.show();

            // A null materialID, as passed by openWarehousePage and the warehouse button, just
            // opens the page.
            if (materialID != null) {
                warehousePage.selectMaterialItem(materialID);
            }
        }
    }

    public void openWarehousePage() {
        toggleWarehouse(null);
    }

    /**
     * Clears bits 8-11 and writes the new count there, keeping every other field. For example, a
     * count of 3 becomes 3 << 8, which is 0x300. The count must be between 0 and 15, or it spills
     * into the neighbouring fields.
     */
    public void setCraftingNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~craftingNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 8);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        // The badge is updated on the crafting button returned by the menu service, after the
        // value is saved.
        GameApp.getServices().getMenu().getCraftingButton().setNotification(getCraftingNotifications());
    }

    /**
     * Writes the count into bits 28-31; any count from 8 to 15 sets the sign bit of the stored
     * int.
     */
    public void setMakeryNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~makeryNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 28);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getMakeryButton().setNotification(getMakeryNotifications());
    }

    /**
     * Stores the office count in bits 24-27, then shows that count on the managers button.
     */
    public void setOfficeNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~officeNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 24);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getManagersButton().setNotification(getOfficeNotifications());
    }

    /**
     * Stores the managers count in bits 16-19. The permits button then shows the managers count
     * plus the business count, so its badge can reach 30.
     */
    public void setManagerNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~managersNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 16);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getBusinessPermitsButton().setNotification(getManagerNotifications() + getBusinessNotifications());
    }

    /**
     * Keeps overlayVisible and the backdrop's visibility in step.
     */
    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        if (visible) {
            dimOverlay.setVisible(true);
        } else {
            dimOverlay.setVisible(false);
        }
    }

    /**
     * Stores the business count in bits 12-15 and refreshes the permits button with the same
     * combined total as setManagerNotifications.
     */
    public void setBusinessNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~businessNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 12);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getBusinessPermitsButton().setNotification(getManagerNotifications()+getBusinessNotifications());
    }

    /**
     * Stores the shop count in bits 20-23 and refreshes the shop button's badge.
     */
    public void setShopNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();

        //erase bits
        notificationData = notificationData & ~shopNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 20);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getShopButton().setNotification(getShopNotifications());
    }

    /**
     * Stores the smelting count in bits 4-7 and refreshes the smelting button's badge.
     */
    public void setSmeltingNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();
        //erase bits
        notificationData = notificationData & ~smeltingNotificationMask;
        //insert new value
        notificationData = notificationData | (notificationCount << 4);

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getSmeltingButton().setNotification(getSmeltingNotifications());
    }

    /**
     * Uses no shift, because the warehouse field starts at bit 0.
     */
    public void setWarehouseNotifications(int notificationCount) {
        int notificationData = GameApp.getServices().getPlayerData().getMenuButtonNotifications();
        //erase bits
        notificationData = notificationData & ~warehouseNotificationMask;
        //insert new value
        notificationData = notificationData | notificationCount;

        GameApp.getServices().getPlayerData().setMenuButtonNotifications(notificationData);
        GameApp.getServices().getMenu().getWarehouseButton().setNotification(getWarehouseNotifications());
    }

    /**
     * The level argument is not read here; layoutButtons reads the player level from player data
     * itself.
     */
    public void refreshLayout(int level) {
        layoutButtons();
    }

    /**
     * Passes false, so opening from here can trigger the level-3 crafting help.
     */
    public void openCraftingPage() {
        toggleCrafting(false);
    }

    public void openMakeryPage() {
        toggleMakery(false);
    }

    public void openSmeltingPage() {
        toggleSmelting(false);
    }

    public int getCraftingNotifications() {
        // Masks bits 8-11, then shifts them down; for example, a packed value of 0x500 gives 5.
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & craftingNotificationMask)>> 8;
        return displayNotification;
    }

    public MenuPageButton getCraftingButton() {
        return craftingButton;
    }

    public CraftingProductionPage getCraftingPage() {
        return craftingPage;
    }

    public MenuPage getCurrentPage() {
        return currentPage;
    }

    public int getMakeryNotifications() {
        // The unsigned shift is needed because bit 31 is part of this field; a signed shift would
        // give a negative result for counts of 8 or more.
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & makeryNotificationMask)>>> 28;
        return displayNotification;
    }

    public MenuPageButton getMakeryButton() {
        return makeryButton;
    }

    public MakeryProductionPage getMakeryPage() {
        return makeryPage;
    }

    public MenuPageButton getManagersButton() {
        return managersButton;
    }

    public int getOfficeNotifications() {
        // The office mask does not reach bit 31, so the signed shift gives the right count here
        // and in the other getters.
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & officeNotificationMask)>> 24;
        return displayNotification;
    }

    public ManagersPage getManagersPage() {
        return managersPage;
    }

    public int getManagerNotifications() {
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & managersNotificationMask)>> 16;
        return displayNotification;
    }

    public Table getToolbarContainer() {
        return toolbarContainer;
    }

    public MenuPageButton getBusinessPermitsButton() {
        return businessPermitsButton;
    }

    public int getBusinessNotifications() {
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & businessNotificationMask)>> 12;
        return displayNotification;
    }

    public BusinessPermitsPage getBusinessPermitsPage() {
        return businessPermitsPage;
    }

    public MenuPageButton getShopButton() {
        return shopButton;
    }

    public int getShopNotifications() {
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & shopNotificationMask)>> 20;
        return displayNotification;
    }

    public ShopPage getShopPage() {
        return shopPage;
    }

    public int getSmeltingNotifications() {
        int displayNotification = (GameApp.getServices().getPlayerData().getMenuButtonNotifications() & smeltingNotificationMask)>> 4;
        return displayNotification;
    }

    public MenuPageButton getSmeltingButton() {
        return smeltingButton;
    }

    /**
     * Same toggle pattern, but the managers page is shown through its listener overload rather
     * than show().
     */
    public void selectManagers() {
        if (selectedButton == managersButton) {
            if (selectedButton.isLocked()) return;
            managersPage.hide();
            selectedButton.showDefault();
            selectedButton = null;
        } else {
            if (selectedButton != null) {
                if (managersButton.isLocked()) {
                    return;
                }
                selectedButton.showDefault();
            }
            selectedButton = managersButton;
            if (selectedButton.isLocked()) {
                return;
            }
            selectedButton.showHighlighted();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = managersPage;
            // The listener passed here has empty methods, so entry events from the managers page
            // have no effect on this menu.
            managersPage.show(new StringEntryListener() {
                @Override
                public void addEntry(String string) {

                }

                @Override
                public void updateEntry(String string) {

                }

                @Override
                public void remove(String string) {

                }
            });
        }
    }
}
