/*
 * Builds and refreshes the scene2d panel for one mine floor from a MiningBuildingController. The
 * panel has a header with the floor number and a body that stacks a background anchor under a side
 * table. The side table holds the master card and a column with a five-step level bar, the
 * production rate, material chances and the upgrade button. The constructor creates the widgets,
 * wires the click listeners, then calls buildContent, refreshMaster, buildMaterials,
 * buildUpgradeRow and refreshUpgrade in that order, because the later steps fill tables that
 * buildLayout creates. After that, callers push changes in through refreshAll, refreshRate,
 * updateMultiplier and the coin and warehouse handlers.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.ads.NamedColor;
import app.assets.GameResourceManager;
import app.manager.ui.ManagerSlotCard;
import app.manager.ui.MasterPortrait;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinAmountButton;
import ui.tooltip.LegacyTooltip;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.widgets.MaterialChanceList;
import com.dralevia.robotopia.ui.widgets.SkillDetailsButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.bars.AnimatedBar;
import ui.bars.ProgressBase;

import java.util.Locale;

public class MiningBuildingPanel extends ControllerPanel<MiningBuildingController>{

    private MiningBuildingController miningController;

    private final Table headerTable;
    public final Table bodyTable;
    private final Image arrowImage;
    private final ManagerSlotCard masterCard;
    private final Table upgradeRow;
    private final Table materialTable;
    private final Table bonusTable;
    private final Table progressRow;
    private final AnimatedBar progressBar;
    private final WrappingLabel multiplierLabel;
    private final ProgressBase valueBar;
    private final WrappingLabel perSecondLabel;
    private final WrappingLabel levelLabel;
    private final WrappingLabel speedLabel;
    public final CoinAmountButton upgradeButton;
    private final MaterialChanceList materialWidget;
    private final MasterPortrait masterPortrait;
    /**
     * Not final because buildLayout creates it; it is null until buildContent has run.
     */
    private Table bottomTable;

    /**
     * Set by updateMultiplier to one over the rolled multiplier, so a roll of 4 makes each update
     * add a quarter as much progress.
     */
    private float progressMultiplier = 1f;
    /**
     * Grows in updateMultiplier and is wrapped back to zero by valueBar's timer once it reaches 1.
     */
    private float accumulatedProgress;
    private final Image tokenIcon;
    private final SkillDetailsButton skillButton;
    private Table cardColumn;
    private Table sideTable;
    public Table effectAnchor;

    public MiningBuildingPanel(MiningBuildingController controller) {
        super(controller);

        this.miningController = controller;

        setPrefHeightOnly(440f);

        headerTable = new Table();
        headerTable.top();
        bodyTable = new Table();

        arrowImage = new Image(SpriteFactory.getDrawable("ui-small-green-arrow"));
        arrowImage.setScaling(Scaling.fit);

        masterCard = new ManagerSlotCard();

        upgradeRow = new Table();
        upgradeRow.bottom();
        materialTable = new Table();
        bonusTable = new Table();
        progressRow = new Table();
        progressBar = new AnimatedBar(
                "ui-white-squircle-24",
                "ui-white-squircle-24",
                "ui-white-squircle-24",
                false
        );


        // A maximum of 5 means each level fills one fifth of the bar.
        progressBar.setFillTint(NamedColor.OPERA_MAUVE.getColor());
        progressBar.setShownValue(0);
        progressBar.setMaxValue(5.0F);
        progressBar.setPadding(0);
        progressBar.beginOverflow();

        // Needs miningController and progressBar already assigned; for example, level 7 sets (7 +
        // 1) % 5 = 3 of 5 with no animation.
        refreshProgress(true);

        multiplierLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_50, Palette.MEDIUM_SEA_GREEN);

        valueBar = UiFactory.createWhiteProgressBar(ProgressBase.Mode.VALUE, false);
        valueBar.setBackgroundTint(NamedColor.DARK_GRAY.getColor());
        valueBar.setPadding(0);
        // The bar reads 1 minus accumulatedProgress; accumulated 0.3 shows 0.7, and once the value
        // reaches 1 it resets to 0, so the bar shows full again.
        valueBar.setTimer(new Measurable() {
            @Override
            public float getFraction() {
                if(accumulatedProgress >= getTimeMillis()) {
                    // reset
                    accumulatedProgress = 0;
                }

                return getTimeMillis() - (accumulatedProgress);
            }

            @Override
            public long getTimeMillis() {
                return 1;
            }
        });



        bonusTable.left();

        masterCard.setTouchable(Touchable.enabled);

        perSecondLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        levelLabel = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.PINK_PEARL);
        speedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

        // Alignment 1 is libGDX Align.center.
        speedLabel.setAlignment(1);

        upgradeButton = new CoinAmountButton("ui-main-blue-button", LocalizationKey.COMMON_UPGRADE);
        materialWidget = UiFactory.createToggleWidget(false);
        masterPortrait = new MasterPortrait();
        GameApp.getServices().getInteractionManager().registerClickableUIElement(masterCard);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(upgradeButton);

        // Sets text only when a next level exists; otherwise the label stays empty.
        updateSpeedText();

        // Tapping the card opens the master selection dialog for this mine and segment, and the
        // listener below applies what the player picks.
        masterCard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                GameApp.getServices().getDialogManager().showMasterSelection(new StringEntryListener() {
                    @Override
                    public void addEntry(String input) {
                        // The skill manager is told after the controller changes, and the card is
                        // redrawn last so it shows the new master.
                        controller.addMaster(input);

                        GameApp.getServices().getSkillManager().onManagerSituationChange();
                        refreshMaster();
                    }

                    @Override
                    public void updateEntry(String input) {
                        // The upgrade is applied only when player data allows it; otherwise the
                        // entry does nothing.
                        if(GameApp.getServices().getPlayerData().canUpgradeMaster(input)) {
                            GameApp.getServices().getPlayerData().upgradeMasterLevel(input);
                        }
                    }

                    @Override
                    public void remove(String input) {
                        controller.removeMaster(input);

                        GameApp.getServices().getSkillManager().onManagerSituationChange();

                        // After unassigning, an event carrying the master id, mine id and segment
                        // is fired so listeners outside the panel learn of the removal.
                        MasterUnassignFromMineEvent event = EventManager.getInstance().obtainEvent(MasterUnassignFromMineEvent.class);
                        event.setMasterId(input);
                        event.setMineId(controller.getMineAreaData().getId());
                        event.setSegmentIndex(controller.getSegment());

                        EventManager.getInstance().fireEvent(event);
                        refreshMaster();
                    }
                }, controller.getMasterID(), controller.getSources(), controller.getMineAreaData().getId(), controller.getSegment());

            }
        });

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);

                // At max level the click does nothing, not even the sound.
                if(controller.hasNextLevel()) {
                    controller.upgradeMine();

                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                }
            }
        });

        tokenIcon = new Image(SpriteFactory.getDrawable("ui-token-icon"));
        tokenIcon.setScaling(Scaling.fit);

        skillButton = new SkillDetailsButton();
        // The skill slot index is the segment minus one, so segment 3 uses slot 2; refreshRate
        // builds its slot key the same way.
        skillButton.setSkillWithValue(controller.getMineAreaData().getId(), controller.getSegment() - 1);
        skillButton.ignoreTooltipInfo(LegacyTooltip.Direction.DOWN);

        buildContent();
        refreshMaster();
        buildMaterials();
        buildUpgradeRow();
        refreshUpgrade();
    }

    /**
     * With fill true, the value is set directly. Otherwise the bar is stepped to the newly reached
     * level.
     */
    private void refreshProgress(boolean fill) {
        if (fill) {
            progressBar.setValue((miningController.getLevel() + 1) % 5);
        } else {
            // Finishes any running bar animation before a new value is applied.
            progressBar.skipAhead();
            // A result of 0 means the shown level just reached a multiple of five, for example
            // level 4 shown as 5. The bar is held full for one animation threshold and then
            // emptied, instead of being animated down to zero.
            if ((miningController.getLevel() + 1) % 5 == 0) {
                // Drops an earlier full-then-clear sequence so two cannot overlap.
                progressRow.clearActions();
                // show the bar full for one animation, then empty it
                progressRow.addAction(Actions.sequence(
                        Actions.run(this::setProgressFull),
                        Actions.delay((float) progressBar.getThreshold()),
                        Actions.run(this::clearProgress)
                ));
            } else {
                progressBar.setValue((miningController.getLevel() + 1) % 5);
            }
        }
    }

    /**
     * Unlike updatePriceButton, this leaves the coin amount as it is and only updates
     * affordability. A null price data means the upgrade costs coins.
     */
    private void refreshPrice() {

        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = miningController.getMaterialPriceData();

        if(materialPriceData == null) {
            upgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
        } else {
            upgradeButton.setMaterialCost(materialPriceData.getMaterialId(), materialPriceData.getMaterialAmount());
        }
    }

    private void buildHeader() {
        Label floorLabel =
                LabelFactory.createFull(LocalizationKey.FLOOR, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        Label levelLabel =
                LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, "#" + miningController.getSegment());

        floorLabel.setAlignment(1);
        levelLabel.setAlignment(1);

        headerTable.add(floorLabel);
        headerTable.add(levelLabel).padLeft(10.0F);
    }

    /**
     * Stacking draws sideTable over effectAnchor, which carries the dialog background.
     */
    private void buildLayout() {
        effectAnchor = new Table();
        sideTable = new Table();

        effectAnchor.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        bodyTable.stack(effectAnchor, sideTable).grow();

        cardColumn = new Table();
        bottomTable = new Table();

        bottomTable.bottom();

        cardColumn.add(progressRow).growX().row();
        cardColumn.add(bottomTable).grow();

        bottomTable.add(materialTable).grow().pad(11, 0, 0, 23).left();

        bottomTable.add(upgradeRow).width(339).pad(39, 23, 0, 20).left().growY();

        // Must run after cardColumn exists, since refreshColumns adds it.
        refreshColumns();
    }

    /**
     * Stacks the level label and the token group over progressBar so the text draws on the bar.
     */
    private void buildUpgradeRow() {
        Table progressUpgradeRow = new Table();

        // Clearing first lets the row be rebuilt without duplicating the stack.
        progressRow.clearChildren();

        progressRow
                .stack(progressBar, progressUpgradeRow)
                .growX()
                .height(52);

        // Alignment 8 is libGDX Align.left.
        levelLabel.setAlignment(8);

        progressUpgradeRow.add(levelLabel).growX().padLeft(15);

        Table team = new Table();

        progressUpgradeRow.add(team);

        // Formats COMMON_TEXT with the constant 3.
        WrappingLabel masterCountLabel =
                LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, 3);

        team.add(masterCountLabel).padRight(15f);

        // tokenIcon is also the origin used by flyTokens; the negative pad lets it overhang the
        // right edge.
        team.add(tokenIcon).size(68).padRight(-20);

    }

    private void clearProgress() {
        progressBar.skipAhead();
        progressBar.setValue(0);
    }

    /**
     * Sets both the amount and affordability for coin prices, or the material id and amount for
     * material prices.
     */
    private void updatePriceButton() {

        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = miningController.getMaterialPriceData();

        if(materialPriceData == null) {
            upgradeButton.setCoinAmount(miningController.getCurrentUpgradePrice());
            upgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(miningController.getCurrentUpgradePrice()));
        } else {
            upgradeButton.setMaterialCost(materialPriceData.getMaterialId(), materialPriceData.getMaterialAmount());
        }
    }

    private void updateSpeedText() {
        if(this.miningController.hasNextLevel()) {
            // Locale.US keeps a dot as the decimal separator on any device; for example, 0.5
            // becomes "0.50".
            String speedIncrease = String.format(Locale.US, "%.2f", miningController.getSpeedGrowth());
            speedLabel.setTextSource(LocalizationKey.MINE_SPEED_INCREASE, speedIncrease);
        }
    }

    /**
     * The level label shows the controller level plus one, so level 0 reads as 1. The max-level
     * view is used only when the controller reports no next level.
     */
    public void refreshAll() {
        updateSpeedText();
        resetProgressBar();
        if (miningController.hasNextLevel()) {
            if (miningController.hasNextLevel() == false) {
                showMaxLevel();
            }
        } else {
            showMaxLevel();
        }

        updatePriceButton();
        levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, miningController.getLevel() + 1);
    }

    /**
     * The offsets sum to zero, so the button ends where it started after six 0.05 s steps (0.3 s).
     * clearActions drops what was left of an earlier shake.
     */
    public void shakeButton() {
        upgradeButton.clearActions();
        upgradeButton.addAction(Actions.sequence(
                Actions.moveBy(-15, 0, 0.05f),
                Actions.moveBy(30, 0, 0.05f),
                Actions.moveBy(-30, 0, 0.05f),
                Actions.moveBy(30, 0, 0.05f),
                Actions.moveBy(-30, 0, 0.05f),
                Actions.moveBy(15, 0, 0.05f)
        ));
    }

    /**
     * Passes null to the card when the mine has no master.
     */
    public void refreshMaster() {
        if (miningController.hasMaster()) {
            MasterData master = GameApp.getServices().getGameData().getMasterByID(miningController.getMasterID());
            masterCard.setManager(master);
        } else {
            masterCard.setManager(null);
        }
    }

    /**
     * Clears first so the method can run again. It stacks the rate row, the value bar and the
     * material chances from top to bottom.
     */
    public void buildMaterials() {
        materialTable.clearChildren();
        materialTable.top();

        materialWidget.populateChances(miningController.getMaterialProbability(), false);

        materialTable.add(bonusTable).growX().pad(5).padBottom(20).row();
        materialTable.add(valueBar).growX().height(26).padBottom(36).padRight(0).row();
        materialTable.add(materialWidget).growX().height(140).pad(0, 9, 0, 0);
    }

    /**
     * Coin-priced upgrades are ignored. Otherwise the price is refreshed only when the changed
     * material is the one the upgrade costs.
     */
    public void onWarehouseChangeEvent(WarehouseChangeEvent event) {
        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = miningController.getMaterialPriceData();

        if(materialPriceData == null) return;

        if(event.getMaterial().equals(materialPriceData.getMaterialId())) {
            refreshPrice();
        }
    }

    public void buildContent() {
        // contentTable comes from ControllerPanel. buildHeader and buildLayout run after both
        // tables are added.
        contentTable.add(headerTable).width(1200).growY();
        contentTable.add(bodyTable).grow();

        buildHeader();
        buildLayout();
    }

    /**
     * At max level it shows that view and returns. Otherwise it rebuilds upgradeRow with the speed
     * text above a fixed-size upgrade button.
     */
    public void refreshUpgrade() {
        if (miningController.hasNextLevel() == false) {
            showMaxLevel();
            return;
        }

        upgradeRow.clearChildren();

        levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, miningController.getLevel() + 1);

        updatePriceButton();

        upgradeRow.add(speedLabel).growX().bottom().padBottom(10).row();
        speedLabel.setWrap(true);
        upgradeRow.add(upgradeButton).size(343, 144).bottom();
    }

    public void refreshColumns() {
        sideTable.clearChildren();

        // The master card is added only from player level 6; below that, cardColumn is the table's
        // only child.
        if(GameApp.getServices().getPlayerData().getLevel() >= 6) {
            sideTable.add(masterCard).size(272, 382).pad(29, 26, 29, 0).left();
        }

        sideTable.add(cardColumn).grow().pad(29, 23, 29, 57);
    }

    /**
     * Keeps only materialTable in bottomTable, which drops upgradeRow. It replaces the progress
     * stack with a label, so the bar and level text are no longer shown.
     */
    public void showMaxLevel() {
        bottomTable.clearChildren();

        bottomTable.add(materialTable).grow().pad(11, 0, 0, 23).left();

        WrappingLabel maxLevelLabel =
                LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.MEDIUM_SEA_GREEN);
        maxLevelLabel.setTextSource(LocalizationKey.MINE_MAX_LEVEL);
        maxLevelLabel.setAlignment(1);

        // Applies the text source now rather than waiting for a later refresh.
        maxLevelLabel.refreshText();
        progressRow.clearChildren();
        progressRow.add(maxLevelLabel).growX();
    }

    public void updateMultiplier(float speedRate, float rate) {
        float numTimes = speedRate * rate;

        // MathUtils.random(int) returns 0 to the bound inclusive. With speedRate 9, a roll of 6
        // gives 3, and rolls of 0 or 1 give 0, which is raised to 1.
        int mult = Math.max(1, MathUtils.random((int) speedRate) / 2);

        multiplierLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + mult);


        progressMultiplier = 1f / mult;

        // The clamp comes after progressMultiplier is set, so the label and the progress use the
        // full roll while the tint name stays between SPEED_1 and SPEED_7.
        if (mult > 7) {
            mult = 7;
        }

        valueBar.setFillTint(NamedColor.valueOf("SPEED_" + mult).getColor());


        // For example, speedRate 4, rate 0.5 and a roll of 4 give mult 2, so 4 × 0.5 × 0.5 = 1.0
        // is added and the bar wraps on its next read.
        accumulatedProgress += numTimes * progressMultiplier;
    }

    /**
     * Rebuilds the rate row on each call. The skill button appears only when the slot's production
     * percent is above zero, and the arrow and green color appear only when a master is assigned.
     */
    public void refreshRate(float value) {
        bonusTable.clearChildren();
        perSecondLabel.setAlignment(8);

        perSecondLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", value));
        bonusTable.bottom();

        skillButton.setSize(skillButton.getPrefWidth(), skillButton.getMinHeight());
        skillButton.ignoreTooltipInfo(LegacyTooltip.Direction.DOWN);

        String slotKey = SkillKeys.slotProduction.forSlot(miningController.getMineAreaData().getId(), miningController.getSegment() - 1);

        if(GameApp.getServices().getSkillManager().getPercentValue(slotKey) > 0) {
            bonusTable.add(skillButton).pad(0, -10, -5, 3);
        }

        if (miningController.hasMaster()) {
            perSecondLabel.setColor(Palette.MEDIUM_SEA_GREEN.getColor());
            bonusTable.add(arrowImage).size(40).padLeft(18).bottom();
        } else {
            perSecondLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
        }

        bonusTable.add(perSecondLabel).pad(0, 18, 0, 5);

        perSecondLabel.layout();

        // Alignment 16 is libGDX Align.right.
        multiplierLabel.setAlignment(16);

        bonusTable.add(multiplierLabel).growX().padBottom(0);
    }

    private void resetProgressBar() {
        refreshProgress(false);
    }

    /**
     * 5 is the bar's maximum set in the constructor.
     */
    private void setProgressFull() {
        progressBar.setValue(5.0F);
    }

    public void flyTokens(int mastersAmount) {
        // cpy is needed because libGDX writes the result into the vector passed in, and
        // Vector2.Zero is shared.
        GameApp.getServices().getEffectsManager().flyTokens(tokenIcon.localToStageCoordinates(Vector2.Zero.cpy()), mastersAmount);
    }

    /**
     * Returns the production skill button.
     */
    public SkillDetailsButton getMasterAssignWidget() {
        return skillButton;
    }

    public ManagerSlotCard getMasterCard() {
        return masterCard;
    }

    public CoinAmountButton getUpgradeButton() {
        return upgradeButton;
    }

    /**
     * Any coin change rechecks whether the price can be afforded.
     */
    public void onCoinsChange(CoinsChangeEvent event) {
        refreshPrice();
    }
}
