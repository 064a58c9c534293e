/*
 * Draws one bunker floor panel and swaps its content between five layouts (passive, in progress,
 * place, completed and locked) each time setState is called. The layouts share one set of widgets:
 * mainRow, detailsColumn, iconColumn, infoColumn, timeLabel, itemImage and rewardCard. Each build
 * method therefore clears and reattaches these widgets instead of creating new ones. Floor data
 * comes from the BunkerFloorController, and clicks call back into it to start, finish or place
 * items. act drives a countdown once per second and a per-frame crystal price while an item is in
 * progress, and onWarehouseChange refreshes the ingredient slots and the craft button.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.data.gamedata.SecretFloorData;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.CrystalPurchaseButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.bars.ProgressBase;

/**
 * The inherited controller field is the source of all floor data and the target of button actions;
 * contentTable is where buildLayout places the header and the content area.
 */
public class BunkerFloorView extends ControllerPanel<BunkerFloorController> {

    /**
     * Current layout; null until the first setState call, which is why act and secondlyAct check
     * for null.
     */
    private BunkerFloorState state;
    /**
     * Seconds since the last countdown refresh; starting at 1 makes the first act call refresh at
     * once, e.g. with delta 0.016 it becomes 1.016, past the 1.008 threshold.
     */
    private float secondsTimer = 1f;
    /**
     * Price of finishing now, recomputed every frame in act while IN_PROGRESS and read by the
     * finish-now click handler at the moment of the click.
     */
    private int crystalCost;
    /**
     * Passive-view ingredient slots keyed by material id, so onWarehouseChange can mark each
     * available or not; put replaces an earlier slot that has the same id.
     */
    private final ObjectMap<String, CargoContractDialog.MaterialSlot> materialSlots = new ObjectMap<>();
    private final Table headerTable;
    private final Table contentContainer;
    /**
     * One root table per state; setState empties contentContainer before adding one of them, so at
     * most one is shown.
     */
    private final Table passiveTable, lockedTable, inProgressTable, placeTable, completedTable;
    /**
     * Half-transparent black cover laid over craftButton while ingredients are missing.
     */
    private final Table craftOverlay;
    /**
     * Shared containers reused by several layouts; each build method clears them before refilling.
     */
    private final Table mainRow, detailsColumn;
    private final Table iconColumn;
    private final Table infoColumn;
    /**
     * Sits in an iconColumn cell in the passive and in-progress layouts, and floats as a free
     * child of iconColumn in the place layout; exposed through getRewardCard.
     */
    private final RewardCard rewardCard;
    private final ProgressBase progressBar;
    /**
     * Feeds progressBar; both methods query the controller on every call, so the bar follows the
     * current item without being rebuilt.
     */
    private final Measurable progressModel;

    /**
     * updateView fills timeLabel with the current item's localized name, not a time; secondsLabel
     * shows the countdown.
     */
    private final WrappingLabel titleLabel, progressLabel,timeLabel, requiredItemsLabel, secondsLabel;
    private final Image statusIcon;
    /**
     * Reused across rebuilds, so its click listener is attached only once (see finishNowListener).
     */
    private final CrystalPurchaseButton finishNowButton;
    /**
     * One image reused by every layout; each build sets its drawable from the current item id.
     */
    private final Image itemImage;

    /**
     * Recreated on each passive build and null until the first one; updateCraftButton returns
     * unless the state is PASSIVE, so it never touches the null value.
     */
    private LabeledButton craftButton;
    /**
     * Kept so buildInProgressView attaches the listener only on its first run.
     */
    private ClickListener finishNowListener;

    /**
     * Creates all shared widgets once, wires the status icon and text into iconColumn, then lays
     * out header and content; no state layout appears until setState is called.
     */
    public BunkerFloorView(BunkerFloorController controller) {
        super(controller);
        setPrefHeightOnly(450);
        this.headerTable = new Table();
        this.contentContainer = new TimedBackgroundGroup();
        this.passiveTable = new Table();
        this.lockedTable = new Table();
        this.inProgressTable = new Table();
        this.placeTable = new Table();
        this.completedTable = new Table();
        this.rewardCard = new RewardCard();
        this.craftOverlay = new TimedBackgroundGroup();
        this.craftOverlay.setBackground(
                SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-16", Opacity.OPACITY_50, NamedColor.BLACK));

        this.mainRow = new Table();
        this.detailsColumn = new Table();
        this.iconColumn = new Table();
        this.infoColumn = new TimedBackgroundGroup();

        this.progressBar = UiFactory.createNamedProgressBar(ProgressBase.Mode.TIME,
                "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        this.progressBar.setFillTint(NamedColor.TIGERS_EYE.getColor());
        this.progressBar.setPadding(5);
        this.progressModel = new Measurable() {
            @Override
            public float getFraction() {
                return controller.getRemainingTime();
            }

            @Override
            public long getTimeMillis() {
                return controller.getItemData().duration;
            }
        };


        this.titleLabel = LabelFactory.createFull(LocalizationKey.BUNKER_FLOOR_IN_PROGRESS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        this.progressLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        this.timeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        this.requiredItemsLabel = LabelFactory.createFull(LocalizationKey.BUNKER_REQUIRED_ITEMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        this.secondsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        // Alignment 1 centers the text, as in every setAlignment(1) call in this class.
        this.secondsLabel.setAlignment(1);
        this.requiredItemsLabel.setAlignment(1);
        this.timeLabel.setAlignment(1);
        this.timeLabel.setFitting(true);


        this.contentContainer.setBackground(SpriteFactory.getDrawable("ui-mining-floor-tile"));
        // These defaults apply to whichever state table is later added, giving each the same
        // growth and padding.
        this.contentContainer.defaults().grow().pad(30).padLeft(80);
        final Table resourceSlot = new TimedBackgroundGroup();
        final Table textSlot = new TimedBackgroundGroup();

        // Row order: status icon slot, title and progress text, timeLabel, then rewardCard; later
        // builds remove timeLabel and rewardCard and re-add them where each layout needs them.
        iconColumn.add(resourceSlot).size(82).padLeft(11f);
        iconColumn.add(textSlot).grow().padLeft(10);
        iconColumn.add(this.timeLabel).padRight(11f);
        iconColumn.add(rewardCard);
        iconColumn.top();

        resourceSlot.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        // Starts with the controller's icon; buildCompletedView replaces it with a check icon.
        this.statusIcon = new Image(SpriteFactory.getDrawable(controller.getIconRegion()));
        statusIcon.setScaling(Scaling.fit);
        resourceSlot.add(statusIcon).pad(5);

        textSlot.add(this.titleLabel).row();
        textSlot.add(this.progressLabel).padTop(-20);


        this.finishNowButton = ButtonFactory.finishNowDefault();
        // Progress is one-based, e.g. item index 0 of 4 items gives the arguments 1 and 4.
        this.progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());

        this.itemImage = new Image();

        buildLayout();
    }

    public void buildLayout() {
        // The header is fixed at 1300 wide, and the content container takes the rest of the row.
        contentTable.add(this.headerTable).width(1300f).growY();
        contentTable.add(this.contentContainer).grow().pad(5, 20, 0, 0);

        buildHeader();
    }

    private void buildHeader() {
        LocalizationKey titleKey = controller.getFloorTitleKey2();

        // One-based floor number, e.g. index 2 gives "#3".
        final String index = "#" + (controller.getIndex() + 1);

        final Label titleLabel = LabelFactory.createWithSource(titleKey, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        final Label indexLabel = LabelFactory.createWithArgs(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, Palette.JASMINE, index);
        final Table dividerTable = new Table();

        titleLabel.setAlignment(1);
        indexLabel.setAlignment(1);

        final Image dividerLeft = new Image(SpriteFactory.getDrawable("ui-mine-left-devider"));
        final Image dividerRight = new Image(SpriteFactory.getDrawable("ui-mine-right-devider"));
        final Image dividerCenter = new Image(SpriteFactory.getDrawable("ui-mine-devider-decor"));
        dividerCenter.setScaling(Scaling.fit);

        headerTable.top();
        // Negative top pads pull the title and the divider row upward.
        headerTable.add(titleLabel).growX().padTop(-70).row();
        // Divider row: left line, floor number, right line; both lines grow, so the number stays
        // centered between them.
        headerTable.add(dividerTable).growX().height(37).padTop(-10).row();
        dividerTable.add(dividerLeft).grow();
        dividerTable.add(indexLabel).pad(3);
        dividerTable.add(dividerRight).grow();

        headerTable.add(dividerCenter).growX().padTop(10);

    }

    /**
     * Rebuilt on every LOCKED entry, with a new label and lock image each time.
     */
    private void buildLockedView() {
        WrappingLabel lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        lockedLabel.setAlignment(1);
        Image lockImage = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockImage.setScaling(Scaling.fit);

        lockedTable.clearChildren();
        lockedTable.add(lockedLabel).growX().row();
        lockedTable.add(lockImage).width(56f).padTop(33f).padBottom(33f).row();

    }

    /**
     * Left side is iconColumn over a centered clock, countdown and time bar; right side is a
     * 342-wide column with the item image, and the finish-now button sits at its bottom.
     */
    private void buildInProgressView() {
        inProgressTable.clearChildren();
        inProgressTable.add(mainRow).grow();
        inProgressTable.add(detailsColumn).width(342f).growY();

        mainRow.clearChildren();
        detailsColumn.clearChildren();

        mainRow.add(iconColumn).height(67).growX().row();
        mainRow.add(infoColumn).grow();

        infoColumn.clearChildren();
        infoColumn.center();

        // Both are detached from wherever the previous layout put them; rewardCard goes back to
        // the end of iconColumn, and timeLabel moves into the slot table below.
        timeLabel.remove();
        rewardCard.remove();
        iconColumn.add(rewardCard);

        progressBar.setTimer(progressModel);

        Image clockIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        infoColumn.add(clockIcon).size(101, 144).row();
        ((TimedBackgroundGroup) infoColumn).justAdd(secondsLabel).row();
        infoColumn.add(progressBar).growX().pad(10, 50, 0, 50).height(25);

        final SecretFloorData.SecretFloorItemData itemData = controller.getItemData();

        Table slotTable = new TimedBackgroundGroup();
        slotTable.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        slotTable.top();

        Drawable drawable = SecretController.obtainBunkerItemDrawable(itemData.id);
        itemImage.setDrawable(drawable);
        itemImage.setScaling(Scaling.fit);

        slotTable.add(timeLabel).padTop(5).padBottom(10).row();
        slotTable.add(itemImage).size(180);
        // Placed by position instead of a cell, so the button overlays the bottom of detailsColumn
        // at its origin.
        finishNowButton.setSize(342f, 134f);
        finishNowButton.setPosition(0, 0);
        // The guard matters because the button outlives each rebuild; without it, every re-entry
        // into IN_PROGRESS would add another listener, and one click would spend crystals more
        // than once.
        if (finishNowListener == null) finishNowButton.addListener(finishNowListener = new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                // Uses crystalCost as last computed in act; on success the view switches straight
                // to PLACE, otherwise the not-enough-crystals dialog shows the needed amount.
                if (GameApp.getServices().getPlayerData().canAffordCrystals(crystalCost)) {
                    GameApp.getServices().getPlayerData().spendCrystals(crystalCost, OriginType.finish_now, Origin.bunker);
                    controller.setState(BunkerFloorState.PLACE);
                } else {
                    GameApp.getServices().getDialogManager().showNotEnoughCrystals(crystalCost);
                }
            }
        });


        detailsColumn.add(slotTable).grow().pad(0, 37, 0, 37);
        detailsColumn.addActor(finishNowButton);
    }

    /**
     * Left is a 400-wide column with iconColumn at the top and rewardCard floating beneath it;
     * right is the item slot with its name on top, plus a table holding a quests-completed line,
     * instructions and the place button.
     */
    private void buildPlaceView() {
        placeTable.clearChildren();

        placeTable.add(mainRow).growY().width(400);
        placeTable.add(detailsColumn).grow();

        mainRow.clearChildren();
        detailsColumn.clearChildren();

        mainRow.add(iconColumn).height(67).growX();
        mainRow.top();

        timeLabel.remove();

        rewardCard.remove();
        rewardCard.setSize(rewardCard.getPrefWidth(), rewardCard.getPrefHeight());
        // addActor gives rewardCard no cell, so it is sized to its preferred size and placed by
        // hand, 150 below iconColumn's origin.
        rewardCard.setPosition(iconColumn.getX() + 50, -150);
        iconColumn.addActor(rewardCard);

        TimedBackgroundGroup itemGroup = new TimedBackgroundGroup();
        itemGroup.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));

        String itemID = controller.getItemData().id;

        Drawable drawable = SecretController.obtainBunkerItemDrawable(itemID);
        itemImage.setDrawable(drawable);
        itemImage.setScaling(Scaling.fit);

        itemGroup.add(itemImage).padTop(30).size(200);

        // The key combines controller id and item id with an underscore, e.g. id "b1" and item
        // "core" give "bunker_b1_core".
        LocalizationKey itemLocalization = LocalizationKey.find(KeyCategory.MATERIAL, "bunker_" + controller.getID() + "_" + itemID);
        WrappingLabel label = LabelFactory.createFull(itemLocalization, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);

        label.setAlignment(1);
        label.setFitting(true);

        Table containerTable = new Table();
        // Fills itemGroup so the item name overlays the top of the slot above the image.
        containerTable.setFillParent(true);
        itemGroup.addActor(containerTable);

        containerTable.top();
        // Width 0 with growX makes the cell take the available width instead of the label's text
        // width, keeping the name inside the slot.
        containerTable.add(label).pad(15f).growX().width(0);


        // This local placeTable shadows the field; it holds the quest line, instructions and
        // button, and goes into detailsColumn, not into the field placeTable.
        Table placeTable = new Table();
        WrappingLabel questsLabel = LabelFactory.createFull(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.MOUNTAIN_MEADOW);
        questsLabel.setAlignment(1);
        Image questIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));

        LabeledButton placeItemButton = ButtonFactory.colorButton("ui-secondary-blue-button", LocalizationKey.BUNKER_PLACE_TEXT, LabelFactory.FontSize.SIZE_40, Palette.BONE);
        placeItemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                controller.completeItem();
            }
        });

        Label placeItemLabel = LabelFactory.createWithSource(LocalizationKey.BUNKER_PLACE_ITEM, LabelFactory.FontSize.SIZE_36, Palette.BONE);
        placeItemLabel.setWrap(true);
        placeItemLabel.setAlignment(1);

        Table questTable = new Table();
        questTable.add(questIcon).size(50);
        questTable.add(questsLabel);

        placeTable.add(questTable).row();
        placeTable.add(placeItemLabel).growX().expandY().row();
        placeTable.add(placeItemButton).size(337, 134);

        // The item slot is fixed at 280 by 331 and pushed to the bottom, and the local placeTable
        // fills the remaining space.
        detailsColumn.add(itemGroup).size(280, 331).expandY().bottom();

        detailsColumn.add(placeTable).grow();

    }

    /**
     * Left is iconColumn over a bottom-aligned row of ingredient slots; right is the result item
     * with its name, and the craft button sits at the bottom of that column.
     */
    private void buildPassiveView() {
        passiveTable.clearChildren();

        passiveTable.add(mainRow).grow();
        passiveTable.add(detailsColumn).width(342f).growY();

        mainRow.clearChildren();
        detailsColumn.clearChildren();

        mainRow.add(iconColumn).height(67).growX().row();
        mainRow.add(infoColumn).grow();

        timeLabel.remove();
        rewardCard.remove();
        iconColumn.add(rewardCard);


        infoColumn.clearChildren();
        infoColumn.bottom();


        infoColumn.add(requiredItemsLabel).row();

        Table materialTable = new Table();
        infoColumn.add(materialTable).growX().height(190);
        materialTable.bottom();

        final SecretFloorData.SecretFloorItemData itemData = controller.getItemData();

        // One slot per ingredient, in map iteration order; each stores its required amount for
        // onWarehouseChange.
        for (ObjectIntMap.Entry<String> ingredient : itemData.ingredientsMap) {
            final CargoContractDialog.MaterialSlot slot = new CargoContractDialog.MaterialSlot(ingredient.key);
            slot.setRequiredAmount(ingredient.value);
            // Drops the slot's own listeners, so only the handler below reacts to clicks.
            slot.clearListeners();
            slot.addListener(new ClickListener() {

                // copied here because the map's iterator reuses its entry object
                private final int required = ingredient.value;
                private final String materialId = ingredient.key;

                @Override
                public void clicked(InputEvent actor, float x, float y) {
                    super.clicked(actor, x, y);
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                    int current = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialId);

                    // Only a shortfall shows the tooltip with current and required amounts, e.g. 3
                    // held of 10 needed; with enough material the click only plays the sound.
                    if (current < required) {
                        GameApp.getServices().getTooltipManager().showMaterialAttentionTooltip(
                                GameApp.getServices().getGameData().getMaterialByID(materialId),
                                slot,
                                LocalizationKey.PRODUCE_MORE_MATERIALS,
                                LocalizationKey.find(KeyCategory.MATERIAL, materialId),
                                NumberFormatter.formatAuto(current),
                                NumberFormatter.formatAuto(required)
                        );
                    }

                    // Cancelling stops the event from reaching listeners further up the actor
                    // tree.
                    actor.cancel();
                }

            });
            materialSlots.put(ingredient.key, slot);
            materialTable.add(slot).pad(0, 11, 0, 11).expandX();
        }

        final Table resultTable = new TimedBackgroundGroup();

        resultTable.top();
        resultTable.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        resultTable.add(timeLabel).pad(5f, 10f, 10f, 10f).growX().row();

        Drawable drawable = SecretController.obtainBunkerItemDrawable(itemData.id);
        itemImage.setDrawable(drawable);
        itemImage.setScaling(Scaling.fit);

        resultTable.add(itemImage).size(180);


        craftButton = ButtonFactory.colorButton(
                "ui-main-yellow-button",
                LocalizationKey.LTE_ROBOT_CRAFT,
                LabelFactory.FontSize.SIZE_40,
                Palette.BONE);

        // Like finishNowButton, placed by position at the bottom of detailsColumn; the overlay
        // gets the same size and position, so it covers the button exactly.
        craftButton.setSize(342f, 112f);
        craftButton.setPosition(0, 0);

        craftOverlay.setSize(craftButton.getWidth(), craftButton.getHeight());
        craftOverlay.setPosition(0, 0);

        craftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                // Ingredients are checked again at click time, because the overlay and
                // touchability change only when updateCraftButton runs.
                if (controller.hasIngredients()) {
                    controller.startItem();
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                }
            }
        });

        detailsColumn.add(resultTable).grow().pad(0, 37, 0, 37);
        detailsColumn.addActor(craftButton);

        // Sets the initial enabled or dimmed look now that craftButton exists.
        updateCraftButton();
    }

    /**
     * Shows the full progress count, a check status icon, and a centered floor icon, title and
     * info text; timeLabel and rewardCard are removed and not re-added, and detailsColumn is left
     * out.
     */
    private void buildCompletedView() {
        completedTable.clearChildren();
        completedTable.add(mainRow).grow();

        // This is the field titleLabel in the icon row; the local titleLabel declared below is a
        // separate label for infoColumn.
        titleLabel.setTextSource(LocalizationKey.BUNKER_FLOOR_COMPLETED);
        titleLabel.setColor(Palette.MOUNTAIN_MEADOW.getColor());

        timeLabel.remove();
        rewardCard.remove();

        // Both arguments are the item count, e.g. 5 and 5.
        progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, controller.getItemCount(), controller.getItemCount());

        mainRow.clearChildren();
        mainRow.add(iconColumn).height(67).growX().row();
        mainRow.add(infoColumn).grow().pad(0, 150, 0, 150);

        infoColumn.clearChildren();
        infoColumn.top();

        statusIcon.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));

        Image iconImg = new Image(SpriteFactory.getDrawable(controller.getIconRegion()));
        iconImg.setScaling(Scaling.fit);

        LocalizationKey titleKey = controller.getFloorTitleKey2();
        WrappingLabel titleLabel = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        titleLabel.setAlignment(1);

        // The floor title key is passed as an argument of the info text.
        WrappingLabel infoLabel = LabelFactory.createFull(LocalizationKey.BUNKER_FLOOR_COMPLETED_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE, controller.getFloorTitleKey2());
        infoLabel.setAlignment(1);
        infoLabel.setWrap(true);

        infoColumn.add(iconImg).size(80).row();
        infoColumn.add(titleLabel).growX().row();
        ((TimedBackgroundGroup) infoColumn).justAdd(infoLabel).growX().padTop(20f);
    }

    /**
     * Like showInProgress and showLocked, this relies on setState having already emptied
     * contentContainer.
     */
    private void showCompleted() {
        buildCompletedView();
        contentContainer.add(completedTable);
    }

    private void showInProgress() {
        buildInProgressView();
        contentContainer.add(inProgressTable);
    }

    private void showLocked() {
        buildLockedView();
        contentContainer.add(lockedTable);
    }

    /**
     * Marks the item finished after setState has cleared the flag, and empties contentContainer
     * again before adding the place layout.
     */
    private void showPlace() {
        controller.setCurrentItemFinished(true);
        buildPlaceView();
        contentContainer.clearChildren();
        contentContainer.add(placeTable);
    }

    /**
     * With ingredients the button takes clicks and the overlay is removed; without them clicks are
     * disabled and the overlay is laid on the button.
     */
    private void updateCraftButton() {
        if (state != BunkerFloorState.PASSIVE) return;

        if (controller.hasIngredients()) {
            craftButton.setTouchable(Touchable.enabled);
            craftOverlay.remove();
        } else {
            craftButton.setTouchable(Touchable.disabled);
            craftButton.addActor(craftOverlay);
        }
    }

    /**
     * The remaining time is cut to an int for display, e.g. 59.7 shows as 59; once it reaches 0 or
     * less the controller is asked to update the state.
     */
    private void secondlyAct() {
        if (state != null && state == BunkerFloorState.IN_PROGRESS) {
            secondsLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways((int)(controller.getRemainingTime()), true));
            if (controller.getRemainingTime() <= 0) {
                controller.updateState();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // refresh the countdown roughly once per second
        secondsTimer += delta;
        // The threshold is one second plus half a frame, e.g. 1.008 at delta 0.016; the timer
        // resets to 0 instead of subtracting, so leftover time is dropped.
        if (secondsTimer >= 1f + delta / 2) {
            secondlyAct();
            secondsTimer = 0f;
        }

        // Price and affordability update every frame, not once a second, so the button follows
        // both the time left and the crystal balance.
        if (state != null && state == BunkerFloorState.IN_PROGRESS) {
            crystalCost = RangeMath.toBonusPercent(controller.getRemainingTime());
            finishNowButton.setCrystalCount(crystalCost);
            finishNowButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(crystalCost));
        }
    }

    private void setPassiveView() {
        buildPassiveView();
        contentContainer.add(passiveTable);
    }

    /**
     * Records the state, empties the content area, clears the controller's finished flag, then
     * builds and adds the matching table; every enum value has a case.
     */
    public void setState(BunkerFloorState state) {
        this.state = state;
        contentContainer.clearChildren();
        controller.setCurrentItemFinished(false);
        switch (state) {
            case PASSIVE:
                setPassiveView();
                break;
            case IN_PROGRESS:
                showInProgress();
                break;
            case PLACE:
                showPlace();
                break;
            case COMPLETED:
                showCompleted();
                break;
            case LOCKED:
                showLocked();
                break;
        }

    }

    /**
     * A slot counts as available when the warehouse holds at least its required amount, e.g. 10
     * held of 10 needed; the craft button is refreshed afterward.
     */
    public void onWarehouseChange(WarehouseChangeEvent event) {
        for (ObjectMap.Entry<String, CargoContractDialog.MaterialSlot> slotEntry : materialSlots) {
            slotEntry.value.setAvailable(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(slotEntry.key) >= slotEntry.value.getRequiredAmount());
        }
        updateCraftButton();
    }

    /**
     * Does nothing once COMPLETED; otherwise points timeLabel and itemImage at the current item,
     * using the same key scheme as buildPlaceView, and refreshes the one-based progress text.
     */
    public void updateView() {
        if (state == BunkerFloorState.COMPLETED) return;

        LocalizationKey key = LocalizationKey.find(KeyCategory.MATERIAL, "bunker_" + controller.getID() + "_" + controller.getItemData().id);
        timeLabel.setTextSource(key);

        Drawable drawable = SecretController.obtainBunkerItemDrawable(controller.getItemData().id);
        itemImage.setDrawable(drawable);

        progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, controller.getItemIndex() + 1, controller.getItemCount());
    }

    public RewardCard getRewardCard() {
        return rewardCard;
    }

    /**
     * Fixed 146 by 86 card showing a reward caption above a crystal icon and the amount 15.
     */
    public static final class RewardCard extends SizedTable<RewardCard>  {
        public RewardCard() {
            setPrefSize(146, 86);

            WrappingLabel rewardLabel = LabelFactory.createFull(LocalizationKey.COMMON_REWARD, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
            rewardLabel.setAlignment(1);
            WrappingLabel amountLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE, NumberFormatter.formatAuto(15L));
            amountLabel.setAlignment(1);

            Image crystal = new Image(SpriteFactory.getDrawable("ui-token-icon"));
            crystal.setScaling(Scaling.fit);

            Table crystalTable = new Table();

            justAdd(rewardLabel).grow().row();
            add(crystalTable).growX().height(50);

            crystalTable.add(crystal).size(43).pad(5);
            crystalTable.add(amountLabel).pad(5).padBottom(15);

        }
    }

    /**
     * Layouts the view can show; setState maps each value to one build method.
     */
    public enum BunkerFloorState {
        PASSIVE, IN_PROGRESS, PLACE, COMPLETED, LOCKED
    }
}
