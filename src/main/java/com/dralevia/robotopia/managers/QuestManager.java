/*
 * Builds the quest list for the player's current level and decides when the level-up view appears.
 * On UIReadyEvent or LevelChangeEvent, initActiveQuests picks the quest group at index level minus
 * one. For each quest data entry in that group it creates a quest, a compact list entry and an
 * expanded card, and adds both widgets to the HUD. checkIfAllQuestsAreCompleted switches the HUD
 * to the level-up view once no active quest is unfinished. It runs after each build, after quest
 * completions outside a build, and when the level-up dialog closes.
 */
package com.dralevia.robotopia.managers;

import app.ads.UiFactory;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.gamedata.QuestGroupData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.QuestWidgetClickedEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.events.firebase.QuestExpandEvent;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.QuestFactory;
import com.dralevia.robotopia.ui.widgets.quests.QuestCard;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class QuestManager implements IObserver {

    /**
     * Quests of the current group, in the group's list order; emptied and refilled by
     * initActiveQuests and handed out live by getActiveQuests.
     */
    private Array<AbstractQuest> activeQuests;
    /**
     * True only during the build loop in initActiveQuests, so any QuestCompleteEvent arriving then
     * is ignored and the single check after the loop covers it instead.
     */
    private boolean initiating;
    private QuestGroupData currentQuestGroupData;

    public QuestManager() {
        activeQuests = new Array<>();
        EventManager.getInstance().registerObserver(this);
    }

    private void initActiveQuests() {

        activeQuests.clear(); // for safety

        Array<QuestGroupData> questsGroupData = GameApp.getServices().getGameData().getQuestsGroupDataList();
        int currentPlayerLevel = GameApp.getServices().getPlayerData().getLevel();

        // We check if currentPlayerLevel is bigger than number of available groups so we don't crash the game
        if(questsGroupData.size > (currentPlayerLevel - 1)) { // - 1 because level starts from 1
            currentQuestGroupData = questsGroupData.get(currentPlayerLevel - 1); // - 1 because level starts from 1
            initiating = true;

            Array<QuestData> questsList = currentQuestGroupData.getQuestsList(); // quests of current group
            AbstractQuest quest;
            GameApp.getServices().getHud().getQuestGroupWidget().clearChildren();

            for(QuestData questData: questsList) {
                quest = QuestFactory.createQuest(questData);
                QuestEntryWidget questEntryWidget = UiFactory.createQuestListWidget();// create quest widget
                GameApp.getServices().getInteractionManager().registerClickableUIElement(questEntryWidget);

                // The listener captures this iteration's widget and questData, so each entry
                // reports its own quest in QuestWidgetClickedEvent, followed by a
                // QuestExpandEvent.
                questEntryWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        QuestWidgetClickedEvent questWidgetClickedEvent = EventManager.getInstance().obtainEvent(QuestWidgetClickedEvent.class);
                        questWidgetClickedEvent.questWidget = questEntryWidget;
                        questWidgetClickedEvent.questData = questData;
                        EventManager.getInstance().fireEvent(questWidgetClickedEvent);

                        //Firebase Analytics Event
                        EventManager.quickFire(QuestExpandEvent.class);
                        questEntryWidget.noOpUpdate();
                    }
                });

                // create quest expanded widget
                QuestCard questCard = new QuestCard();

                quest.setQuestWidget(questEntryWidget);
                quest.setExpandedWidget(questCard);
                quest.init();
                activeQuests.add(quest);

                GameApp.getServices().getHud().getQuestGroupWidget().addWidget(questEntryWidget); // add widget to list
                GameApp.getServices().getHud().getQuestGroupExpandedWidget().addQuestWidget(questCard, questData); // add widget to list
            }

            initiating = false;
            // If every quest already reports completed right after init(), the level-up view shows
            // at once; an empty group also counts as all completed.
            checkIfAllQuestsAreCompleted(); // if all quests completed show level up view
        }
    }

    /**
     * Stops at the first unfinished quest. An empty activeQuests yields true and still sets the
     * level-up view, so the HUD changes as a side effect of the check, not only through the return
     * value.
     */
    public boolean checkIfAllQuestsAreCompleted() {
        boolean allAreCompleted = true;
        for(AbstractQuest quest: activeQuests) {
            //check if all quest are completed
            if(!quest.isCompleted()) {
                allAreCompleted = false;
                break;
            }
        }
        if(allAreCompleted) {
            GameApp.getServices().getHud().setLevelUpView();
        }

        return allAreCompleted;
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // Progress is cleared before initActiveQuests so the quests it creates do not see counts
        // left from the previous level.
        GameApp.getServices().getPlayerData().clearQuestsProgressMap(); // clear player progress after level up
        initActiveQuests();

        // Switch to quest view on level 2
        if (event.getLevel() == 2) {
            GameApp.getServices().getHud().setQuestsView();
        }

        // firing analytics event (tutorial)
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {
            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("level_up_3", 14);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        }


    }

    @EventHandler
    public void onQuestCompleteEvent(QuestCompleteEvent event) {
        // During initActiveQuests the end-of-build check runs in place of this one.
        if(!initiating)
            checkIfAllQuestsAreCompleted();
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        // The quests view is set before the list is built, so the view is already chosen when the
        // widgets are added.
        GameApp.getServices().getHud().setQuestsView();
        initActiveQuests();
    }

    public Array<AbstractQuest> getActiveQuests() {
        return activeQuests;
    }

    /**
     * Handled only in the GAME context. The check can set the level-up view again right after the
     * quests view is set here.
     */
    @EventHandler(context = GameContext.GAME)
    public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
        // Switch back to quests view after click Exit button
        GameApp.getServices().getHud().setQuestsView();
        // quests that completed while the dialog was open bring the level-up view back
        checkIfAllQuestsAreCompleted();
    }
}
