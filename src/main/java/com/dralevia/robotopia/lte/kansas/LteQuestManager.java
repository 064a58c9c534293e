/*
 * Keeps the quest list for the current LTE level. The level picks a quest group (level 1 uses the
 * first), and each quest in it gets its list and card widgets, is initialized and is shown in the
 * HUD quest group. When every active quest is completed, the HUD switches to the level-up view.
 * The list is rebuilt on each level-change event, and completion events trigger a recheck except
 * while a rebuild is running.
 */
package com.dralevia.robotopia.lte.kansas;

import com.badlogic.gdx.utils.Array;
import app.ads.UiFactory;
import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.gamedata.QuestGroupData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.QuestFactory;
import com.dralevia.robotopia.ui.widgets.quests.QuestCard;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;

/**
 * Manages quests for kansas LTE
 */
public class LteQuestManager implements IObserver {

	private QuestGroupData currentQuestGroupData;

	private Array<AbstractQuest> activeQuests = new Array<>();

	/**
	 * Set while quests are built, so completion events during the build do not switch the HUD
	 * early; one check runs after the build.
	 */
	private boolean initiating;

	public LteQuestManager() {
		// Registers on construction so level-change, quest-complete and dialog-close events reach
		// this manager.
		EventManager.getInstance().registerObserver(this);
	}

	/**
	 * Initializes quest controllers and quest widgets for active quest group
	 */
	private void initActiveQuests() {
		activeQuests.clear();
		Array<QuestGroupData> questGroupsList = GameApp.getLteState().getGameData().getQuestsGroupDataList();
		int level = GameApp.getLteState().getLteManager().getLevel();
		// Levels past the last group load nothing. Example: with 5 groups, level 6 returns here
		// with the list already cleared, and an empty list later counts as all completed.
		if (level >= questGroupsList.size + 1) return;
		currentQuestGroupData = questGroupsList.get(level - 1);

		initiating = true;
		Array<QuestData> questsList = currentQuestGroupData.getQuestsList();

		// Old entries are removed so the previous level's quests are not shown beside the new
		// ones.
		GameApp.getServices().getHud().getLTEQuestGroupWidget().clearChildren();

		for (QuestData questData: questsList) {
			AbstractQuest quest = QuestFactory.createQuest(questData);
			QuestEntryWidget questEntryWidget = UiFactory.createQuestListWidget();
			QuestCard cardWidget = new QuestCard();

			quest.setQuestWidget(questEntryWidget);
			quest.setExpandedWidget(cardWidget);
			quest.init();
			activeQuests.add(quest);

			GameApp.getServices().getHud().getLTEQuestGroupWidget().add(questEntryWidget);
		}
		initiating = false;
		checkIfAllQuestsAreCompleted();
	}

	/**
	 * Checks if all quests in current group are completed
	 * @return true if all quests are completed
	 */
	public boolean checkIfAllQuestsAreCompleted() {
		boolean allCompleted = true;
		// Stops at the first open quest; an empty list leaves allCompleted true.
		for (AbstractQuest abstractQuest: activeQuests) {
			if (!abstractQuest.isCompleted()) {
				allCompleted = false;
				break;
			}
		}
		if (allCompleted) {
			GameApp.getServices().getHud().setLTELevelUpView();
		}
		return allCompleted;
	}

	/**
	 * Initializes this quest manager
	 */
	public void init() {
		GameApp.getServices().getHud().setLTEQuestsView();
		initActiveQuests();
	}

	/**
	 * Fires upon level change
	 * @param event level change event
	 */
	@EventHandler
	public void onLevelChangeEvent(LTELevelChangeEvent event) {
		// The quest progress map is cleared before the next group is built, so the new quests
		// start with it empty.
		GameApp.getLteState().getLteManager().clearQuestsProgressMap();
		initActiveQuests();
	}

	@EventHandler
	public void onQuestCompleteEvent(LTEQuestCompleteEvent event) {
		if (!initiating) {
			checkIfAllQuestsAreCompleted();
		}
	}

	public void dispose() {
		// The quests still open and this manager stop taking events of the ended event.
		for (AbstractQuest quest : activeQuests) {
			if (!quest.isCompleted()) EventManager.getInstance().unregisterObserver(quest);
		}
		EventManager.getInstance().unregisterObserver(this);
		this.activeQuests.clear();
	}

	public Array<AbstractQuest> getActiveQuests() {
		return activeQuests;
	}

	@EventHandler(context = GameContext.LTE)
	public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
		// Only in the LTE context: after the level-up dialog closes, the quest view returns, and
		// the level-up view comes back at once if the current quests are all completed.
		GameApp.getServices().getHud().setLTEQuestsView();
		checkIfAllQuestsAreCompleted();
	}
}
