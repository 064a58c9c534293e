/*
 * Shows a production building's recipe slots as material widgets and, while a booster is active, a
 * boost box with the multiplier and a live countdown. addSlot creates one MaterialSlot per
 * RecipeSlot, caches it and keeps an ordered list of the slots. updateSlots then lays out the
 * cached widgets for every FILLED slot, and switches to a compact grid when more than two are
 * filled. setBoosted rebuilds the rows table with or without the boost row and sets selectability
 * on all cached slots. While boosted, act refreshes the countdown each frame. All boost timing
 * comes from the controller.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.ui.widgets.MaterialSlot;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

public class RecipeBuildingPanel extends ControllerPanel<RecipeBuildingController<?>> {

    private final WrappingLabel titleLabel;
    private WrappingLabel noProductionLabel;

    private final WrappingLabel countLabel;
    protected Table rowsTable;

    protected Table boostRow;
    protected Table slotTable;
    private Table boostPanel;

    private WrappingLabel boostMultiplierLabel;

    /**
     * Widget cache keyed by recipe slot. addSlot adds entries and nothing here removes them, so
     * calling resetSlot and then addSlot reuses the same widget.
     */
    protected ObjectMap<RecipeSlot, MaterialSlot> slotsByItem = new ObjectMap<>();

    /**
     * Ordered list of the slots currently present. updateSlots reads only its size, to decide
     * whether to show the no-production label.
     */
    private Array<MaterialSlot> slots = new Array<>();

    /**
     * Only setBoosted writes this. act reads it to drive the countdown, and setSlotActive uses it
     * for selectability.
     */
    private boolean boosted;

    private final Measurable boostTimer;
    private final Measurable boostTimerAlt;

    public RecipeBuildingPanel(RecipeBuildingController<?> controller) {
        super(controller);
        setPrefSize(550,483);

        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_30, NamedColor.BLACK));
        contentTable.top();

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);

        // This label starts out as the only content of slotTable, and updateSlots adds it back
        // whenever the ordered slot list is empty.
        noProductionLabel = LabelFactory.createFull(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BURNT_SIENNA);
        noProductionLabel.setWrap(true);
        noProductionLabel.setAlignment(1);

        countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        countLabel.setWrap(true);
        countLabel.setAlignment(1);

        // width(0) combined with growX stops the wrapped label's preferred width from widening the
        // panel, so the cell takes the available width instead.
        contentTable.add(countLabel).growX().width(0).padTop(15).row();

        rowsTable = new Table();
        contentTable.add(rowsTable).grow();

        boostRow = new Table();
        boostRow.top();

        slotTable = new Table();
        slotTable.top();

        rowsTable.add(slotTable).pad(3, 15, 3, 15).grow();

        slotTable.add(noProductionLabel).growX();

        boostPanel = new Table();
        boostPanel.bottom();

        boostMultiplierLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.PASTEL_GREEN);
        boostMultiplierLabel.setAlignment(1);

        // getTimeMillis is the full boost duration and getFraction is the part already used
        // (duration minus remaining); both are 0 with no active booster. formatRemaining subtracts
        // one from the other to get the remaining time back.
        boostTimer = new Measurable() {
            @Override
            public float getFraction() {
                if(controller.hasActiveBooster()) {
                    return getTimeMillis() - controller.getActiveBoosterRemainingTime();
                }
                return 0;
            }

            @Override
            public long getTimeMillis() {
                if(controller.hasActiveBooster()) {
                    return controller.getActiveBoostDuration();
                }
                return 0;
            }
        };

        boostTimerAlt = new Measurable() {
            @Override
            public float getFraction() {
                if(controller.hasActiveBooster()) {
                    return getTimeMillis() - controller.getActiveBoosterRemainingTime();
                }
                return 0;
            }

            @Override
            public long getTimeMillis() {
                if(controller.hasActiveBooster()) {
                    return controller.getActiveBoostDuration();
                }
                return 0;
            }
        };

        Table boostBox = new Table();
        boostBox.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_40, NamedColor.PASTEL_GREEN));
        boostBox.left();
        boostBox.defaults().pad(5,20, 5, 20).growX();
        boostBox.add(boostMultiplierLabel).row();
        // titleLabel sits under the multiplier and shows the countdown that act writes.
        boostBox.add(titleLabel);
        boostPanel.add(boostBox).grow();

        LabelFactory.createWithSource(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_40, Palette.PASTEL_GREEN).setAlignment(1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // This runs on every act call with no throttling, so the countdown text is rebuilt each
        // frame while boosted.
        if(boosted) {
            Measurable boostTimer = this.boostTimer;
            if(boostTimer == null) return;
            titleLabel.setTextSource(LocalizationKey.COMMON_TEXT, formatRemaining(boostTimer));
        }
    }

    public void addSlot(RecipeSlot item) {
        if(!slotsByItem.containsKey(item)) {
            final MaterialData materialData = item.getRecipe().getMaterialData();
            MaterialSlot slot = UiFactory.createProgressLabel();
            slot.setMaterial(materialData);
            slotsByItem.put(item, slot);
        }

        // Dropped first, so a repeat call moves the slot to the end instead of listing it twice.
        slots.removeValue(slotsByItem.get(item), true);
        slots.add(slotsByItem.get(item));
    }

    /**
     * Empties slotTable and adds back the cached widget of each FILLED slot, in the order
     * itemSlots gives them. Filled slots with no cached widget are skipped.
     */
    public void updateSlots(Array<? extends RecipeSlot> itemSlots) {
        int counter = 0;
        slotTable.clearChildren();
        // The first pass counts FILLED slots so the layout mode is known before any widget is
        // placed.
        int totalSlots = 0;
        for (RecipeSlot itemSlot : itemSlots) {
            if(itemSlot.getState() == RecipeSlot.SlotState.FILLED) {
                totalSlots++;
            }
        }
        for (RecipeSlot itemSlot : itemSlots) {

            if(itemSlot.getState() == RecipeSlot.SlotState.FILLED) {
                MaterialSlot slot = slotsByItem.get(itemSlot);
                if (slot != null) {
                    slot.setOnActivate(itemSlot);
                    // With more than two filled slots, the widgets become compact locked cells
                    // placed side by side; with one or two, each gets its own full-width row 90
                    // high. For example, 3 filled slots give locked cells and 2 give two stacked
                    // rows.
                    boolean rows = totalSlots > 2;
                    slot.setLocked(rows);
                    final MaterialData itemBData = itemSlot.getRecipe().getMaterialData();
                    slot.setMaterial(itemBData);

                    if (slot.isLocked()) {
                        slotTable.add(slot).pad(10);
                        // counter counts every filled slot, including ones with no cached widget,
                        // so the only row break comes after the fifth filled slot (counter 4).
                        // Later cells all go on the next row.
                        if (counter == 4) {
                            slotTable.row();
                        }
                    } else {
                        slotTable.add(slot).height(90).growX().padBottom(11).row();
                    }
                }
                counter++;
            }
        }

        // This check uses the ordered list kept by addSlot and resetSlot, not the number of filled
        // slots laid out above.
        if(slots.size == 0) {
            slotTable.add(noProductionLabel).growX();
        }
    }

    /**
     * Clears rowsTable and boostRow and adds slotTable back, so it can be called again with either
     * value without duplicating cells.
     */
    public void setBoosted(boolean show) {
        boosted = show;
        rowsTable.clearChildren();
        boostRow.clearChildren();

        if(boosted) {
            rowsTable.add(boostRow).growX().height(150).pad(5, 0, 15, 0).row();
            rowsTable.add(slotTable).grow().pad(3);
            // The multiplier is read only here, so a changed multiplier appears only after another
            // setBoosted call.
            boostMultiplierLabel.setTextSource(LocalizationKey.RECIPE_BOOSTED, ((RecipeBuildingController)controller).getActiveBoostMultiplier());
            boostRow.add(boostPanel).grow();
        } else {
            rowsTable.add(slotTable).grow().pad(3);
        }

        // Every cached widget, whether laid out or not, is selectable exactly when the panel is
        // boosted.
        for (MaterialSlot slot : slotsByItem.values()) {
            slot.setSelectable(boosted);
        }
    }

    /**
     * Does nothing for a slot that was never passed to addSlot. Active shows the widget's normal
     * look, and inactive shows its selected look.
     */
    public void setSlotActive(RecipeSlot itemSlot, boolean active) {
        if(slotsByItem.containsKey(itemSlot)) {
            slotsByItem.get(itemSlot).setSelectable(boosted);
            if (active) {
                slotsByItem.get(itemSlot).showNormal();
            } else {
                slotsByItem.get(itemSlot).showSelected();
            }
        }
    }

    /**
     * Example: duration 60000 and remaining 15000 give a fraction of 45000, so 60000 - 45000 =
     * 15000 is formatted. With no booster both are 0, and 0 is formatted. The difference is cast
     * to int before formatting.
     */
    public String formatRemaining(Measurable boostTimer) {
        return TimeFormatter.formatClockAlways((int)(boostTimer.getTimeMillis() - boostTimer.getFraction()), true);
    }

    /**
     * Removes the widget from the ordered list by equals. The cache entry stays, so addSlot can
     * bring the same widget back.
     */
    public void resetSlot(RecipeSlot itemSlot) {
        MaterialSlot slot = slotsByItem.get(itemSlot);
        slots.removeValue(slot, false);
    }

    /**
     * Writes to countLabel, the wrapping label at the top of contentTable, not to titleLabel.
     */
    public void setTitleText(LocalizationKey key) {
        countLabel.setTextSource(key);
    }

    public void onIndexChanged(int index) {

    }
}
