/*
 * Extends the quest top panel with a clickable day widget. The widget is created, given a click
 * listener and registered as a clickable element once in the constructor. It is then refreshed
 * from the current day and added after the base components each time addMainComponents runs. It is
 * faded out and made non-clickable in the level-up view and restored in the quests view. updateDay
 * lets callers change its value directly.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import r8.DayWidget;

import x7.Services;

public class LteQuestTopPanelGroup extends QuestTopPanelGroup {

    private final DayWidget dayWidget;

    public LteQuestTopPanelGroup() {
        super();
        dayWidget = new DayWidget();
        dayWidget.setTouchable(Touchable.enabled);
        dayWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Services.d().t().I0();
            }
        });
        Services.d().o().registerClickableUIElement(dayWidget);
    }

    @Override
    protected void addMainComponents() {
        dayWidget.b(Services.d().K().getDay());
        dayWidget.setSize(dayWidget.getPrefWidth(), dayWidget.getPrefHeight());
        super.addMainComponents();
        // Added after the base components, so scene2d draws it on top of them.
        addActor(dayWidget);
    }

    @Override
    protected void clearAllActions() {
        super.clearAllActions();
        // The widget is not among the actors the base class clears, so its pending fade actions
        // are cleared here as well.
        dayWidget.clearActions();
    }

    @Override
    public void levelUp() {
        Services.d().K().checkLevelUp();
        // save is followed by forceSave, in that order, after the level-up check.
        Services.d().f0().save();
        Services.d().f0().forceSave();
    }

    @Override
    public void setLevelUpView() {
        super.setLevelUpView();
        // Touch is disabled as the fade starts because a faded-out actor stays in the stage and
        // could otherwise still receive clicks.
        dayWidget.setTouchable(Touchable.disabled);
        dayWidget.addAction(Actions.fadeOut(0.5f));
    }

    @Override
    public void setQuestsView() {
        super.setQuestsView();
        dayWidget.setTouchable(Touchable.enabled);
        dayWidget.addAction(Actions.fadeIn(0.5f));
    }

    @Override
    protected void showLevelUpButton() {
        Array<?> quests = Services.d().K().getLteQuestsData().b();

        int level = Services.d().K().getLevel();
        if (!Services.d().K().isDay(Services.d().K().getLevel() + 1)) {
            int size = quests.size;
        }
        super.showLevelUpButton();
    }

    public void updateDay(int day) {
        dayWidget.b(day);
    }
}
