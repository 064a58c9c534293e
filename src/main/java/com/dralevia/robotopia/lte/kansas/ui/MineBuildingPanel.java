/*
 * Builds the panel for one mining segment and keeps it current, reading every number from the
 * LTEMiningBuildingController it is given. The constructor creates each widget once and wires the
 * assignment and upgrade click handlers. It then builds the header and body and fills the
 * assignment, material and level columns, in that order. After that, refresh methods rebuild
 * single sub-tables: refreshAssignment after a manager change, refreshPerSecond and updateSpeed as
 * production runs, and refresh or onCoinsChange when coins change. updateSpeed advances spinTimer,
 * which the speed bar reads back through its Measurable to animate its fill.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.manager.ui.MasterPortrait;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinAmountButton;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.widgets.MaterialChanceList;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.bars.ProgressBase;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;

public class MineBuildingPanel extends ControllerPanel<LTEMiningBuildingController> {

    /**
     * Damping factor that updateSpeed picks from the speed bracket. Higher speeds get a smaller
     * factor, so the bar does not advance in proportion to the raw value.
     */
    private float speedMultiplier = 1f;

    private final Image leftIcon;
    private final Table assignTable;
    private final Table headerTable;
    private final Table bodyTable;
    private final Image arrowIcon;

    private final Table perSecondTable;
    private final Table materialTable;
    private final WrappingLabel speedLabel;
    private final ProgressBase speedBar;
    private final WrappingLabel perSecondLabel;
    private final WrappingLabel currentSpeedLabel;
    private final WrappingLabel levelLabel;
    private final WrappingLabel speedIncreaseLabel;
    private final LabeledButton assignButton;
    private final CoinAmountButton upgradeButton;
    private final MaterialChanceList probabilityBar;
    private final MasterPortrait masterCard;

    private final Table upgradeTable;
    /**
     * Progress of the speed bar. updateSpeed adds to it, and the bar's Measurable resets it to 0
     * once it reaches 1.
     */
    private float spinTimer;
    /**
     * Kept as a field so the click listeners and refresh methods can reach the controller
     * directly.
     */
    private LTEMiningBuildingController controller;

    public MineBuildingPanel(LTEMiningBuildingController controller) {
        super(controller);
        this.controller = controller;

        setPrefHeightOnly(388f);

        headerTable = new Table();
        bodyTable = new Table();

        leftIcon = new Image();
        leftIcon.setScaling(Scaling.fit);
        arrowIcon = new Image(SpriteFactory.getDrawable("ui-small-green-arrow"));
        arrowIcon.setScaling(Scaling.fit);

        assignTable = new Table();
        upgradeTable = new Table();
        materialTable = new Table();

        perSecondTable = new Table();
        speedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        speedBar = UiFactory.createWhiteProgressBar(ProgressBase.Mode.VALUE, false);
        speedBar.setPadding(5);
        // The Measurable reports a constant period of 1, so getFraction returns 1 minus spinTimer.
        // For example, spinTimer 0.3 gives 0.7, while 1.2 is first reset to 0 and gives 1. The
        // reset happens only when the bar reads the value, not when updateSpeed adds to it.
        speedBar.setTimer(new Measurable() {
            @Override
            public float getFraction() {
                if (spinTimer >= getTimeMillis()) {
                    spinTimer = 0f;
                }
                return getTimeMillis() - spinTimer;
            }

            @Override
            public long getTimeMillis() {
                return 1L;
            }
        });
        perSecondTable.left();
        // Lets the table itself receive touches, so the click listener added below fires anywhere
        // in the assignment column, not just on a child.
        assignTable.setTouchable(Touchable.enabled);

        perSecondLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.JASMINE);
        currentSpeedLabel = LabelFactory.createWithSource(LocalizationKey.MINE_CURRENT_SPEED, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        levelLabel = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        speedIncreaseLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        assignButton = ButtonFactory.colorButton("ui-secondary-yellow-button", LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        upgradeButton = new CoinAmountButton("ui-main-yellow-button", LocalizationKey.COMMON_UPGRADE);
        probabilityBar = UiFactory.createToggleWidget(false);
        masterCard = new MasterPortrait();

        GameApp.getServices().getInteractionManager().registerClickableUIElement(assignTable);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(upgradeButton);

        // Sets the speed-increase text before the first layout. Once the controller reports no
        // next level, this text is no longer updated.
        refreshSpeedIncrease();

        assignTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Posts the same global audio event that a successful upgrade posts.
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                // When the LTE manager asks for the managers offer, that dialog opens instead of
                // the assignment dialog, and nothing is assigned on this click.
                if(GameApp.getLteState().getLteManager().shouldShowManagersOffer()) {
                    GameApp.getServices().getDialogManager().showManagersOffer();
                } else {
                    // These callbacks run later, from the assignment dialog. addEntry and remove
                    // both rebuild the assignment column so the portrait and icon match the new
                    // state. updateEntry upgrades the manager only when player data allows it.
                    GameApp.getServices().getDialogManager().showMineAssignment(new StringEntryListener() {
                        @Override
                        public void addEntry(String masterID) {
                            controller.addMaster(masterID);
                            refreshAssignment();
                        }

                        @Override
                        public void updateEntry(String masterID) {
                            if (GameApp.getServices().getPlayerData().canUpgradeMaster(masterID)) {
                                GameApp.getServices().getPlayerData().upgradeMasterLevel(masterID);
                            }
                        }

                        @Override
                        public void remove(String masterID) {
                            controller.removeMaster(masterID);

                            // The unassign event is obtained from the EventManager, filled with
                            // the master, mine and segment ids, and then fired.
                            MasterUnassignFromMineEvent event = EventManager.getInstance().obtainEvent(MasterUnassignFromMineEvent.class);
                            event.setMasterId(masterID);
                            event.setMineId(controller.getMineAreaData().getId());
                            event.setSegmentIndex(controller.getSegment());
                            EventManager.getInstance().fireEvent(event);

                            refreshAssignment();
                        }
                    }, controller.getMaster(), controller.getSources(), controller.getMineAreaData().getId(), controller.getLevel());
                }
            }
        });


        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // This runs before upgradeMine, so the speed-increase text is built from the
                // controller's state at the level being left.
                refreshSpeedIncrease();

                // hasNextLevel is checked again after upgrading, so reaching the top level swaps
                // in the max-level view straight away.
                if (controller.hasNextLevel()) {
                    controller.upgradeMine();

                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                    if (!controller.hasNextLevel()) {
                        showMaxLevel();
                    }
                } else {
                    showMaxLevel();
                }

                // Price, availability and the level label are refreshed in both branches. The
                // label shows getLevel()+1, so a controller level of 0 reads as level 1.
                refreshUpgradePrice();
                levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, controller.getLevel()+1);
            }
        });


        // buildContent must run first: it places the header and body and creates the body's three
        // columns, which the refresh calls then fill.
        buildContent();
        refreshAssignment();
        refreshMaterials();
        refreshLevel();
    }

    /**
     * Negative top pads pull the floor title and segment row upward. The segment label sits
     * between two dividers that grow to share the remaining width.
     */
    private void buildHeader() {
        Label floorLabel = LabelFactory.createWithSource(LocalizationKey.FLOOR, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        Label segmentLabel = LabelFactory.createWithArgs(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, Palette.JASMINE, "#" + controller.getSegment());
        Table segmentTable = new Table();

        floorLabel.setAlignment(Align.center);
        segmentLabel.setAlignment(Align.center);

        Image leftDivider = new Image(SpriteFactory.getDrawable("ui-mine-left-devider"));
        Image rightDivider = new Image(SpriteFactory.getDrawable("ui-mine-right-devider"));
        Image decorDivider = new Image(SpriteFactory.getDrawable("ui-mine-devider-decor"));
        decorDivider.setScaling(Scaling.fit);

        headerTable.top();
        headerTable.add(floorLabel).growX().padTop(-70f).row();
        headerTable.add(segmentTable).growX().height(37f).padTop(-10f).row();

        segmentTable.add(leftDivider).grow();
        segmentTable.add(segmentLabel).pad(3f);
        segmentTable.add(rightDivider).grow();

        headerTable.add(decorDivider).growX().padTop(10f);
    }

    /**
     * Stacks the floor-tile background under a row of three columns: assignment and upgrade have
     * fixed widths, and materials takes the space between them.
     */
    private void buildBody() {
        Table background = new Table();
        Table bodyContent = new Table();

        background.setBackground(SpriteFactory.getDrawable("ui-mining-floor-tile"));
        bodyTable.stack(background, bodyContent).grow();
        bodyContent.add(assignTable).growY().width(195).pad(39, 80, 35, 23).left();
        bodyContent.add(materialTable).grow().pad(39, 75, 40, 23).left();
        bodyContent.add(upgradeTable).growY().width(339).pad(39, 23, 38, 20).left();
    }

    /**
     * Both the shown price and the button's availability come from the controller's current
     * upgrade price, checked with the LTE manager's canAffordCoins.
     */
    private void refreshUpgradePrice() {
        upgradeButton.setCoinAmount(controller.getCurrentUpgradePrice());
        upgradeButton.setAvailable(GameApp.getLteState().getLteManager().canAffordCoins(controller.getCurrentUpgradePrice()));
    }

    private void refreshSpeedIncrease() {
        // At the top level the label keeps its old text; refreshLevel does not add it to the
        // layout in that case.
        if (controller.hasNextLevel()) {
            // Formats the growth to two decimals with Locale.US, so 0.5 always becomes "0.50" with
            // a dot. The palette tags passed before and after the number let the localized text
            // color it.
            speedIncreaseLabel.setTextSource(LocalizationKey.MINE_SPEED_INCREASE, Palette.MEDIUM_SEA_GREEN.getTag(), String.format(Locale.US, "%.2f", controller.getSpeedGrowth()), Palette.WHITE.getTag());
        }
    }

    /**
     * Rebuilds the assignment column from scratch on each call. The shared masterCard portrait
     * goes on top, with a new background button underneath.
     */
    public void refreshAssignment() {
        assignTable.clearChildren();
        Table assignBackground = new TimedBackgroundGroup();

        assignBackground.setBackground(SpriteFactory.getDrawable("ui-assign-button"));
        Image icon = new Image();

        assignBackground.add(icon).size(55);

        // With a master, the portrait is loaded by id from the LTE manager and reset. Without one,
        // onDispose is called on it, yet it is still added at 236 by 276.
        if (controller.hasMaster()) {
            MasterData masterByID = GameApp.getLteState().getLteManager().getMasterByID(controller.getMaster());
            masterCard.setMaster(masterByID);
            masterCard.showLevelDetails();
            masterCard.reset();

            icon.setDrawable(SpriteFactory.getDrawable("ui-change-manager-icon"));
        } else {
            masterCard.onDispose();
            icon.setDrawable(SpriteFactory.getDrawable("ui-plus-icon"));
        }


        assignTable.add(masterCard).size(236, 276).row();
        assignTable.add(assignBackground).size(167, 73);

    }

    /**
     * Re-adds the shared labels, per-second row, speed bar and chance list in a fixed top-down
     * order. Before that, it repopulates the chance list from the controller's material
     * probabilities.
     */
    public void refreshMaterials() {
        materialTable.clearChildren();
        materialTable.top();

        probabilityBar.populateChances(controller.getMaterialProbability(), true);

        materialTable.add(currentSpeedLabel).growX().pad(5f).row();
        materialTable.add(perSecondTable).growX().pad(5f).padBottom(20f).row();
        materialTable.add(speedBar).growX().height(26f).padBottom(36f).row();

        materialTable.add(probabilityBar).grow().pad(0f, 9f, 0f, 36f);
    }

    /**
     * The header gets a fixed 1200 width and the body takes the rest. Both tables are filled after
     * they are added to contentTable.
     */
    public void buildContent() {
        contentTable.add(headerTable).width(1200f).growY();
        contentTable.add(bodyTable).grow();

        buildHeader();
        buildBody();
    }

    /**
     * Shows either the level, speed increase and upgrade button, or the max-level view when no
     * further level exists.
     */
    public void refreshLevel() {
        if (controller.hasNextLevel()) {
            upgradeTable.clearChildren();


            levelLabel.setAlignment(Align.center);

            levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, controller.getLevel()+1);
            refreshUpgradePrice();

            // expand().top() pins the level label to the top, which pushes the speed text and
            // button to the bottom.
            upgradeTable.add(levelLabel).expand().top().row();
            upgradeTable.add(speedIncreaseLabel).growX().bottom().padBottom(10f).row();
            speedIncreaseLabel.setWrap(true);
            upgradeTable.add(upgradeButton).size(343, 144).bottom();
        } else {
            showMaxLevel();
        }
    }

    /**
     * Replaces everything in the upgrade column with a newly created label and stamp on each call,
     * which removes the upgrade button from the layout.
     */
    public void showMaxLevel() {
        upgradeTable.clearChildren();

        WrappingLabel maxLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.MEDIUM_SEA_GREEN);
        maxLevelLabel.setTextSource(LocalizationKey.MINE_MAX_LEVEL);
        maxLevelLabel.setAlignment(Align.top);

        Image maxLevelStamp = new Image(SpriteFactory.getDrawable("ui-max-level-stamp"));

        upgradeTable.add(maxLevelLabel).growX().row();
        upgradeTable.add(maxLevelStamp).size(233, 200).padTop(40);

    }

    /**
     * Chooses tint and damping by bracket: value up to 2 gives factor 1, up to 4 gives 0.5, up to
     * 8 gives 0.25, up to 16 gives 0.12, and above that 0.06. spinTimer then grows by value times
     * delta times factor. For example, value 6 with delta 0.1 adds 0.15.
     */
    public void updateSpeed(float value, float delta) {
        // The label uses the LTE manager's mining-area speed, not the value parameter, truncated
        // to an int: 2.7 shows as "x2".
        speedLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + (int) GameApp.getLteState().getLteManager().getMiningAreaSpeed());

        float toAdd = value * delta;

        if (value <= 2) {
            speedBar.setFillTint(NamedColor.SPEED_1.getColor());
            speedMultiplier = 1f;
        } else if (value <= 4) {
            speedBar.setFillTint(NamedColor.SPEED_2.getColor());
            speedMultiplier = 0.5f;
        } else if (value <= 8) {
            speedBar.setFillTint(NamedColor.SPEED_3.getColor());
            speedMultiplier = 0.25f;
        } else if (value <= 16) {
            speedBar.setFillTint(NamedColor.SPEED_4.getColor());
            speedMultiplier = 0.12f;
        } else {
            speedBar.setFillTint(NamedColor.SPEED_5.getColor());
            speedMultiplier = 0.06f;
        }

        spinTimer += toAdd * speedMultiplier;
    }

    /**
     * Rebuilds the row on each call. The rate is shown to two decimals with Locale.US, in green
     * with an arrow when a master is assigned, otherwise in jasmine with no arrow. The
     * right-aligned speed label fills the rest of the row.
     */
    public void refreshPerSecond(float rate) {
        perSecondTable.clearChildren();

        perSecondLabel.setAlignment(Align.left);
        perSecondLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", rate));

        perSecondTable.bottom();
        perSecondTable.add(perSecondLabel);

        perSecondLabel.layout();

        if(controller.hasMaster()) {
            perSecondLabel.setColor(Palette.MEDIUM_SEA_GREEN.getColor());
            perSecondTable.add(arrowIcon).size(28).bottom();
        } else {
            perSecondLabel.setColor(Palette.JASMINE.getColor());
        }

        speedLabel.setAlignment(Align.right);
        perSecondTable.add(speedLabel).growX();
    }

    /**
     * Updates only availability; the coin amount stays as refreshUpgradePrice last set it.
     */
    private void refreshUpgradeAvailability() {
        upgradeButton.setAvailable(GameApp.getLteState().getLteManager().canAffordCoins(controller.getCurrentUpgradePrice()));
    }

    public void refresh() {
        refreshUpgradeAvailability();
    }

    /**
     * The event's contents are not read; any coin change re-checks affordability against the
     * current price.
     */
    public void onCoinsChange(CoinsChangeEvent event) {
        refreshUpgradeAvailability();
    }
}
