/*
 * A horizontal quest row: an icon, a wrapped long title above a progress bar, and a button slot on
 * the right. Clicking the button runs the quest's navigation, collapses the HUD's expanded quest
 * view and posts an audio event. setQuest must run before showAttention, hideAttention or
 * updateView, since they read the quest. Progress and its maximum are cached, so updateProgress
 * and setRequiredProgress can come in either order and each reapplies the other's last value. The
 * button slot holds the action button, the check icon or nothing, depending on updateView and
 * showCompleted.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import ui.bars.AnimatedBar;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.Color;

public class QuestCard extends TimedBackgroundGroup implements QuestActionListener {
    private final Image iconImage;
    private final WrappingLabel titleLabel;
    private final LabeledButton actionButton;
    private final AnimatedBar progressBar;
    private final Cell<LabeledButton> buttonCell;
    private final Image checkIcon;
    private AbstractQuest quest;
    private long requiredProgress;
    private long currentProgress;
    /**
     * Does nothing until setQuest replaces it, so a click before a quest is set has no effect.
     */
    private Runnable navigateAction = () -> noOp();

    public QuestCard() {
        // The card itself ignores touches, but its children can still receive them.
        setTouchable(Touchable.childrenOnly);

        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-24", Color.valueOf("#67807D")));

        iconImage = new Image();
        iconImage.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setWrap(true);

        actionButton = ButtonFactory.greenButton(LocalizationKey.GO, LabelFactory.FontSize.SIZE_60);


        Table contentTable = new Table();

        contentTable.add(titleLabel).growX().padLeft(5);
        contentTable.row();


        progressBar = UiFactory.createDarkProgressPanel();
        progressBar.beginOverflow();

        contentTable.add(progressBar).growX().padTop(10);

        left();
        // Icon and title take no touches, so in the card only the button reacts.
        iconImage.setTouchable(Touchable.disabled);
        titleLabel.setTouchable(Touchable.disabled);

        add(iconImage).size(86).padLeft(10);
        add(contentTable).height(90).growX().padLeft(15);
        // The cell is kept so its actor can later be swapped for the check icon or removed.
        buttonCell = add(actionButton).size(200, 100).padLeft(20).padRight(20);

        actionButton.increaseClickBox(20);

        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Navigation runs before the expanded view is collapsed.
                navigateAction.run();
                GameApp.getServices().getHud().getQuestTopPanelGroup().collapseQuestsExpandedView();
                // Cancelling stops the click from travelling on to parent actors.
                event.cancel();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        // Created once and reused each time showCompleted fills the button slot.
        checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
    }

    @Override
    public void onAction() {
        // Clearing first makes repeated calls restart the pulse instead of stacking it: the icon
        // grows to 110% over 0.2s, then returns to full size over 0.1s.
        iconImage.clearActions();
        iconImage.setOrigin(1);
        iconImage.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .2f),Actions.scaleTo(1.f, 1.f, .1f) ));
    }

    public void showAttention() {
        // A completed quest keeps its completed look and never switches to the attention state.
        if (quest.isCompleted()) return;
        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-24", Color.valueOf("#40323A")));
        actionButton.setText(LocalizationKey.FIX);
        progressBar.setFillColor(NamedColor.QUEST_STOPPED_FILL);
    }
    public void showCompleted() {
        // The action button is removed before the check icon takes the same cell, shrunk to 55.
        buttonCell.clearActor();
        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-24", Color.valueOf("#5f945d")));
        buttonCell.setActor(checkIcon).size(55);
    }

    public void updateProgress(long progress) {
        // Resets the fill colour to normal, replacing the stopped colour that showAttention set.
        progressBar.setFillColor(NamedColor.QUEST_PROGRESS_FILL);

        currentProgress = progress;
        progressBar.resetCycle();
        progressBar.setValue(progress);
        // The maximum comes from the cached requiredProgress, which stays 0 until
        // setRequiredProgress runs.
        progressBar.setMaxValue(requiredProgress);
    }

    public void setQuest(AbstractQuest quest) {
        this.quest = quest;
        iconImage.setDrawable(SpriteFactory.getDrawable(quest.getIcon()));
        titleLabel.setTextSource(quest.getQuestLongKey(), quest.getQuestLongArgs());

        // The lambda captures this quest, so the button navigates to the quest most recently set.
        navigateAction = () -> quest.navigateToSource();

    }

    public void setRequiredProgress(long requiredProgress) {
        this.requiredProgress = requiredProgress;
        // Reapplies the last progress so the bar matches the new maximum.
        progressBar.setValue(currentProgress);
        progressBar.setMaxValue(requiredProgress);
    }

    public void hideAttention() {
        if (!quest.isCompleted()) {
            setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-24", Color.valueOf("#67807D")));
            actionButton.setText(LocalizationKey.GO);
        }
    }

    public void updateView() {
        // Restores the button and its size first, because an earlier showCompleted or clearActor
        // may have changed the slot.
        buttonCell.setActor(actionButton);
        buttonCell.size(200, 100);

        if (quest.isCompleted()) {
            showCompleted();
        }
        // This runs after the completion check, so a completed quest that is not navigable ends
        // with an empty slot and no check icon.
        if (!quest.isNavigable()) {
            buttonCell.clearActor();
        }
    }

    public void wiggle() {
        // Transform must be on for the card's scale to show. The card waits 0.25s, swings up to
        // 110% in 0.1s, returns in 0.1s and waits 0.3s before the button shake.
        clearActions();
        setTransform(true);
        setOrigin(1);
        addAction(Actions.sequence(Actions.delay(0.25f), Actions.scaleTo(1.1f, 1.1f,0.1f, Interpolation.swingOut),
            Actions.scaleTo(1f, 1f,0.1f), Actions.delay(0.3f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Transform goes off once the scaling is done. The shake offsets -14, +28,
                    // -28, +28, -28 and +14 add up to 0, so the button ends where it began.
                    setTransform(false);
                    actionButton.clearActions();
                    actionButton.addAction(Actions.sequence(
                        Actions.moveBy(-14,0,0.05f), Actions.moveBy(28,0,0.05f),
                        Actions.moveBy(-28,0,0.05f), Actions.moveBy(28,0,0.05f),
                        Actions.moveBy(-28,0,0.05f), Actions.moveBy(14,0,0.05f)
                    ));
                }
            })
            ));

    }

    private static void noOp() {

    }

    public LabeledButton getActionButton() {
        return actionButton;
    }

    public Image getIconImage() {
        return iconImage;
    }
}
