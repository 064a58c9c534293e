/*
 * Builds a menu page with two tabs, one listing master cards and one listing skill cards, each in
 * a sortable, filterable list with a count label and a rarity sort toggle above it. Selecting a
 * tab swaps which list and which sort bar fill two shared layout cells, then recounts and
 * refreshes that list. The master list mixes master widgets with two extra string-keyed entries, a
 * get-more-cards button and a separator, which the filter and comparator place among unlocked and
 * locked masters. Handlers for card changes, unlocks and player level changes recount the views.
 * show must be called with a listener before a master widget forwards a choice to it.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.manager.ui.GetMoreCardsButton;
import app.manager.ui.MasterWidget;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.headers.SeparatorLabel;
import app.ui.skills.SkillCard;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MasterCardChangeEvent;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.widgets.SelectionGroup;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.tabs.TabButton;

import ui.selectablelist.AnimatedArranger;
import ui.selectablelist.SelectableList;
import ui.selectablelist.SortingArranger;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ManagersPage extends MenuPage {

    /**
     * Each direction is a multiplier kept at 1 or -1. Clicking the matching rarity button negates
     * it, which reverses the rarity part of that list's comparator.
     */
    private int managerSortDirection = 1, skillSortDirection = 1;
    private final Table managersSortTable = new Table();
    private final Table skillsSortTable = new Table();

    private final SelectionGroup<TabButton> tabsWidget = new SelectionGroup<>();


    /**
     * Sorting arranger for the master list; its comparator is set later to raritySort.
     */
    private final SortingArranger<String, TimedBackgroundGroup> managersSortedBuildCommand;
    private final LabeledButton managerRaritySortingButton;
    private final LabeledButton skillRaritySortingButton;

    private final TabButton managersPageButton;
    private final TabButton skillsPageButton;

    private final SelectableList<String, SkillCard> skillsItemWidgetSortableListTable;

    private final SelectableList<String, TimedBackgroundGroup> managersItemWidgetSortableListTable;
    private final Cell<Table> sortTableCell;
    /**
     * Holds whichever list is on display; the wildcard type lets both the master list and the
     * skill list be placed in it.
     */
    private final Cell<? extends SelectableList<String, ? super TimedBackgroundGroup>> mainListCell;

    private final WrappingLabel discoveredCardsLabel;
    private final WrappingLabel discoveredSkillsLabel;

    /**
     * Key of the get-more-cards entry in the master list; the filter and raritySort compare keys
     * against it, as they do against the literal "separator".
     */
    private static final String redirect = "redirect";
    /**
     * Count of unlocked masters from the last updateManagersView call; the filter reads it to
     * decide whether the separator is visible.
     */
    private int unlockedMastersAmount;

    /**
     * Set by show; chooseMasterCallback forwards every entry to it, so it must be set before any
     * master widget reports a choice.
     */
    private StringEntryListener chooseMasterForControllerCallback;
    private final StringEntryListener chooseMasterCallback;

    public ManagersPage() {
        top();

        managersSortedBuildCommand = new SortingArranger<>();
        managerRaritySortingButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_MASTERS_SORTING_RARITY, LabelFactory.FontSize.SIZE_50, Palette.DARK_SLATE_GRAY);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(managerRaritySortingButton);
        managerRaritySortingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Flips between 1 and -1; refresh re-runs the arrangers so the list is re-sorted
                // in the new direction.
                managerSortDirection *= (-1);
                managersItemWidgetSortableListTable.refresh();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        skillRaritySortingButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_MASTERS_SORTING_RARITY, LabelFactory.FontSize.SIZE_50, Palette.DARK_SLATE_GRAY);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(skillRaritySortingButton);
        skillRaritySortingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                skillSortDirection *= (-1);
                skillsItemWidgetSortableListTable.refresh();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        managersPageButton = ButtonFactory.dialogHeader(LocalizationKey.MANAGERS);
        skillsPageButton = ButtonFactory.dialogHeader(LocalizationKey.SKILLS);

        tabsWidget.addToggleOption(managersPageButton).size(531, 116).padLeft(37);
        tabsWidget.addToggleOption(skillsPageButton).size(531, 116).padLeft(41);
        // The managers tab starts selected, matching the master list and sort bar placed in the
        // shared cells below.
        tabsWidget.select(managersPageButton);
        managersPageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectManagers();
            }
        });
        skillsPageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectSkills();
            }
        });

        skillsItemWidgetSortableListTable = new SelectableList<>();
        skillsItemWidgetSortableListTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        skillsItemWidgetSortableListTable.setSpacingRight(50);
        skillsItemWidgetSortableListTable.setSpacingBottom(20);
        skillsItemWidgetSortableListTable.setRelayoutOnResize(true);
        AnimatedArranger<String, SkillCard> arranger1 = new AnimatedArranger<>(0);
        // skills above the player's level are marked as selected
        arranger1.addListener(sl -> {
            if(sl.getSkill().getLevel() > GameApp.getServices().getPlayerData().getLevel()) {
                sl.select();
            } else {
                sl.deselect();
            }
        });

        skillsItemWidgetSortableListTable.addArranger(new SortingArranger<>((o1, o2) -> {
            SkillCard item1 = skillsItemWidgetSortableListTable.getItem(o1);
            SkillCard item2 = skillsItemWidgetSortableListTable.getItem(o2);

            AbstractSkill skill1 = item1.getSkill();
            AbstractSkill skill2 = item2.getSkill();
            int level1 = skill1.getLevel();
            int level2 = skill2.getLevel();

            // Player level 5, skill levels 3 and 7: compare(true, false) is 1, negated to -1, so
            // skills the player has reached come before those still above their level.
            int compareBooleans = Boolean.compare(level1 <= GameApp.getServices().getPlayerData().getLevel(), level2 <= GameApp.getServices().getPlayerData().getLevel());
            if (compareBooleans != 0) {
                return -compareBooleans;
            }

            int compareRarity = Integer.compare(skill1.getRarity().getLevel(), skill2.getRarity().getLevel());
            if (compareRarity != 0) {
                // Within the same reach group, rarity order follows skillSortDirection; equal
                // rarity falls back to ascending skill level, which the toggle does not reverse.
                return skillSortDirection * compareRarity;
            }

            return Integer.compare(level1, level2);
        }));
        skillsItemWidgetSortableListTable.addArranger(arranger1);

        managersItemWidgetSortableListTable = new SelectableList<>();
        managersItemWidgetSortableListTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

        managersItemWidgetSortableListTable.addArranger(managersSortedBuildCommand);
        managersSortedBuildCommand.setComparator((o1, o2) -> raritySort(o1, o2));

        managersItemWidgetSortableListTable.setSpacingLeft(35);
        managersItemWidgetSortableListTable.setSpacingRight(35);
        managersItemWidgetSortableListTable.setSpacingBottom(20);
        managersItemWidgetSortableListTable.setSpacingTop(20);
        managersItemWidgetSortableListTable.setRelayoutOnResize(true);
        // redirect shows from level 8, separator only while some masters are locked, secret masters only once unlocked
        managersItemWidgetSortableListTable.setFilter(o -> {
            if(o.equals(redirect)) {
                return GameApp.getServices().getPlayerData().getLevel() >= 8;
            } else if(o.equals("separator")) {
                // With 12 masters in game data and 12 counted as unlocked, 12 < 12 is false and
                // the separator is hidden; the count is only as current as the last
                // updateManagersView.
                return unlockedMastersAmount < GameApp.getServices().getGameData().getMastersList().size;
            } else {
                if(GameApp.getServices().getPlayerData().isMasterUnlocked(o)) {
                    return true;
                }

                // A locked master is listed unless it carries the secret tag.
                MasterData masterData = GameApp.getServices().getGameData().getMasterByID(o);
                return !masterData.getTags().contains(MasterData.Tag.SECRET);
            }
        });
        GetMoreCardsButton getMoreButton = new GetMoreCardsButton();
        // The button is stored under the redirect key so the filter and comparator can tell it
        // apart from master IDs.
        managersItemWidgetSortableListTable.addItem(redirect, getMoreButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(getMoreButton);
        getMoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getHud().showGetMoreCards();
            }
        });

        SeparatorLabel separatorLabel = new SeparatorLabel();
        separatorLabel.setLabelText(LocalizationKey.UNDISCOVERED_MANAGERS);
        separatorLabel.setPrefWidthOnly(296);
        managersItemWidgetSortableListTable.addItem("separator", separatorLabel);

        Table tabsTable = new Table();
        tabsTable.add(tabsWidget).growY().expandX().left().pad(0, 10, 0, 10);
        // The sort bar cell is kept so selectManagers and selectSkills can swap the managers and
        // skills sort tables in place.
        sortTableCell = tabsTable.add(managersSortTable).minWidth(866).padBottom(30);

        add(tabsTable).growX().pad(193, 77,  0, 38).height(94).row();
        // The list cell is kept so tab selection can replace the displayed list without rebuilding
        // the layout.
        mainListCell = add(managersItemWidgetSortableListTable).grow().pad(0, 40,  41, 38);


        discoveredCardsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        discoveredSkillsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // Both sort bars share one layout and differ only in their label and button.
        buildSortTable(managersSortTable, discoveredCardsLabel, managerRaritySortingButton);
        buildSortTable(skillsSortTable, discoveredSkillsLabel, skillRaritySortingButton);

        // Forwards each master-widget action to the listener given to show, adding page-side
        // effects: addEntry also hides the page, updateEntry also upgrades the master and
        // refreshes its widget.
        chooseMasterCallback = new StringEntryListener() {
            @Override
            public void addEntry(String string) {
                chooseMasterForControllerCallback.addEntry(string);
                hide();
            }

            @Override
            public void updateEntry(String string) {
                chooseMasterForControllerCallback.updateEntry(string);

                // Master data is read before the upgrade; hasNextLevel then runs on the upgraded
                // level, so it answers whether yet another level remains.
                MasterData masterData = GameApp.getServices().getGameData().getMasterByID(string);
                GameApp.getServices().getPlayerData().upgradeMasterLevel(string);

                TimedBackgroundGroup item = managersItemWidgetSortableListTable.getItem(string);
                if (item instanceof MasterWidget) {
                    // With 5 levels and a level of 3 after the upgrade, 4 < 5 is true and the
                    // cards refresh; at level 4, 5 < 5 is false and the widget switches to its max
                    // view.
                    if (hasNextLevel(masterData)) {
                        ((MasterWidget) item).setUserData(GameApp.getServices().getPlayerData().getMaster(string));
                        ((MasterWidget) item).refreshCards();
                    } else {
                        ((MasterWidget) item).setMaxView();
                    }
                }
            }

            @Override
            public void remove(String string) {
                chooseMasterForControllerCallback.remove(string);
            }
        };

        initManagers();

        initSkills();
    }

    private void buildSortTable(Table table, WrappingLabel discovered, LabeledButton rarity){
        Table discoveredField = new Table();
        Table sortField = new Table();
        // The Stack overlays the two tables, so the label field spans the whole width and the
        // button sits on top of it at the right.
        Stack sortSplit = new Stack();
        table.add(sortSplit).grow();
        sortSplit.add(discoveredField);
        sortSplit.add(sortField);

        Table discoveredTextTable = new Table();
        discoveredTextTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        discovered.setAlignment(8);
        // The large right padding keeps the count text out of the area covered by the
        // right-aligned sort button.
        discoveredTextTable.add(discovered).growX().center().left().padLeft(25).padBottom(10).padRight(346).expand();
        discoveredField.add(discoveredTextTable).height(94).padRight(30).growX();

        sortField.add(rarity).expandX().right().minSize(376, 114);
    }

    private boolean hasNextLevel(MasterData masterData) {
        boolean back;
        // Locked masters always count as having a next level, so they never get the max view.
        if (GameApp.getServices().getPlayerData().isMasterUnlocked(masterData.getId())) {
            int currentCardLevel = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel();
            int totalLevels = masterData.getLevels().size;
            // The master's level is treated as a zero-based index into the level list: level plus
            // one must still be a valid index for another level to exist.
            back = (currentCardLevel + 1) < totalLevels;
        } else {
            back = true;
        }

        return back;
    }

    private void initManagers() {
        for (MasterData masterData : GameApp.getServices().getGameData().getMastersList()) {
            // Every master in game data gets a widget, secret ones included; the list filter
            // decides which are shown.
            MasterWidget masterWidget = new MasterWidget(masterData);
            masterWidget.setPrefSize(296, 424);
            managersItemWidgetSortableListTable.addItem(masterData.getId(), masterWidget);
            // Unlocked masters show the player's own card data; locked ones are set up through
            // beginUpgrade.
            if (GameApp.getServices().getPlayerData().isMasterUnlocked(masterData.getId())) {
                masterWidget.setUserData(GameApp.getServices().getPlayerData().getMaster(masterData.getId()));
                masterWidget.refreshCards();
            } else {
                masterWidget.beginUpgrade();
            }

            // chooseMasterCallback is assigned before initManagers runs in the constructor, so
            // every widget receives a non-null listener.
            masterWidget.setListener(chooseMasterCallback);
        }
    }

    private void initSkills() {

        for (IntMap.Entry<AbstractSkill> skillEntry : GameApp.getServices().getGameData().getSkillMap()) {
            // Skill IDs are int keys in the map; they are turned into strings to serve as list
            // keys.
            String id = skillEntry.key + "";
            AbstractSkill abstractSkill = skillEntry.value;
            // Hidden skills are skipped here and also left out of the counts in updateSkillsView,
            // keeping the label total equal to the number of listed cards.
            if(!abstractSkill.isHidden()) {
                skillsItemWidgetSortableListTable.addItem(
                        id,
                        new SkillCard(abstractSkill)
                );
            }
        }

    }

    // unlocked masters first, then the redirect button, the separator and the locked masters
    private int raritySort(String first, String second) {

        // The two special keys are checked first, so their place depends only on whether the other
        // entry is an unlocked master: the separator against an unlocked master returns 1, against
        // a locked master -1.
        boolean isFirstUnlocked = GameApp.getServices().getPlayerData().isMasterUnlocked(first);
        boolean isSecondUnlocked = GameApp.getServices().getPlayerData().isMasterUnlocked(second);

        if(first.equals("separator")) {
            if(second.equals(redirect)) {
                return 1;
            }

            return isSecondUnlocked ? 1 : -1;
        } else if(second.equals("separator")) {
            if(first.equals(redirect)) {
                return -1;
            }

            return !isFirstUnlocked ? 1 : -1;
        }

        // Redirect sorts after any unlocked master and before any locked one, and the checks above
        // keep it before the separator.
        if(first.equals(redirect)) {
            return isSecondUnlocked ? 1 : -1;
        } else if(second.equals(redirect)) {
            return !isFirstUnlocked ? 1 : -1;
        }


        // Between two masters, negating Boolean.compare puts unlocked before locked.
        int compareBooleans = Boolean.compare(isFirstUnlocked, isSecondUnlocked);
        if (compareBooleans != 0) {
            return -compareBooleans;
        }

        MasterData firstMaster = GameApp.getServices().getGameData().getMasterByID(first);
        MasterData secondMaster = GameApp.getServices().getGameData().getMasterByID(second);

        // For unlocked pairs the toggle reverses both rarity and the unlock-level tiebreak; pairs
        // of locked masters always stay in ascending unlock level.
        if (isFirstUnlocked && isSecondUnlocked) {
            int compareRarity = Integer.compare(firstMaster.getRarity().getLevel(), secondMaster.getRarity().getLevel());
            if (compareRarity != 0) {
                return managerSortDirection * compareRarity;
            }
            return Integer.compare(firstMaster.getUnlockLevel(), secondMaster.getUnlockLevel()) * managerSortDirection;
        } else {
            return Integer.compare(firstMaster.getUnlockLevel(), secondMaster.getUnlockLevel());
        }

    }

    private void updateManagersView() {
        // The count is rebuilt from zero on every call and must be complete before refresh, since
        // the filter reads it to show or hide the separator.
        unlockedMastersAmount = 0;
        for(String key: managersItemWidgetSortableListTable.getItems().orderedKeys()) {
            TimedBackgroundGroup item = managersItemWidgetSortableListTable.getItem(key);
            // Only MasterWidget items are updated; the redirect button and separator are skipped.
            if (item instanceof MasterWidget) {
                if (GameApp.getServices().getPlayerData().isMasterUnlocked(key)) {
                    if(hasNextLevel(GameApp.getServices().getGameData().getMasterByID(key))) {
                        ((MasterWidget) item).setUserData(GameApp.getServices().getPlayerData().getMaster(key));
                        ((MasterWidget) item).refreshCards();
                    } else {
                        ((MasterWidget) item).setMaxView();
                    }
                    unlockedMastersAmount++;
                } else {
                    ((MasterWidget) item).beginUpgrade();
                }
            }
        }

        // The label shows unlocked masters over the full size of the game-data master list, which
        // includes secret masters the filter hides while locked.
        discoveredCardsLabel.setTextSource(LocalizationKey.MANAGERS_CARDS_DISCOVERED, unlockedMastersAmount, GameApp.getServices().getGameData().getMastersList().size);
        managersItemWidgetSortableListTable.refresh();
    }

    private void updateSkillsView() {
        IntMap<AbstractSkill> skillMap = GameApp.getServices().getGameData().getSkillMap();
        int unlockedSkillsAmount = 0;
        int totalSkillsAmount = 0;
        for (IntMap.Entry<AbstractSkill> skillEntry : skillMap) {
            AbstractSkill abstractSkill = skillEntry.value;
            if(abstractSkill.isHidden()) {
                continue;
            }
            totalSkillsAmount++;
            // A skill counts as discovered once the player level reaches its level, the same test
            // the skill comparator uses.
            if(abstractSkill.getLevel() <= GameApp.getServices().getPlayerData().getLevel()){
                unlockedSkillsAmount++;
            }
        }
        discoveredSkillsLabel.setTextSource(LocalizationKey.SKILLS_DISCOVERED, unlockedSkillsAmount, totalSkillsAmount);
        // Refresh re-sorts the skill list and re-runs its arrangers, including the one that marks
        // skills above the player level as selected.
        skillsItemWidgetSortableListTable.refresh();
    }

    @EventHandler
    public void onManagerChange(MasterCardChangeEvent event) {
        // Notifications only accumulate while the page is closed; show resets them to zero.
        if(!isOpened()) {
            // First branch: this change supplied all the cards now held and the master is at level
            // 0, which adds one notification.
            if (event.getChangedAmount() == event.getFinalAmount() && GameApp.getServices().getPlayerData().getMaster(event.getMasterId()).getLevel() == 0) {
                GameApp.getServices().getMenu().addManagerNotifications(1);
            } else {
                int level = GameApp.getServices().getPlayerData().getMaster(event.getMasterId()).getLevel();
                // The price is read from the level entry indexed by the master's current level.
                int cardPrice = GameApp.getServices().getGameData().getMasterByID(event.getMasterId())
                        .getLevels().get(level).getCardPrice();
                int finalAmount = event.getFinalAmount();
                if (finalAmount >= cardPrice) {
                    // Notify only when this change crosses the price: with price 10, holding 8 and
                    // gaining 3 gives 11 and 8 < 10, so one notification; holding 10 and gaining 2
                    // gives none because 10 already met the price.
                    if ((finalAmount - event.getChangedAmount()) < cardPrice) {
                        GameApp.getServices().getMenu().addManagerNotifications(1);
                    }
                }
            }

        }

        // The master view is refreshed whether or not the page is open.
        this.updateManagersView();
    }

    public void selectManagers(){
        tabsWidget.select(managersPageButton);
        // Swaps actors in the shared cells instead of rebuilding the layout; updateManagersView
        // then recounts and re-sorts the newly shown list.
        mainListCell.setActor(managersItemWidgetSortableListTable);
        sortTableCell.setActor(managersSortTable);
        updateManagersView();
        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
    }

    public void selectSkills(){
        tabsWidget.select(skillsPageButton);
        // Mirrors selectManagers for the skill list, its sort bar and its count.
        mainListCell.setActor(skillsItemWidgetSortableListTable);
        sortTableCell.setActor(skillsSortTable);
        updateSkillsView();
        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
    }



    public void show(StringEntryListener chooseMasterCallback) {
        super.show();
        // Opening the page clears the pending manager notifications counted by onManagerChange.
        GameApp.getServices().getMenu().setManagerNotifications(0);
        this.chooseMasterForControllerCallback = chooseMasterCallback;
        // Both views are recounted so each tab is current whichever one is shown.
        this.updateManagersView();
        this.updateSkillsView();
    }

    public void disableScrolling() {
        // The scrolling toggles act only on the master list.
        managersItemWidgetSortableListTable.disableScrolling();
    }

    public void enableScrolling() {
        managersItemWidgetSortableListTable.enableScrolling();
    }

    public TimedBackgroundGroup getMasterWidgetByID(String id) {
        // Returns the master-list item under that key, which for the redirect or separator key is
        // the button or label rather than a MasterWidget.
        return managersItemWidgetSortableListTable.getItem(id);
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.MANAGERS;
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // Player level decides which skills count as discovered and which are marked selected, so
        // a level change recounts the skill view.
        this.updateSkillsView();
    }

    @EventHandler
    public void onManagerUnlock(MasterCardUnlockEvent event) {
        this.updateManagersView();
    }

    public void scrollToTop() {
        // Scrolls the master list to its selected item.
        managersItemWidgetSortableListTable.scrollToSelected();
    }
}
