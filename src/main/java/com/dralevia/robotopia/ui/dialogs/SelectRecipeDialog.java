/*
 * Lets the player pick or unlock a recipe for the building behind a RecipeBuildingController. show
 * fills a selectable list with the recipes whose material carries the controller's tag: unlocked
 * ones first, then, through addNextLockedItem, every tagged recipe not yet unlocked, marked
 * LOCKED. The craft listener pays coins and unlocks a recipe, while the unlock listener just
 * reports the choice; both close the dialog and call the RecipeSelectCallback. Coin and level
 * change events refresh the locked widgets so their requirement state stays current.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.UiFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.RecipeChooseDialogShowEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.RecipeUnlockEvent;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.selectablelist.SelectableList;

public class SelectRecipeDialog extends BaseDialog implements IObserver, AccountDialog {

    private final SelectableList<String, RecipeWidget> recipeWidgetListTable;
    /**
     * Mirrors the list contents in insertion order. getFirstRecipeWidget reads index 0, so it
     * relies on show adding unlocked recipes first.
     */
    private final Array<RecipeWidget> recipeWidgetList = new Array<>();

    private RecipeSelectCallback selectCallback;

    /**
     * Set by show and read by addNextLockedItem and the craft listener, so both need show to have
     * run first.
     */
    private RecipeBuildingController controller;

    public SelectRecipeDialog() {


        setPrefSize(1673f, 1122f);
        padLeft(41f).padRight(68f);
        padTop(157f).padBottom(64f);

        recipeWidgetListTable = new SelectableList<>(4);

        recipeWidgetListTable.center();
        recipeWidgetListTable.setSpacingLeft(25f);
        recipeWidgetListTable.setSpacingTop(32f);
        add(recipeWidgetListTable).grow();

        setDialogTitle(LocalizationKey.DIALOG_CHOOSE_RECIPE_TITLE);

        EventManager.getInstance().registerObserver(this);

        setupSmallDialog();

    }

    /**
     * Skips recipes that are already unlocked or already listed, so a repeat call adds only
     * recipes still missing. The recipe just unlocked is skipped because the controller now
     * reports it as unlocked.
     */
    private void addNextLockedItem() {
        Array<RecipeData> allRecipes = GameApp.getServices().getGameData().getRecipesList();
        for (RecipeData recipeData : allRecipes) {
            if (recipeData.getMaterialData().getTags().contains(controller.getRecipeTag(), false)) {
                if (controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)
                        || recipeWidgetListTable.containsKey(recipeData.getId())) {
                    continue;
                }

                RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                recipeWidget.setLockState(RecipeWidget.RecipeLockState.LOCKED);
                recipeWidgetList.add(recipeWidget);

                recipeWidgetListTable.addItem(recipeData.getId(), recipeWidget);
            }
        }
    }

    private RecipeWidget createRecipeWidget(RecipeData recipeData) {
        RecipeWidget recipeWidget;
        // The requirement checks read player data on every call, so a widget built earlier still
        // sees current coins and level whenever refreshState runs.
        recipeWidget = UiFactory.createSelectorWidget(new RecipeWidget.RecipeRequirements() {
            @Override
            public boolean canAfford() {
                return GameApp.getServices().getPlayerData().canAffordCoins(recipeData.getUnlockPrice());
            }

            @Override
            public boolean hasRequiredLevel() {
                return GameApp.getServices().getPlayerData().getLevel() >= recipeData.getUnlockLevel();
            }
        });
        recipeWidget.setRecipe(recipeData);

        recipeWidget.setCraftListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only when refreshState allows it are the unlock event fired, the controller
                // updated and the unlock price spent, in that order.
                if (recipeWidget.refreshState()) {
                    RecipeUnlockEvent recipeUnlockEvent = EventManager.getInstance().obtainEvent(RecipeUnlockEvent.class);
                    recipeUnlockEvent.setId(recipeData.getId());
                    EventManager.getInstance().fireEvent(recipeUnlockEvent);

                    controller.unlockNewRecipe(recipeData.getId());
                    GameApp.getServices().getPlayerData().spendCoins(recipeData.getUnlockPrice(),OriginType.unlock, Origin.recipe);

                    recipeWidget.setLockState(RecipeWidget.RecipeLockState.UNLOCKED);
                    hide();
                    // Runs after unlockNewRecipe, so the newly unlocked recipe is not re-added as
                    // locked.
                    addNextLockedItem();
                    selectCallback.onRecipeSelected(recipeData);

                } else {
                    // Only a coin shortfall gets feedback here. Players at level 10 or above see
                    // the not-enough-coins dialog with the price, and lower levels get a warehouse
                    // tooltip on the craft button; any other refusal does nothing.
                    if (!GameApp.getServices().getPlayerData().canAffordCoins(recipeData.getUnlockPrice())) {
                        if (GameApp.getServices().getPlayerData().getLevel() > 9) {
                            GameApp.getServices().getDialogManager().showNotEnoughCoins( recipeData.getUnlockPrice());
                        } else {
                            GameApp.getServices().getTooltipManager().showNavigateWarehouseTooltip(recipeWidget.getCraftButton());
                        }
                    }
                }
            }
        });
        recipeWidget.setUnlockListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Unlike the craft path, this path ignores clicks when no callback has been set.
                if (selectCallback != null) {
                    selectCallback.onRecipeSelected(recipeData);
                    hide();
                }
            }
        });
        return recipeWidget;
    }

    /**
     * Returns the widget already listed under this id, otherwise builds a new one. A new widget is
     * not added to the list here; callers do that.
     */
    private RecipeWidget getRecipeWidget(RecipeData recipeData) {
        if(!recipeWidgetListTable.containsKey(recipeData.getId())) {
            return createRecipeWidget(recipeData);
        }
        return recipeWidgetListTable.getItem(recipeData.getId());
    }

    /**
     * Ids not in the list are ignored, here and in scrollToRecipeWidget.
     */
    public void highlightRecipe(String id) {
        if (recipeWidgetListTable.getItem(id) != null) {
            recipeWidgetListTable.getItem(id).playShimmer();
        }
    }

    /**
     * Only LOCKED widgets are refreshed, because coin and level changes matter only for whether a
     * recipe can be unlocked.
     */
    @EventHandler(context = GameContext.GAME)
    public void onCoinsChangeEvent(CoinsChangeEvent event) {
        for (ObjectMap.Entry<String, RecipeWidget> recipeWidgetEntry : recipeWidgetListTable.getItems()) {
            if (recipeWidgetEntry.value.getLockState() == RecipeWidget.RecipeLockState.LOCKED) {
                recipeWidgetEntry.value.refreshState();
            }
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
        for (ObjectMap.Entry<String, RecipeWidget> recipeWidgetEntry : recipeWidgetListTable.getItems()) {
            if (recipeWidgetEntry.value.getLockState() == RecipeWidget.RecipeLockState.LOCKED) {
                recipeWidgetEntry.value.refreshState();
            }
        }
    }

    public void scrollToRecipeWidget(String id) {
        if (recipeWidgetListTable.getItem(id) != null) {
            recipeWidgetListTable.scrollToKey(id);
        }
    }

    public void show(RecipeBuildingController controller, RecipeSelectCallback callback) {
        this.selectCallback = callback;

        // Both collections are emptied so widgets from a previous controller do not linger.
        recipeWidgetList.clear();
        recipeWidgetListTable.getItems().clear();

        // Assigned before the loop below and before addNextLockedItem, since both read it.
        this.controller = controller;

        // at level 5, top up coins so the hyper-wrench recipe can always be unlocked
        if (GameApp.getServices().getPlayerData().getLevel() == 5) {
            String id = "hyper-wrench";
            if (!controller.getUnlockedRecipesArray().contains(id, false)) {
                RecipeData recipeById = GameApp.getServices().getGameData().getRecipeByID(id);
                int unlockPrice = recipeById.getUnlockPrice();

                if (!GameApp.getServices().getPlayerData().canAffordCoins(unlockPrice)) {
                    // Adds exactly the shortfall. For example, a price of 500 with 320 coins adds
                    // 180, leaving the player with the unlock price.
                    int delta = (int) (unlockPrice - GameApp.getServices().getPlayerData().getCoins());
                    GameApp.getServices().getPlayerData().addCoins(delta, OriginType.game_helpers, "hyper-wrench-help");
                }
            }
        }

        Array<RecipeData> allRecipes = GameApp.getServices().getGameData().getRecipesList();
        for (RecipeData recipeData : allRecipes) {
            // Unlocked recipes are added in the game data's recipe order; the locked ones follow
            // from addNextLockedItem.
            if (recipeData.getMaterialData().getTags().contains(controller.getRecipeTag(), false)) {
                if (!controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {
                    continue;
                }

                RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                recipeWidget.setLockState(RecipeWidget.RecipeLockState.UNLOCKED);
                recipeWidgetList.add(recipeWidget);

                recipeWidgetListTable.addItem(recipeData.getId(), recipeWidget);
            }
        }

        addNextLockedItem();

        // The runnable given to the base show fires a RecipeChooseDialogShowEvent carrying this
        // controller.
        show(() -> {
            RecipeChooseDialogShowEvent event = EventManager.getInstance().obtainEvent(RecipeChooseDialogShowEvent.class);
            event.setController(controller);
            EventManager.getInstance().fireEvent(event);
        });
    }

    /**
     * Returns null for ids that are not in the list.
     */
    public Actor getRecipeWidget(String id) {
        if (recipeWidgetListTable.getItem(id) != null) {
            return recipeWidgetListTable.getItem(id);
        }
        return null;
    }

    public interface RecipeSelectCallback {
        void onRecipeSelected(RecipeData recipeData);
    }

    public void disableScrolling() {
        recipeWidgetListTable.disableScrolling();
    }

    public void enableScrolling() {
        recipeWidgetListTable.enableScrolling();
    }

    /**
     * Array.get throws when the list is empty, so at least one tagged recipe must have been listed
     * by show.
     */
    public RecipeWidget getFirstRecipeWidget() {
        return (RecipeWidget) recipeWidgetList.get(0);
    }
}
