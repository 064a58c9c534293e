/*
 * Base for quests that track a long progress count against requiredProgress and show it in two
 * widgets, a list entry and an expanded card. The constructor registers the quest as an event
 * observer so subclasses can receive events through handler methods, and completion unregisters
 * it. Both widgets must be set through setQuestWidget and setExpandedWidget before init,
 * addProgress or setProgress run, because those methods call into them. addProgress also saves
 * progress to player data.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.widgets.quests.QuestCard;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import app.platform.GameApp;

public abstract class AbstractQuest implements IObserver {
    protected QuestEntryWidget widget;
    protected QuestCard expandedWidget;

    protected QuestData data;

    protected long progress;
    protected long requiredProgress;

    public AbstractQuest (QuestData data){
        this.data = data;
        // Registering in the constructor means events can arrive before the widgets are set.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Example: with requiredProgress 1 and progress 0, adding 1 gives 1 >= 1, so complete and the
     * completion event run before the new progress is saved.
     */
    public void addProgress(long addition){
        progress += addition;
        widget.updateProgress(progress);
        expandedWidget.updateProgress(progress);
        if(progress >= requiredProgress){
            complete();
            fireQuestCompleteEvent();
        }
        GameApp.getServices().getPlayerData().addQuestProgress(data.getId(), progress);
    }

    public abstract void fireQuestCompleteEvent();

    protected void complete(){
        EventManager.getInstance().unregisterObserver(this);
        widget.onCompleted();
        expandedWidget.showCompleted();
    }

    /**
     * A quest that is already finished goes straight to the completed display without firing the
     * completion event. Otherwise both widgets receive the target and the current progress.
     */
    public void init() {
        widget.setQuest(this);
        expandedWidget.setQuest(this);
        if(progress >= requiredProgress) {
            complete();
        }else {
            widget.setRequiredProgress(requiredProgress);
            widget.updateProgress(progress);

            expandedWidget.setRequiredProgress(requiredProgress);
            expandedWidget.updateProgress(progress);
        }
    }

    /**
     * Unlike addProgress, this replaces the count instead of adding to it and does not write to
     * player data.
     */
    protected void setProgress(long progress) {
        this.progress = progress;
        widget.updateProgress(progress);
        expandedWidget.updateProgress(progress);
        if(this.progress >= requiredProgress){
            complete();
            fireQuestCompleteEvent();
        }
    }

    public void act(float delta) {

    }

    public QuestData getData() {
        return data;
    }

    public QuestCard getExpandedWidget() {
        return expandedWidget;
    }

    public String getIcon(){
        return "ui-custom-quests-icon";
    }

    public long getProgress() {
        return progress;
    }

    public Object[] getQuestLongArgs(){ return new Object[0];}

    public LocalizationKey getQuestLongKey(){
        return LocalizationKey.find(KeyCategory.QUEST, data.getType(), KeyPart.LONG_TEXT);
    }

    public Object[] getQuestShortArgs(){ return new Object[0];}

    public LocalizationKey getQuestShortKey(){
        return LocalizationKey.find(KeyCategory.QUEST, data.getType(), KeyPart.TEXT);
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    public QuestEntryWidget getWidget() {
        return widget;
    }

    /**
     * Uses >=, so going past the target still counts as complete.
     */
    public boolean isCompleted() {
        return progress >= requiredProgress;
    }

    public boolean isNavigable() {
        return false;
    }

    public void navigateToSource() {
    }

    public void setExpandedWidget(QuestCard expandedWidget) {
        this.expandedWidget = expandedWidget;
    }

    public void setQuestWidget (QuestEntryWidget widget) {
        this.widget = widget;
    }
}
