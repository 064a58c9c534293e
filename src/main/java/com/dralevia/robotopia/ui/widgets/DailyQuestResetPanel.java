/*
 * Drives a daily-quest panel made of an icon that overlaps a content strip holding a single label.
 * showCompleted switches to a claim prompt with a count badge and stops timer updates.
 * showIncomplete drops the badge and lets secondlyAct write the remaining reset time into the
 * label whenever the named timer exists. pulseIcon gives the icon a short scale bounce on demand.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DailyQuestResetPanel extends TimedBackgroundGroup {

    private final Image icon;
    private final TimedBackgroundGroup contentGroup;
    private final CountBadge badge;
    private final WrappingLabel timerLabel;

    /**
     * Starts false, so the timer text stays empty until showIncomplete is called.
     */
    private boolean showingTimer;

    private float scaleFactor = 1f;

    public DailyQuestResetPanel() {

        this.setTouchable(Touchable.enabled);

        setPrefSize(450, 175);

        icon = new Image(SpriteFactory.getDrawable("ui-daily-quest-icon"));
        icon.setScaling(Scaling.fit);

        contentGroup = new TimedBackgroundGroup();

        badge = new CountBadge();
        // The badge is placed at a fixed local position at its preferred size, outside the table
        // layout; it only appears once showCompleted adds it as a free actor.
        badge.setPosition(0, 30f);
        badge.setSize(badge.getPrefWidth(), badge.getPrefHeight());

        timerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        // Align value 8 is left alignment in libGDX.
        timerLabel.setAlignment(8);

        contentGroup.justAdd(timerLabel).growX().pad(0f, 40f, 10f, 20f);

        left();
        add(icon).width(175 * 1f).growY();
        // The negative left pad of 35 slides the content strip under the icon's right side. The
        // reordering below makes the icon draw on top of that overlap.
        add(contentGroup).growY().minWidth(200f * 1f).maxWidth(400f * 1f).pad(40f, -35f, 40f, 0f);

        contentGroup.toBack();
        icon.toFront();


    }

    /**
     * Clearing the icon's actions first lets repeated pulses restart cleanly instead of stacking.
     * With the origin centred, the icon grows to 1.2 over 0.2 seconds and then settles back to 1
     * over 0.15 seconds with pow2 easing.
     */
    public void pulseIcon() {
        icon.clearActions();
        icon.setOrigin(1);
        icon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow2)));
    }

    public void showCompleted(int questsAmount) {
        // Removing and re-adding the badge leaves it as the panel's last child, so it draws above
        // the icon and the content strip.
        badge.remove();
        this.addActor(badge);
        badge.setCount(questsAmount);

        contentGroup.setBackground(SpriteFactory.getDrawable("ui-daily-tasks-completed-background"));
        timerLabel.setTextSource(LocalizationKey.COMMON_CLAIM);
        timerLabel.setBaseScale(1f);
        showingTimer = false;
    }

    /**
     * The label shrinks to 0.75 here and goes back to full scale in showCompleted. The text itself
     * is only replaced at the next secondlyAct that finds the timer.
     */
    public void showIncomplete() {
        badge.remove();
        contentGroup.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_80, NamedColor.PINE_TREE));
        timerLabel.setBaseScale(0.75f);
        showingTimer = true;
    }

    @Override
    protected void secondlyAct() {

        if (!showingTimer) return;

        // If the timer key is missing, the label keeps its previous text. The remaining time is
        // cast from long to int before formatting.
        if (GameApp.getServices().getTimerManager().contains("daily_quest_reset_timer_key")) {
            long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft("daily_quest_reset_timer_key");

            timerLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int)timeLeft));
        }
    }

}
