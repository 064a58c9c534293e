/*
 * A tile-style quest entry with a 398 by 190 preferred size. The top holds an icon and a short
 * title limited to two lines. Below is a 55-high strip that stacks the progress bar under a row
 * holding a check slot and a progress text. act passes each frame's delta to the quest, so
 * setQuest must come before the widget acts or before any attention or completion method.
 * enableAttention switches to a stopped look, attaches an alert badge and, for a
 * GainResourceQuest, fires a single ProductionStoppedEvent until disableAttention resets the flag.
 * onCompleted turns the badge green with a check and fills the bar to the quest's own required
 * progress.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.ProductionStoppedEvent;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.GainResourceQuest;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.bars.AnimatedBar;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.Color;

public class QuestEntryWidget extends TimedBackgroundGroup implements QuestActionListener {
    private final AnimatedBar progressBar;
    private final Image iconImage;
    private final Image checkIcon;
    protected final WrappingLabel titleLabel;
    protected AbstractQuest quest;
    protected final TimedBackgroundGroup contentTable;

    private long requiredProgress;
    private long currentProgress;

    private final Image alertIcon;
    private final TimedBackgroundGroup alertBadge;
    private final WrappingLabel progressLabel;
    /**
     * Set once the stopped event fires, so repeated enableAttention calls during one stop send a
     * single event.
     */
    private boolean stoppedNotified = false;
    private boolean resumed = false;
    private boolean completed = false;
    /**
     * Starts with the check icon, is emptied by updateProgress and is filled again by onCompleted.
     */
    private final Cell<Image> buttonCell;

    public QuestEntryWidget() {
        // QuestListPanel.addWidget uses this preferred size for the entry's wrapper cell.
        setPrefSize(398, 190);

        contentTable = new TimedBackgroundGroup();

        Table progressStack = new Table();

        // Background progress bar
        progressBar = UiFactory.createQuestBackground();
        iconImage = new Image();
        iconImage.setScaling(Scaling.fit);
        checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"), Scaling.fit);
        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setLineLimit(2);

        progressBar.beginOverflow();

        Table progressContent = new Table();

        // The content row is stacked over the bar, so the check icon and progress text draw on top
        // of the fill.
        progressStack.stack(progressBar, progressContent).grow();

        add(contentTable).grow().row();

        add(progressStack).growX().height(55);


        setTouchable(Touchable.enabled);

        alertIcon = new Image(SpriteFactory.getDrawable("ui-attention-icon"), Scaling.fit);

        alertBadge = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-red-circle"));
        alertBadge.add(alertIcon).grow().pad(10);
        alertBadge.setSize(70, 70);
        // Centres the 70 by 70 badge at (20, 26) from the widget's lower-left corner: x = -35 + 20
        // = -15, y = -35 + 26 = -9. It is added with addActor, not as a table cell, so layout
        // leaves this position alone.
        alertBadge.setPosition(-alertBadge.getWidth() / 2f + 20, -alertBadge.getHeight()/ 2f + 26);

        progressLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        progressLabel.setAlignment(16);

        buttonCell = progressContent.add(checkIcon).height(55).padLeft(15);
        progressContent.add(progressLabel).growX().padBottom(5).padRight(15);

        contentTable.padTop(15);
        contentTable.add(iconImage).size(82).padLeft(10);
        // Width 0 together with growX keeps the label's preferred width from widening the row, so
        // the title fills whatever space is left after the icon and padding.
        contentTable.justAdd(titleLabel).height(82).growX().width(0).padLeft(10).padRight(65);
    }

    @Override
    public void onAction() {
        iconImage.clearActions();
        iconImage.setOrigin(1);
        iconImage.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, .2f),Actions.scaleTo(1.f, 1.f, .1f) ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The quest is advanced from this widget's act, so a quest must be set before the first
        // frame.
        quest.act(delta);
    }

    public void enableAttention() {
        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#40323A")));
        progressBar.setFillColor(NamedColor.QUEST_STOPPED_FILL);
        // red alert badge
        addActor(alertBadge);

        if (!stoppedNotified && quest instanceof GainResourceQuest) {
            ProductionStoppedEvent productionStoppedEvent = EventManager.getInstance().obtainEvent(ProductionStoppedEvent.class);
            productionStoppedEvent.setQuestId(quest.getData().getId());
            // The quest's target recipe comes from the "resource" string in its custom data.
            RecipeData recipeData = GameApp.getServices().getGameData().getRecipeByID(quest.getData().getCuatomData().getString("resource"));
            productionStoppedEvent.setRecipeData(recipeData);
            // Each ingredient with a recipe is checked. An item tagged smeltable is checked only
            // for smelting, even if it is also craftable. Each ingredient not being produced
            // overwrites the cause, so the last one in the map's iteration order is reported. If
            // none is idle, no cause is set.
            for (ObjectIntMap.Entry entry : recipeData.getIngredientsMap()) {
                RecipeData recipeByID = GameApp.getServices().getGameData().getRecipeByID((String) entry.key);
                if(recipeByID == null) {
                    continue;
                }

                if(recipeByID.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
                    if(!((GainResourceQuest) quest).isProducingAsSmelting((String) entry.key)) {
                        productionStoppedEvent.setCause((String) entry.key);
                    }
                } else if (recipeByID.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {
                    if(!((GainResourceQuest) quest).isProducingAsCrafting((String) entry.key)) {
                        productionStoppedEvent.setCause((String) entry.key);
                    }
                }
            }

            EventManager.getInstance().fireEvent(productionStoppedEvent);

            stoppedNotified = true;
        }
    }

    public void onCompleted() {

        completed = true;

        // Only the badge's look changes here. It is visible only if enableAttention has already
        // attached it.
        alertBadge.setBackground(SpriteFactory.getDrawable("ui-notification-green-circle"));

        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#303E3D")));

        progressBar.setFillColor(NamedColor.QUEST_PROGRESS_FILL);


        alertIcon.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));
        progressLabel.setTextSource(LocalizationKey.QUESTS_COMPLETED);

        // The maximum and value both come from the quest rather than the cached fields, so the bar
        // shows full whatever was cached.
        progressBar.setMaxValue(quest.getRequiredProgress());
        progressBar.setValue(quest.getRequiredProgress());

        buttonCell.setActor(checkIcon);
    }

    public void updateProgress(long progress) {
        // Restores the normal background but leaves any alert badge in place.
        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#303E3D")));

        // update the progress bar
        progressBar.setFillColor(NamedColor.QUEST_PROGRESS_FILL);

        currentProgress = progress;
        progressBar.resetCycle();
        progressBar.setValue(progress);
        progressBar.setMaxValue(requiredProgress);

        progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, NumberFormatter.formatAuto(progress), NumberFormatter.formatAuto(requiredProgress));

        // While progress is being reported, the check slot stays empty.
        buttonCell.clearActor();
    }

    public void setQuest(AbstractQuest quest) {
        this.quest = quest;
        titleLabel.setTextSource(quest.getQuestShortKey(), quest.getQuestShortArgs());
        titleLabel.setLineLimit(2);

        iconImage.setDrawable(SpriteFactory.getDrawable(quest.getIcon()));
    }

    public void setRequiredProgress(long requiredProgress) {
        this.requiredProgress = requiredProgress;
        progressBar.setValue(currentProgress);
        progressBar.setMaxValue(requiredProgress);
        progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, NumberFormatter.formatAuto(currentProgress),
            NumberFormatter.formatAuto(requiredProgress));
    }

    public void disableAttention() {
        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#303E3D")));

        // If the badge is not attached, removing it changes nothing.
        alertBadge.remove();

        // Completed quests keep stoppedNotified set, so re-enabling attention on them fires no new
        // event.
        if (quest.isCompleted()) {
            return;
        }
        if (stoppedNotified) {
            stoppedNotified = false;
        }
    }


    private void noOp() {

    }

    public Image getIconImage() {
        return iconImage;
    }

    public void noOpUpdate() {
    }

    public void noOpRefresh() {
        noOp();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
