/*
 * A scene2d dialog for one master card. It shows the portrait, rarity, level and mining-speed
 * stats, the description and five skill slots, plus one of three bottom views: an upgrade button,
 * a get-more-cards prompt or a max-level banner. The constructor builds the fixed layout once and
 * keeps the cells whose actors and heights the views swap. show(masterData, callback) reads the
 * player's record for that master and fills every widget, so it must run before any method that
 * reads masterData. Because the dialog is registered as an event observer, coin changes refresh
 * the upgrade button's availability, and skill add, skill remove and upgrade events rebuild the
 * skill row.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.manager.ui.CostWidget;
import app.manager.ui.UpgradeStatRow;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;
import app.ui.headers.SeparatorLabel;
import app.ui.skilldialogs.SkillInfoDialog;
import app.ui.skilldialogs.SkillRollDialog;
import app.ui.skills.SkillSlot;
import app.ui.skills.SkillSlotRow;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MasterSkillAddEvent;
import com.dralevia.robotopia.events.MasterSkillRemoveEvent;
import com.dralevia.robotopia.events.firebase.MasterUpgradeEvent;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Holds the master shown last; masterData and masterUserData stay null until the first show call,
 * and event handlers that reach them assume show has already run.
 */
public class MasterUpgradeDialog extends BaseDialog implements IObserver, AccountDialog {

    /**
     * Skill rows keyed by slot index 0 to 4, created lazily by getSkillWidget and kept for the
     * dialog's lifetime, so each slot reuses the same SkillSlotRow instance across every show and
     * rebuild.
     */
    private final IntMap<SkillSlotRow> skillWidgetsCache = new IntMap<>();
    /**
     * The rows in slot order for the current build. It is refilled by updateSkillsTable and
     * emptied by hide, so an index here matches a slot only while the dialog is built and shown.
     */
    private final Array<SkillSlotRow> skillWidgetsList = new Array<>();
    private final SkillRollDialog addNewSkillDialog;
    private final SkillInfoDialog skillInfoDialog;
    private final WrappingLabel upgradeManagerLabel;
    private final Table contentTable;
    private final Table maxLevelLayer;
    private final CostWidget managerProgressBarWidget;
    private final TimedBackgroundGroup managerBigImageWrapperTable;
    private final Table skillsTable;
    private final WrappingLabel rarityLabel;
    private final UpgradeStatRow levelStatWidget;
    private final UpgradeStatRow primaryMiningWidget;
    private final UpgradeStatRow secondaryMiningWidget;
    private final WrappingLabel descriptionLabel;
    private final SpineActor managerSpineActor;
    /**
     * Cells kept from the build methods so the three views can swap their actors and heights
     * without rebuilding tables; all of them are assigned during construction.
     */
    private Cell<Actor> actionButtonCell;
    private Cell<WrappingLabel> managerUpgradedCell;
    private WrappingLabel managerUpgradedLabel;
    private Cell<CostWidget> managerProgressBarWidgetCell;
    private Cell<Table> mainInfoCell;
    private MasterData masterData;
    private MasterUserData masterUserData;
    /**
     * Stays null until the upgrade view is first shown and is replaced by a new button each time
     * that view is rebuilt; onCoinChange uses null to skip updating.
     */
    private CoinIconButton upgradeButton;
    /**
     * Supplied to show and given the master id when an affordable upgrade is clicked.
     */
    private StringEntryListener masterActionCallback;

    public MasterUpgradeDialog() {
        // Registration comes first so the @EventHandler methods below receive coin, skill and
        // upgrade events from the moment the dialog exists.
        EventManager.getInstance().registerObserver(this);

        addNewSkillDialog = new SkillRollDialog();
        skillInfoDialog = new SkillInfoDialog();

        uppercaseDialogTitle();

        setPrefSize(1606, 1251);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        top();

        upgradeManagerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        contentTable = new Table();
        maxLevelLayer = new Table();
        managerProgressBarWidget = new CostWidget();
        upgradeManagerLabel.setAlignment(1);
        managerBigImageWrapperTable = new TimedBackgroundGroup();
        skillsTable = new Table();
        managerProgressBarWidget.setStepSize(0);
        managerProgressBarWidget.startAnimation();
        rarityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        rarityLabel.setAlignment(1);

        levelStatWidget = new UpgradeStatRow(LocalizationKey.COMMON_LEVEL_TEXT, "ui-manager-level-icon");
        primaryMiningWidget = new UpgradeStatRow();
        secondaryMiningWidget = new UpgradeStatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");

        TimedBackgroundGroup descriptionBackground = new TimedBackgroundGroup();
        descriptionBackground.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-14", NamedColor.TAUPE_LIGHT));

        descriptionLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(16);

        managerSpineActor = new SpineActor();

        setupSmallDialog();

        // buildMainStructure adds contentTable to the dialog, and buildContentTable then fills it
        // and assigns the cell fields; both must run before show, because every view method
        // dereferences those cells.
        buildMainStructure();
        buildContentTable(contentTable);
    }

    /**
     * Splits the content into a 404-wide left column and a 1088-wide right column with a 28 gap.
     * With the 43 side pads from buildMainStructure this gives 43 + 404 + 28 + 1088 + 43 = 1606,
     * the dialog's preferred width.
     */
    private void buildContentTable(Table contentTable) {

        Table leftContentTable = new Table();
        Table rightContentTable = new Table();

        contentTable.add(leftContentTable).width(404).growY();
        contentTable.add(rightContentTable).width(1088).growY().padLeft(28);

        buildLeftTable(leftContentTable);
        buildRightTable(rightContentTable);
    }

    /**
     * The left column stacks the 614-tall portrait group over the progress bar. The bar's cell is
     * stored so the max view can clear it and the other views can put the bar back.
     */
    private void buildLeftTable(Table contentTable) {
        contentTable.top();

        contentTable.add(managerBigImageWrapperTable).growX().height(614).row();
        managerProgressBarWidgetCell = contentTable.add(managerProgressBarWidget).growX().height(53).padTop(47);


        managerBigImageWrapperTable.top();

        managerBigImageWrapperTable.add(managerSpineActor).size(302, 512).padTop(20).row();
        managerBigImageWrapperTable.justAdd(rarityLabel).growX().padTop(11);
    }

    /**
     * Lays the dialog out vertically as the content area, then the SKILLS separator, then a
     * 180-tall row that holds the five skill slots.
     */
    private void buildMainStructure() {

        SeparatorLabel separatorLabel = new SeparatorLabel(LabelFactory.FontSize.SIZE_50, Palette.DARK_SLATE_GRAY);
        separatorLabel.setLabelText(LocalizationKey.SKILLS);

        add(contentTable).grow().pad(208, 43, 0, 43).row();
        add(separatorLabel).growX().pad(15, 43, 0, 43).row();
        add(skillsTable).growX().height(180).pad(18, 218, 40, 218);
    }

    /**
     * Builds the info panel: a max-level banner cell on top, then a 500-wide column of three
     * 158-tall stat rows next to the scrollable description.
     */
    private void buildManagerInfoTable(Table managerTable) {

        Table statsTableBackground = new TimedBackgroundGroup();
        Table managerStatsTable = new Table();


        // Wrapping the description in a ScrollPane keeps long texts inside the panel instead of
        // stretching it.
        ScrollPane descriptionScroll = new ScrollPane(descriptionLabel);
        SizedTable descriptionTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_30, NamedColor.MOONSTONE_BLUE));
        descriptionTable.add(descriptionScroll).grow().pad(10).padRight(25);


        managerUpgradedLabel = LabelFactory.createFull(LocalizationKey.MANAGER_MAX_LEVEL_LABEL, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.PASTEL_GREEN);


        managerTable.top().left();

        managerUpgradedLabel.setUppercase();
        managerUpgradedLabel.setAlignment(1);

        // The banner cell starts with the label in it; each view then either clears it to height 0
        // or sets it back at height 92.
        managerUpgradedCell = managerTable.add(managerUpgradedLabel).growX();
        managerTable.row();


        managerTable.add(managerStatsTable).grow();
        managerStatsTable.add(statsTableBackground).growY().width(500).pad(23, 34, 23, 0);
        managerStatsTable.add(descriptionTable).grow().pad(23, 32, 23, 25);

        statsTableBackground.defaults().size(500, 158);
        statsTableBackground.add(levelStatWidget).row();
        statsTableBackground.add(primaryMiningWidget).row();
        statsTableBackground.add(secondaryMiningWidget);
    }

    /**
     * The right column holds the info panel above the action-button cell. The views switch between
     * a 520-tall panel with a 160-tall button and a 614-tall panel with the button cell collapsed
     * to 0.
     */
    private void buildRightTable(Table contentTable) {

        Table managerInfoTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));


        contentTable.top();
        mainInfoCell = contentTable.add(managerInfoTable).size(1088, 520);
        contentTable.row();

        // Starts empty; setUpgradeAvailableView and setNotEnoughCardsView place their button here.
        actionButtonCell = contentTable.add().size(593, 160).padTop(34).expandX().right();

        buildManagerInfoTable(managerInfoTable);

    }

    /**
     * Returns the cached row for a slot index, creating and storing one on first request, so
     * repeated calls with the same index give the same instance.
     */
    private SkillSlotRow getSkillWidget(int skillNum) {
        if(!skillWidgetsCache.containsKey(skillNum)) {
            // means we don't have it in cache
            // so we create it and put it
            SkillSlotRow skillWidget = new SkillSlotRow();
            skillWidgetsCache.put(skillNum, skillWidget);
        }

        // return it from cache
        return skillWidgetsCache.get(skillNum);
    }

    /**
     * The top-level view shows the banner at height 92, collapses the action cell, stretches the
     * info panel to 614 and removes the progress bar, since there is no further card price to show
     * progress toward.
     */
    private void setMaxView() {
        managerUpgradedCell.setActor(managerUpgradedLabel).height(92);
        actionButtonCell.clearActor().height(0);
        mainInfoCell.height(614);

        managerProgressBarWidgetCell.clearActor();

        LocalizationKey title = masterData.getTitleKey();
        upgradeManagerLabel.setTextSource(title);

        maxLevelLayer.clearChildren();
    }

    /**
     * Shown when the cards held are below the next level's card price; a new shop button is
     * created, registered and given a listener on every call.
     */
    private void setNotEnoughCardsView() {
        managerProgressBarWidget.hideIcon();

        Label descriptionLabel = LabelFactory.createFull(LocalizationKey.GET_MORE_CARDS_FROM_SHOP, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        descriptionLabel.setAlignment(8);
        descriptionLabel.setWrap(true);

        Actor getMoreButton = ButtonFactory.localizedButton(LocalizationKey.GET_MORE_CARDS, LabelFactory.FontSize.SIZE_50);

        // The shop button appears only when the player is level 8 or above and the master lacks
        // the SECRET tag; a level 7 player gets no button and a 614-tall info panel instead.
        if (GameApp.getServices().getPlayerData().getLevel() >= 8 && !masterData.getTags().contains(MasterData.Tag.SECRET)) {
            actionButtonCell.setActor(getMoreButton).height(160);
            mainInfoCell.height(520);
        } else {
            actionButtonCell.clearActor().height(0);
            mainInfoCell.height(614);
        }

        managerUpgradedCell.clearActor().height(0);
        managerProgressBarWidgetCell.setActor(managerProgressBarWidget);


        GameApp.getServices().getInteractionManager().registerClickableUIElement(getMoreButton);

        // The click opens the shop, closes every dialog including this one and posts the same
        // audio event the other click handlers here use.
        getMoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getNavigationManager().openShop();
                GameApp.getServices().getDialogManager().hideAllDialogs();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
    }

    /**
     * Takes the zero-based current level index and shows a fresh upgrade button priced in coins.
     */
    private void setUpgradeAvailableView(int level) {
        managerProgressBarWidget.playUpgradeAnimation();
        upgradeButton = ButtonFactory.blueLabelButton(LocalizationKey.COMMON_UPGRADE);

        actionButtonCell.setActor(upgradeButton).height(160);
        managerUpgradedCell.clearActor().height(0);
        mainInfoCell.height(520);

        managerProgressBarWidgetCell.setActor(managerProgressBarWidget);
        // The coin price is read from the entry at the current level index, while updateStats
        // reads the card price from the entry at level + 1.
        int price = masterData.getLevels().get(level).getCoinPrice();
        upgradeButton.setCoins(price);
        // Sets availability at build time only; onCoinChange keeps it in step with later coin
        // changes.
        upgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(price));

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                // Affordability is checked again at click time because coins may have changed
                // since the button was built.
                if (GameApp.getServices().getPlayerData().canAffordCoins(price)) {
                    masterActionCallback.updateEntry(masterData.getId());
                    MasterUpgradeEvent masterUpgradeEvent = EventManager.getInstance().obtainEvent(MasterUpgradeEvent.class);
                    masterUpgradeEvent.setMasterId(masterData.getId());
                    masterUpgradeEvent.setLevel(masterUserData.getLevel());
                    EventManager.getInstance().fireEvent(masterUpgradeEvent);
                    GameApp.getServices().getDialogManager().showMasterUpgraded(masterUserData);
                    // Re-runs updateStats one level higher, which picks a new view and, if another
                    // upgrade is possible, replaces this button.
                    updateStats(level + 1);
                } else {
                    // When coins are short, players above level 9 see the not-enough-coins dialog
                    // with the price; a level 9 player gets the sell-resources helper instead.
                    if (GameApp.getServices().getPlayerData().getLevel() > 9) {
                        GameApp.getServices().getDialogManager().showNotEnoughCoins((int) price);
                    } else {
                        GameApp.getServices().getGameHelperManager().helpWithSellResources();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the five-slot row from the master's level and skills, reusing the cached rows.
     */
    private void updateSkillsTable() {
        skillsTable.clearChildren();
        // Empties skillWidgetsList before refilling it so that list index i again matches slot i.
        clearSkills();

        // first we loop over all the number of available skill slots
        for (int i = 0; i < 5; i++) {

            // get the skill widget
            SkillSlotRow skillWidget = getSkillWidget(i);
            // Cached rows keep listeners from earlier builds; clearing them stops one click from
            // firing several old handlers.
            skillWidget.clearListeners();
            skillWidgetsList.add(skillWidget);

            skillsTable.add(skillWidget).size(164).expandX();



            // Slot i unlocks once the master level reaches i + 1; at level 2, slots 0 and 1 are
            // open and slot 2 shows as locked with the argument 4 (i + 2).
            if(masterUserData.getLevel() < i+1) {
                skillWidget.showLocked(i+2);
            } else {
                // The skills map is keyed by slot index and holds a skill id, which game data
                // resolves into the skill object.
                if(masterUserData.getSkills().containsKey(i)) {
                    final int finalSkillNum = i;
                    final AbstractSkill skill = GameApp.getServices().getGameData().getSkillById(masterUserData.getSkills().get(finalSkillNum));

                    skillWidget.setSkill(skill);
                    skillWidget.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            skillInfoDialog.showForSkill(masterData, skill);
                            GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        }
                    });
                } else {
                    final int skillNum = i;

                    skillWidget.showEmpty();

                    // Empty slots open the roll dialog for that index and look up the row in
                    // skillWidgetsList at click time, so they get whichever row sits at that index
                    // after any rebuild.
                    skillWidget.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            addNewSkillDialog.showForRoll(masterData, skillNum, skillWidgetsList.get(skillNum));
                            GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        }
                    });
                }
            }



        }
    }

    /**
     * level is the zero-based index into the master's levels, and displayed levels are level + 1.
     * The method fills the stat rows and description, then chooses the bottom view the same way
     * show does.
     */
    private void updateStats(int level) {
        Array<MasterData.MasterLevelData> statBall = this.masterData.getLevels();

        // hasNextLevel reads the master's level stored in player data, not the level argument.
        if(hasNextLevel(masterData)) {
            // For index 2 the row shows current level 3 and next level 4.
            levelStatWidget.setCurrentValue(level+1, false);
            levelStatWidget.setNextValue(level+2, false);

            // When a multiplier changes between this level and the next, both values are shown;
            // otherwise only the unchanged value is shown. This branch reads index level + 1, so
            // it must still exist.
            if(statBall.get(level).getPrimarySpeedMul() != statBall.get(level+1).getPrimarySpeedMul()) {
                primaryMiningWidget.showCurrentValue(statBall.get(level).getPrimarySpeedMul());
                primaryMiningWidget.showNextValue(statBall.get(level+1).getPrimarySpeedMul());
            } else {
                primaryMiningWidget.showDelta(statBall.get(level).getPrimarySpeedMul());
            }

            if(statBall.get(level).getSecondarySpeedMul() != statBall.get(level+1).getSecondarySpeedMul()) {
                secondaryMiningWidget.showCurrentValue(statBall.get(level).getSecondarySpeedMul());
                secondaryMiningWidget.showNextValue(statBall.get(level+1).getSecondarySpeedMul());
            } else {
                secondaryMiningWidget.showDelta(statBall.get(level).getSecondarySpeedMul());
            }
        } else {
            // At the top level only current values are shown, since no next entry exists.
            levelStatWidget.showDeltaValue(level + 1, false);
            primaryMiningWidget.showDelta(statBall.get(level).getPrimarySpeedMul());
            secondaryMiningWidget.showDelta(statBall.get(level).getSecondarySpeedMul());
        }

        descriptionLabel.setTextSource(masterData.getDescriptionKey(), masterData.getExtraSkillValue());

        int cards = masterUserData.getCards();

        // With 5 levels and level 4 the max view is chosen; with level 2, 30 cards and a next card
        // price of 40, the not-enough-cards view is shown and the progress bar reads 30 of 40.
        if (level < statBall.size - 1) {
            int price = statBall.get(level+1).getCardPrice();
            if (cards >= price) {
                setUpgradeAvailableView(level);
            } else {
                setNotEnoughCardsView();
            }
            managerProgressBarWidget.setProgress(cards, price);
        } else {
            setMaxView();
        }
    }

    /**
     * A master that is not unlocked counts as having a next level. Otherwise the stored level plus
     * one is compared with the level count: with 5 levels, stored level 3 gives 4 < 5, which is
     * true, and stored level 4 gives false.
     */
    public boolean hasNextLevel(MasterData masterData) {
        if(GameApp.getServices().getPlayerData().isMasterUnlocked(masterData.getId())) {
            int masterSize = masterData.getLevels().size;
            int currMasterLevel = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel() + 1;
            return currMasterLevel < masterSize;
        }
        return true;
    }

    @Override
    public void hide() {
        super.hide();
        clearSkills();
    }

    /**
     * Handled only in the GAME context. The coin price is looked up at the master's currently
     * stored level index, the same index setUpgradeAvailableView uses when pricing the button.
     */
    @EventHandler(context = GameContext.GAME)
    public void onCoinChange(CoinsChangeEvent coinsChangeEvent) {
        if (upgradeButton != null) {
            int level = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel();
            int price = masterData.getLevels().get(level).getCoinPrice();
            upgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(price));
        }
    }

    /**
     * Entry point. It resets the progress bar, stores the master and callback, loads the player's
     * record for that master, fills the portrait, skills and stats, and only then shows the
     * dialog.
     */
    public void show(MasterData masterData, StringEntryListener callback) {
        managerProgressBarWidget.resetProgress();
        managerProgressBarWidget.setStepSize(0);
        this.masterData = masterData;
        this.masterActionCallback = callback;

        masterUserData = GameApp.getServices().getPlayerData().getMaster(masterData.getId());

        setDialogTitle(masterData.getTitleKey());

        managerBigImageWrapperTable.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", masterData.getRarity().getFillColor()));

        // The skill row is built from masterUserData, so it must come after the record is loaded.
        updateSkillsTable();

        managerSpineActor.loadSkeleton(masterData.getSpineName());
        managerSpineActor.setSkin("animation");
        managerSpineActor.setOffset(150, 30);
        managerSpineActor.setScale(0.5f);

        rarityLabel.setTextSource(masterData.getRarity().getRarityType());


        int level = masterUserData.getLevel();
        int cards = masterUserData.getCards();

        maxLevelLayer.clearChildren();

        // Same three-way choice as in updateStats: upgrade when cards cover the next level's card
        // price, the shop prompt when they fall short, and the max view at the last level.
        if (level < masterData.getLevels().size -1) {
            int price = masterData.getLevels().get(level+1).getCardPrice();
            if (cards >= price) {
                setUpgradeAvailableView(level);
            } else {
                setNotEnoughCardsView();
            }
            managerProgressBarWidget.setProgress(cards, price);
        } else {
            setMaxView();
        }

        primaryMiningWidget.setIcon(masterData.getType().getStatIcon());
        primaryMiningWidget.setTitle(masterData.getType().getSkillTitle());





        // updateStats makes the view choice again after filling the stats.
        updateStats(level);

        // The base show runs last, so the dialog appears already populated.
        super.show();
    }

    /**
     * Only empties the ordered list; the cached rows in skillWidgetsCache stay alive for reuse.
     */
    private void clearSkills() {
        skillWidgetsList.clear();
    }

    /**
     * @param skillNum you can pass 0 1 2 3 4 which translates to level 1 2 3 4 5
     * @return returns the slot under the designated skillNum
     */
    public SkillSlot getSkillWidgetBySlot(int skillNum) {
        // Valid only while skillWidgetsList holds five rows, that is after updateSkillsTable and
        // before hide; otherwise libGDX Array.get throws for an index beyond its size.
        return skillWidgetsList.get(skillNum).getSlot();
    }

    public CoinIconButton getUpgradeButton() {
        return upgradeButton;
    }

    @EventHandler
    public void onMasterSkillAddEvent(MasterSkillAddEvent masterSkillAddEvent) {
        updateSkillsTable();
    }

    @EventHandler
    public void onMasterSkillRemoveEvent(MasterSkillRemoveEvent masterSkillRemoveEvent) {
        updateSkillsTable();
    }

    @EventHandler
    public void onMasterUpgradeEvent(MasterUpgradeEvent masterUpgradeEvent) {
        updateSkillsTable();
    }
}
