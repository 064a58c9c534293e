/*
 * Recipe picker for the LTE recipe building. show(controller, callback) rebuilds the list from
 * game data: non-hidden recipes the controller has unlocked go in first as UNLOCKED widgets, then
 * every other non-hidden recipe as a LOCKED one. One widget click path unlocks the recipe for
 * coins when its requirements pass and hands it to the callback; the other click path only
 * selects. Coin and level events refresh the locked widgets so their state follows the player. The
 * controller and callback from the latest show are shared by all widget listeners.
 */
package com.dralevia.robotopia.ui.dialogs.lte;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import ui.selectablelist.SelectableList;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.RecipeChooseDialogShowEvent;
import com.dralevia.robotopia.events.firebase.RecipeUnlockEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.widgets.RecipeWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpriteFactory;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LTEChooseRecipeDialog extends BaseDialog implements IObserver, AccountDialog {

    /**
     * Receives the chosen recipe both after a purchase-unlock and on a plain selection.
     */
    public interface SelectCallback {
        void onRecipeSelected(RecipeData recipe);
    }

    /**
     * Set by show() and read by the listeners, so every widget acts on the latest controller and
     * callback.
     */
    private KansasRecipeBuildingController controller;
    private SelectCallback selectCallback;

    /**
     * Widgets in the order they were added, kept so getFirstRecipeWidget can return the first; the
     * SelectableList holds them keyed by recipe id.
     */
    private Array<RecipeWidget> recipeWidgetList = new Array<>();

    private SelectableList<String, RecipeWidget> recipeWidgetListTable;

    public LTEChooseRecipeDialog() {

        setPrefSize(1511, 1087);

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        Label title = LabelFactory.createFull(LocalizationKey.DIALOG_CHOOSE_RECIPE_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        title.setAlignment(1);

        add(title).padTop(100f).growX().row();

        recipeWidgetListTable = new SelectableList<>(4);
        add(recipeWidgetListTable).grow().pad(41f, 118f, 94f, 117f);

        EventManager.getInstance().registerObserver(this);

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    // adds every recipe that is neither hidden nor unlocked yet, in locked state
    private void addNextLockedItem() {
        // Same filter as show() with the unlocked test inverted; after an unlock it runs again,
        // and locked widgets already listed are fetched back by id through getRecipeWidget instead
        // of rebuilt.
        Iterator iterator = GameApp.getLteState().getGameData().getRecipesList().iterator();
        while (iterator.hasNext()) {
            RecipeData recipeData = (RecipeData) iterator.next();
            if(recipeData.getMaterialData().getTags().contains(ItemTags.hiddenTag, false)) {
                continue;
            }

            if(controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {
                continue;
            }
            RecipeWidget recipeWidget = getRecipeWidget(recipeData);
            recipeWidget.setLockState(RecipeWidget.RecipeLockState.LOCKED);
            recipeWidgetList.add(recipeWidget);
            recipeWidgetListTable.addItem(recipeData.getId(), recipeWidget);
        }
    }

    private RecipeWidget createRecipeWidget(RecipeData recipeData) {
        // The requirements read the LTE manager at call time, so refreshState reflects current
        // coins and level: with unlock level 5 and the manager at level 4, hasRequiredLevel fails.
        RecipeWidget widget = UiFactory.createSelectorWidget(new RecipeWidget.RecipeRequirements() {
            @Override
            public boolean canAfford() {
                return GameApp.getLteState().getLteManager().canAffordCoins(recipeData.getUnlockPrice());
            }

            @Override
            public boolean hasRequiredLevel() {
                return GameApp.getLteState().getLteManager().getLevel() >= recipeData.getUnlockLevel();
            }
        });
        widget.setRecipe(recipeData);
        widget.setCraftListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The result of refreshState gates the purchase; the unlock event fires before the
                // controller records the unlock and the coins are spent.
                if(widget.refreshState()) {
                    RecipeUnlockEvent recipeUnlockEvent = EventManager.getInstance().obtainEvent(RecipeUnlockEvent.class);
                    recipeUnlockEvent.setId(recipeData.getId());
                    EventManager.getInstance().fireEvent(recipeUnlockEvent);

                    controller.unlockNewRecipe(recipeData.getId());
                    GameApp.getLteState().getLteManager().spendCoins(recipeData.getUnlockPrice());
                    widget.setLockState(RecipeWidget.RecipeLockState.UNLOCKED);
                    hide();
                    // Runs after the controller has recorded the new recipe, so addNextLockedItem
                    // skips it and re-adds only the remaining locked widgets.
                    addNextLockedItem();
                    selectCallback.onRecipeSelected(recipeData);
                } else {
                    // When the requirements fail, the sell helper is offered only if the LTE UI
                    // reports sell help available, with its sellable resources.
                    if(!GameApp.getLteState().getLteUi().isSellHelpAvailable()) {
                        return;
                    }
                    GameApp.getServices().getGameHelperManager().helpWithSellResources(GameApp.getLteState().getLteUi().getSellableResources());
                }
            }
        });

        widget.setUnlockListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Selection without purchase; when no callback is set, nothing happens and the
                // dialog stays open.
                if(selectCallback != null) {
                    selectCallback.onRecipeSelected(recipeData);
                    hide();
                }

            }
        });
        return widget;
    }

    /**
     * Keyed by recipe id so each id maps to one widget in the table; after the clear in show(),
     * every widget is created anew.
     */
    private RecipeWidget getRecipeWidget(RecipeData recipeData) {
        if(!recipeWidgetListTable.containsKey(recipeData.getId())) {
            return createRecipeWidget(recipeData);
        } else {
            return recipeWidgetListTable.getItem(recipeData.getId());
        }
    }

    @EventHandler(context = GameContext.LTE)
    public void onCoinsChangeEvent(CoinsChangeEvent event) {
        // Only LOCKED widgets are refreshed, because only their state depends on coins; this
        // handler is bound to the LTE context, while the level handler sets no context.
        Iterator iterator = recipeWidgetListTable.getItems().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry item = (ObjectMap.Entry) iterator.next();
            if(((RecipeWidget) item.value).getLockState() == RecipeWidget.RecipeLockState.LOCKED) {
                ((RecipeWidget) item.value).refreshState();
            }
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LTELevelChangeEvent event) {
        Iterator iterator = recipeWidgetListTable.getItems().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry item = (ObjectMap.Entry) iterator.next();
            if(((RecipeWidget) item.value).getLockState() == RecipeWidget.RecipeLockState.LOCKED) {
                ((RecipeWidget) item.value).refreshState();
            }
        }
    }

    public void show(KansasRecipeBuildingController buildingController, SelectCallback selectCallback) {
        // The callback and controller are set before any widget is built, and the items are
        // cleared first so getRecipeWidget creates fresh widgets instead of reusing those from the
        // previous show.
        this.selectCallback = selectCallback;

        recipeWidgetList.clear();
        recipeWidgetListTable.getItems().clear();

        controller = buildingController;

        Iterator iterator = GameApp.getLteState().getGameData().getRecipesList().iterator();
        while (iterator.hasNext()) {
            RecipeData recipeData = (RecipeData) iterator.next();
            if(recipeData.getMaterialData().getTags().contains(ItemTags.hiddenTag, false)) {
                continue;
            }

            // This pass adds unlocked recipes only; addNextLockedItem adds the locked ones
            // afterwards, so they follow all unlocked recipes.
            if(!buildingController.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {
                continue;
            }

            RecipeWidget recipeWidget = getRecipeWidget(recipeData);
            recipeWidget.setLockState(RecipeWidget.RecipeLockState.UNLOCKED);
            recipeWidgetList.add(recipeWidget);
            recipeWidgetListTable.addItem(recipeData.getId(), recipeWidget);
        }
        addNextLockedItem();
        // The show event carrying the controller is fired from the show callback, after the dialog
        // has been shown.
        show(new Runnable() {
            @Override
            public void run() {
                RecipeChooseDialogShowEvent recipeChooseDialogShowEvent = EventManager.getInstance().obtainEvent(RecipeChooseDialogShowEvent.class);
                recipeChooseDialogShowEvent.setController(buildingController);
                EventManager.getInstance().fireEvent(recipeChooseDialogShowEvent);

            }
        });
    }

    public RecipeWidget getFirstRecipeWidget() {
        // Array.get throws IndexOutOfBoundsException when no recipe has been added, as before the
        // first show; otherwise it returns the first unlocked recipe, or the first locked one when
        // none are unlocked.
        return recipeWidgetList.get(0);
    }
}
