/*
 * Teaches the player to open a quest from the top quest panel. execute(textTarget, questIndex)
 * shows a text bubble below the collapsed quest list and closes dialogs and any menu page. It then
 * locks the camera and movement, disables everything, re-enables only the quest list and the entry
 * at questIndex, and points an arrow at that entry. Clicking that entry raises a
 * QuestWidgetClickedEvent, which calls highlightToast. highlightToast disables the list again and,
 * half a second later, points a tap arrow at the matching expanded quest card's action button if
 * the panel is still expanded. A QuestCollapseEvent ends the helper through dispose.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.QuestWidgetClickedEvent;
import com.dralevia.robotopia.events.firebase.QuestCollapseEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;
import com.dralevia.robotopia.ui.widgets.quests.QuestListPanel;
import com.dralevia.robotopia.ui.widgets.quests.QuestCard;

import com.badlogic.gdx.math.Vector2;

public class FollowQuestsGameHelper extends AbstractGameHelper{

    /**
     * One index used for the active quests, the collapsed list and the expanded cards alike, so it
     * must be valid in all three.
     */
    private int questIndex;

    /**
     * The collapsed-list entry at questIndex; onQuestWidgetSelect compares the clicked widget to
     * it by identity.
     */
    private QuestEntryWidget questWidget;

    private void highlightToast() {
        QuestListPanel questGroupWidget = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget();
        // The list and the clicked entry are both disabled, so neither can be clicked again while
        // the expanded card is shown.
        GameApp.getServices().getInteractionManager().disableUIElement(questGroupWidget);

        GameApp.getServices().getInteractionManager().disableUIElement(questWidget);

        QuestCard questEntryWidget = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupExpandedWidget().getQuestWidgetByIndex(questIndex);

        LabeledButton labelButton = questEntryWidget.getActionButton();

        // The bubble and arrow from execute are removed before the new tap arrow is scheduled.
        GameApp.getServices().getGameHelperManager().hideTextBubble();
        GameApp.getServices().getGameHelperManager().hideArrow();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Checked when the timer fires, half a second after the click; if the panel is no
                // longer expanded by then, no arrow is drawn.
                if (GameApp.getServices().getHud().getQuestTopPanelGroup().isExpanded()) {
                    GameApp.getServices().getGameHelperManager().showTapArrow(labelButton, 0, 0);
                }
            }
        }, 0.5f);
    }

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideTextBubble();
        GameApp.getServices().getGameHelperManager().hideArrow();
        GameApp.getServices().getCameraController().unlockCamera();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
    }

    public void execute(LocalizationKey textTarget, int questIndex) {
        // Both early exits below run dispose before any lock has been set.
        super.execute();

        this.questIndex = questIndex;

        // An already expanded panel, or a completed quest at questIndex, ends the helper at once.
        if (GameApp.getServices().getHud().getQuestTopPanelGroup().isExpanded()) {
            dispose();
            return;
        }

        if (GameApp.getServices().getQuestManager().getActiveQuests().get(questIndex).isCompleted()) {
            dispose();
            return;
        }

        Actor questGroupWidget = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget();

        // The anchor is the bottom centre of the quest list widget in stage coordinates; the
        // bubble is placed 500 units lower, so an anchor y of 1800 puts it at 1300.
        Vector2 elementPos = questGroupWidget.localToStageCoordinates(new Vector2(
                questGroupWidget.getWidth() / 2f, 0));


        GameApp.getServices().getGameHelperManager().showTextBubble(textTarget, elementPos.x , elementPos.y - 500);

        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        if (GameApp.getServices().getMenu().getCurrentPage() != null) {
            GameApp.getServices().getMenu().closePage();
        }

        GameApp.getServices().getCameraController().lockCamera();

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        // After this blanket disable, the list and the chosen entry are enabled again below,
        // leaving them as the only active UI.
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        QuestListPanel questListPanel = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget();

        questWidget = questListPanel.getQuest(questIndex);

        GameApp.getServices().getInteractionManager().enableUIElement(questListPanel);
        GameApp.getServices().getInteractionManager().enableUIElement(questWidget);


        GameApp.getServices().getGameHelperManager().showArrow(questWidget, 4, 0, -80);
    }

    @EventHandler
    public void onQuestWidgetSelect(QuestWidgetClickedEvent event) {
        // Reference comparison, so only the exact widget found in execute triggers the next step.
        if (event.questWidget == questWidget) {
            highlightToast();
        }
    }

    @EventHandler
    public void onQuestCollapseEvent(QuestCollapseEvent event) {
        // Any collapse ends the helper, whether or not the tap arrow was reached.
        dispose();
    }
}
