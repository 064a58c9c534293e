package com.dralevia.robotopia.ui.widgets;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

import com.dralevia.robotopia.ui.dialogs.StringEntryListener;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import simulation.Producer;
import ui.bars.ProgressBase;

/**
 * View of one production slot of a smelting, crafting or makery building. Its content follows
 * the slot state: a locked slot shows the level it needs or its coin price, a slot being unlocked
 * shows the unlock timer with a finish-now button, an empty slot asks for a recipe, and a filled
 * slot shows the product, the ingredient stock, the production timer and the speed. Taps are
 * passed to the ProductionListener bound by the building controller.
 */
public class ProductionWidget extends TimedBackgroundGroup {

    /**
     * Actions of a slot view, implemented by the building controller for each slot.
     */
    public interface ProductionListener {
        void onOutputClicked(ProductionWidget widget);

        void onUnlocked();

        void onUnlockRequested();

        void addMaterial(String master, int slot);

        void removeMaterial(String master, int slot);

        void cancel();
    }

    private ProductionListener listener;
    private RecipeSlot.SlotState state = RecipeSlot.SlotState.EMPTY;
    private RecipeData recipe;
    private Producer.ProductionType type;

    private int slotNumber;
    private String buildingId;
    private String masterId;
    private long cost;
    private int requiredLevel;
    private boolean unlockable;
    private boolean unlocking;
    private boolean stopped;
    private boolean isLte;

    private float totalBoost = 1f;
    private float buildingBoost = 1f;

    private final Table content = new Table();

    private final Image outputIcon;
    private final Table outputButton = new Table();
    private final Table textButton = new Table();
    private final WrappingLabel outputLabel;
    private final WrappingLabel speedLabel;
    private final WrappingLabel statusLabel;
    private final Table ingredientsRow = new Table();
    private final ObjectMap<String, WrappingLabel> ingredientLabels = new ObjectMap<>();
    private final ProgressBase productionBar;
    private final ProgressBase lockBar;
    private final Image masterIcon;

    private final WrappingLabel lockLabel;
    private final TimedBackgroundGroup unlockButton;
    private final WrappingLabel costLabel;
    private final TimedBackgroundGroup finishButton;
    private final TimedBackgroundGroup cancelButton;

    public ProductionWidget() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.CORNFLOWER));
        setPrefSize(420, 640);

        outputIcon = new Image();
        outputIcon.setScaling(Scaling.fit);
        outputButton.add(outputIcon).grow();
        outputButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null && state != RecipeSlot.SlotState.LOCKED) {
                    listener.onOutputClicked(ProductionWidget.this);
                }
            }
        });

        outputLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        outputLabel.setAlignment(Align.center);
        outputLabel.setWrap(true);
        textButton.add(outputLabel).growX();
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null && state != RecipeSlot.SlotState.LOCKED) {
                    listener.onOutputClicked(ProductionWidget.this);
                }
            }
        });

        speedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        speedLabel.setAlignment(Align.center);

        statusLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BURNT_SIENNA);
        statusLabel.setAlignment(Align.center);

        productionBar = new ProgressBase(ProgressBase.Mode.TIME, NamedColor.DARK_CERULEAN, NamedColor.SHAMROCK, true);
        lockBar = new ProgressBase(ProgressBase.Mode.TIME, NamedColor.DARK_CERULEAN, NamedColor.SANDSTORM, true);

        masterIcon = new Image(SpriteFactory.getDrawable("ui-managers-icon"), Scaling.fit);
        masterIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null && masterId != null) {
                    listener.removeMaterial(masterId, slotNumber);
                } else if (listener != null) {
                    showMasterSelection();
                }
            }
        });

        lockLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        lockLabel.setAlignment(Align.center);
        lockLabel.setWrap(true);

        costLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        costLabel.setAlignment(Align.center);
        unlockButton = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-main-green-button"));
        unlockButton.add(new Image(SpriteFactory.getDrawable("ui-coin-icon"), Scaling.fit)).size(51).padRight(10).padBottom(10);
        unlockButton.justAdd(costLabel).padBottom(10);
        unlockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) listener.onUnlockRequested();
            }
        });

        finishButton = labelButton("ui-main-yellow-button", LocalizationKey.COMMON_FINISH_NOW);
        finishButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) listener.onUnlocked();
            }
        });

        cancelButton = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-main-blue-button"));
        cancelButton.add(new Image(SpriteFactory.getDrawable("ui-close-icon"), Scaling.fit)).size(50).pad(10, 20, 20, 20);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) listener.cancel();
            }
        });

        // The icon, which the tutorials enable, takes the taps; they bubble up to the button.
        outputButton.setTouchable(Touchable.childrenOnly);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(outputIcon);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(textButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(unlockButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(finishButton);

        add(content).grow().pad(20);
        refresh();
    }

    /**
     * Opens the master choice for this slot (slot numbers count from 1, the skill slots from 0);
     * masters focused on this building's kind of production are highlighted. The chosen master is
     * assigned through the listener, and an upgrade asked for on a card upgrades that master.
     */
    private void showMasterSelection() {
        Set<String> focus = new HashSet<>();
        if (getType() != null) focus.add(getType().name().toLowerCase(Locale.US));
        GameApp.getServices().getDialogManager().showMasterSelection(new StringEntryListener() {
            @Override
            public void addEntry(String master) {
                listener.addMaterial(master, slotNumber);
            }

            @Override
            public void updateEntry(String master) {
                if (GameApp.getServices().getPlayerData().canUpgradeMaster(master)) {
                    GameApp.getServices().getPlayerData().upgradeMasterLevel(master);
                }
            }

            @Override
            public void remove(String master) {
                listener.removeMaterial(master, slotNumber);
            }
        }, masterId, focus, buildingId, slotNumber - 1);
    }

    private static TimedBackgroundGroup labelButton(String background, LocalizationKey key) {
        TimedBackgroundGroup button = new TimedBackgroundGroup(SpriteFactory.getDrawable(background));
        WrappingLabel label = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(Align.center);
        button.justAdd(label).growX().pad(0, 15, 10, 15);
        return button;
    }

    public void setListener(ProductionListener listener) {
        this.listener = listener;
    }

    public RecipeSlot.SlotState getState() {
        return state;
    }

    public void setState(RecipeSlot.SlotState state) {
        this.state = state;
        if (state != RecipeSlot.SlotState.FILLED) stopped = false;
        refresh();
    }

    /**
     * Slot index passed back to the listener when the master of this slot is removed.
     */
    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    /**
     * Id of the building that owns the slot.
     */
    public void setRecipeId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    /**
     * Master assigned to the slot, or null; a tap on the master icon asks the listener to remove
     * this master, or, with none, opens the master choice for the slot.
     */
    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setType(Producer.ProductionType type) {
        this.type = type;
        applyTypeStyle();
    }

    /**
     * Kind of production of the owning building; before setType, it is read from the building id
     * (null for an unknown building).
     */
    public Producer.ProductionType getType() {
        if (type != null || buildingId == null) return type;
        switch (buildingId) {
            case "smelting_building":
                return Producer.ProductionType.SMELTING;
            case "crafting_building":
                return Producer.ProductionType.CRAFTING;
            case "makery_building":
                return Producer.ProductionType.MAKERY;
            default:
                return null;
        }
    }

    /**
     * Tints the slot background after the kind of production and rebuilds the content, for
     * example after a level change unlocked something.
     */
    public void applyTypeStyle() {
        NamedColor tint = NamedColor.CORNFLOWER;
        Producer.ProductionType kind = getType();
        if (kind == Producer.ProductionType.CRAFTING) {
            tint = NamedColor.SKY_BLUE;
        } else if (kind == Producer.ProductionType.MAKERY) {
            tint = NamedColor.BRIGHT_LAVENDER;
        }
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", tint));
        refresh();
    }

    /**
     * Shows the speed again after the skill multipliers changed.
     */
    public void refreshMultipliers() {
        updateSpeedLabel();
    }

    /**
     * isLte looks the ingredients up in the event's data instead of the main game's.
     */
    public void setLte(boolean isLte) {
        this.isLte = isLte;
    }

    public void setRecipe(RecipeData recipe) {
        this.recipe = recipe;
        ingredientLabels.clear();
        ingredientsRow.clearChildren();
        if (recipe != null) {
            for (ObjectIntMap.Entry<String> ingredient : recipe.getIngredientsMap()) {
                MaterialData material = isLte ? GameApp.getLteState().getGameData().getMaterialByID(ingredient.key) : GameApp.getServices().getGameData().getMaterialByID(ingredient.key);
                WrappingLabel amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
                amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + ingredient.value);
                ingredientLabels.put(ingredient.key, amountLabel);
                if (material != null) {
                    ingredientsRow.add(new Image(MaterialIconCache.getIcon(material), Scaling.fit)).size(60).padRight(5);
                }
                ingredientsRow.add(amountLabel).padRight(20);
            }
        }
        refresh();
    }

    /**
     * Shows the stock of an ingredient of the current recipe over the amount one cycle needs, after
     * a warehouse change of that material; other materials are ignored.
     */
    public void updateMaterialAmount(String materialId, int change, int amount) {
        WrappingLabel label = ingredientLabels.get(materialId);
        if (label == null) return;
        int need = recipe.getIngredientsMap().get(materialId, 0);
        label.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount) + "/" + NumberFormatter.formatAuto(need));
        label.setColor(amount >= need ? Palette.DARK_SLATE_GRAY.getColor() : UiColors.burntSienna);
    }

    public void setTotalBoost(float totalBoost) {
        this.totalBoost = totalBoost;
        updateSpeedLabel();
    }

    public void setBuildingBoost(float buildingBoost) {
        this.buildingBoost = buildingBoost;
        updateSpeedLabel();
    }

    /**
     * Shows the given fraction on the production bar.
     */
    public void setRobotBoost(float progress) {
        productionBar.setValue(progress);
    }

    private void updateSpeedLabel() {
        speedLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + String.format(Locale.US, "%.2f", totalBoost * buildingBoost));
    }

    public void setTimer(Measurable productionTimer) {
        stopped = false;
        productionBar.setTimer(productionTimer);
        refresh();
    }

    public void setStopped() {
        stopped = true;
        productionBar.clearTimer();
        refresh();
    }

    /**
     * Coin price of unlocking this slot.
     */
    public void setCoinsAmount(long cost) {
        this.cost = cost;
        costLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(cost));
        refreshAffordability();
    }

    public boolean canAffordCost() {
        return isLte ? GameApp.getLteState().getLteWorld().canAffordCoins(cost) : GameApp.getServices().getPlayerData().canAffordCoins(cost);
    }

    /**
     * Shows the unlock price again, in the colour that matches the player's coins.
     */
    public void resetCoinsView() {
        unlocking = false;
        unlockable = true;
        refresh();
    }

    public void refreshAffordability() {
        costLabel.setColor(canAffordCost() ? UiColors.white : UiColors.burntSienna);
    }

    /**
     * show false: the unlock is running, so the unlock timer and finish-now button are shown
     * instead of the price.
     */
    public void showUnlocked(boolean show) {
        unlocking = !show;
        refresh();
    }

    public void setCostTimer(Measurable lockTimer) {
        lockBar.setTimer(lockTimer);
    }

    public void showUnlockable() {
        unlockable = true;
        refresh();
    }

    public void showLocked(int level) {
        unlockable = false;
        setRequiredLevel(level);
    }

    public void setRequiredLevel(int level) {
        this.requiredLevel = level;
        refresh();
    }

    /**
     * Rebuilds the content for the current state.
     */
    public void refresh() {
        content.clearChildren();
        content.top();
        if (state == RecipeSlot.SlotState.LOCKED) {
            content.add(new Image(SpriteFactory.getDrawable("ui-lock-icon"), Scaling.fit)).size(120).padTop(60).row();
            if (unlocking) {
                lockLabel.setTextSource(LocalizationKey.PRODUCTION_SLOT_UNLOCKING);
                content.add(lockLabel).growX().padTop(30).row();
                content.add(lockBar).growX().height(60).padTop(20).row();
                content.add(finishButton).size(340, 114).padTop(30);
            } else if (unlockable) {
                lockLabel.setTextSource(LocalizationKey.UNLOCK_NEW_SLOT);
                content.add(lockLabel).growX().padTop(30).row();
                content.add(unlockButton).size(340, 114).padTop(30);
                refreshAffordability();
            } else {
                lockLabel.setTextSource(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);
                content.add(lockLabel).growX().padTop(30);
            }
            return;
        }

        if (recipe == null || state == RecipeSlot.SlotState.EMPTY) {
            outputIcon.setDrawable(SpriteFactory.getDrawable("ui-green-plus-icon"));
            outputLabel.setTextSource(LocalizationKey.PRODUCTION_SLOT_SELECT_RECIPE);
            content.add(outputButton).size(200).padTop(60).row();
            content.add(textButton).growX().padTop(20);
            return;
        }

        outputIcon.setDrawable(MaterialIconCache.getIcon(recipe.getMaterialData()));
        outputLabel.setTextSource(LocalizationKey.find(app.text.KeyCategory.MATERIAL, recipe.getMaterialData().getId()));
        content.add(masterIcon).size(80).right().row();
        content.add(outputButton).size(200).row();
        content.add(textButton).growX().padTop(10).row();
        content.add(ingredientsRow).padTop(10).row();
        if (stopped) {
            statusLabel.setTextSource(LocalizationKey.PRODUCTION_SLOT_STOPPED);
            content.add(statusLabel).growX().padTop(10).row();
        } else {
            content.add(productionBar).growX().height(60).padTop(10).row();
        }
        content.add(speedLabel).growX().padTop(10).row();
        content.add(cancelButton).size(114).padTop(10);
    }

    /**
     * The product icon; a tap on it opens the recipe choice.
     */
    public Image getView() {
        return outputIcon;
    }

    /**
     * The table holding the product icon, which takes the taps that open the recipe choice.
     */
    public Table getRecipeButton() {
        return outputButton;
    }

    /**
     * The table holding the product name ("select recipe" on an empty slot); a tap on it opens
     * the recipe choice as well.
     */
    public Table getTextButton() {
        return textButton;
    }

    /**
     * The area that shows the slot state; taps on its parts reach it as they bubble up.
     */
    public Table getStateActor() {
        return content;
    }

    public Image getManagerButton() {
        return masterIcon;
    }

    /**
     * The price button of a locked slot.
     */
    public Table getIconActor() {
        return unlockButton;
    }

    public WrappingLabel getNameLabel() {
        return outputLabel;
    }
}
