/*
 * Shows a time-skip animation. open lays out a clock, a duration label, a progress bar and a
 * counter label, and act does nothing further until skip is called. After skip, act advances
 * elapsed each frame and counts the label from 0 up to the full duration over segments seconds. It
 * then holds the final value briefly and hides. hide clears running and skipped, so the next open
 * waits for a new skip.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

import ui.bars.ProgressBase;

public class TimeBenderDialog extends AnimatedBackgroundDialog {
    /**
     * Seconds the count-up lasts; the bar's maximum is this plus 2.
     */
    private final int segments = 3;
    private final Image clockImage;
    private final WrappingLabel timerLabel;
    private final WrappingLabel timeLabel;
    private volatile boolean skipped; // Need to react cross-thread
    private float elapsed;
    private int totalSeconds;
    private boolean running;
    private ProgressBase progressBar;

    public TimeBenderDialog() {
        clockImage = new Image();
        clockImage.setScaling(Scaling.fit);
        clockImage.setSize(580f, 718f);

        setTouchable(Touchable.enabled);

        timerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        WrappingLabel timeLabel = this.timerLabel;
        timeLabel.setAlignment(1);

        timeLabel.setWrap(true);
        timeLabel.setSize(700f, 300f);

        this.timeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        WrappingLabel timerLabel = this.timeLabel;
        timerLabel.setAlignment(1);

        progressBar = UiFactory.createQuestBgPanel();
        // The bar's timer reports segments as its time and segments minus elapsed as its fraction,
        // reading the fields live.
        progressBar.setTimer(new Measurable() {
            @Override
            public float getFraction() {
                return getTimeMillis() - elapsed;
            }

            @Override
            public long getTimeMillis() {
                return segments;
            }
        });
        progressBar.setMaxValue(segments + 2);
        progressBar.setWidth(900f);
        progressBar.setHeight(50);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // running is true only between open and hide, and skipped only after skip; both are needed
        // for the count to move.
        if (running && skipped) {
            elapsed += delta;
            progressBar.setValue(elapsed);
            // Keeps the final time on screen briefly before closing
            if (elapsed < delta / 2 + 3.3f) {
                // Maps elapsed onto the duration: with totalSeconds 7200 and elapsed 1.5, the
                // fraction 0.5 gives 3600; after 3 seconds the fraction clamps at 1 and the full
                // 7200 shows.
                float fraction = MathUtils.clamp(elapsed / segments, 0f, 1f);
                int seconds = (int) (fraction * totalSeconds);
                String text;
                // Only durations over one hour and up to four hours switch to formatShort, and
                // only once the count passes one hour: 7200 at elapsed 2.0 gives 4800 and
                // formatShort. Every other case uses formatSingleChar.
                if (totalSeconds <= 3600) {
                    text = TimeFormatter.formatSingleChar(seconds);
                } else if (totalSeconds <= 4 * 3600) {
                    if (seconds <= 3600) {
                        text = TimeFormatter.formatSingleChar(seconds);
                    } else {
                        text = TimeFormatter.formatShort(seconds);
                    }
                } else {
                    text = TimeFormatter.formatSingleChar(seconds);
                }
                timeLabel.setTextSource(LocalizationKey.COMMON_TEXT, text);
            } else {
                // Reached once elapsed passes 3.3 s plus half a frame, about 3.31 at 60 fps;
                // resetting elapsed leaves it ready for the next opening.
                hide();
                elapsed = 0;
            }
        }
    }

    public synchronized void skip() {
        skipped = true;
        GameApp.getServices().getAudio().postGlobalEvent(3917225919L);
    }

    public void open(TimeBenderData data) {
        super.show();

        elapsed = 0;
        running = true;

        GameApp.getServices().getGameScreen().getUiStage().getRoot().addActor(TimeBenderDialog.this);

        clockImage.setDrawable(SpriteFactory.getDrawable(data.getClockRegion()));

        // The counter starts at zero, while timerLabel below shows the full duration.
        timeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(0));
        int time = (int) data.getDuration();
        totalSeconds = time;
        LabelFactory.setTime(timerLabel, time);

        clearChildren();

        addActor(clockImage);
        addActor(progressBar);
        addActor(timerLabel);
        addActor(timeLabel);

        timerLabel.getColor().a = 0f;
        // Stacks top to bottom from 300 above center: the duration label, the clock under it, the
        // bar under the clock, and the counter 100 below the bar at the bar's width.
        timerLabel.setPosition(getWidth() / 2 - timerLabel.getWidth() / 2, getHeight() / 2 + 300);
        timerLabel.clearActions();
        timerLabel.addAction(Actions.fadeIn(1f));

        clockImage.setPosition(getWidth() / 2 - clockImage.getWidth() / 2, timerLabel.getY() - clockImage.getHeight());
        progressBar.setPosition(getWidth() / 2 - progressBar.getWidth() / 2, clockImage.getY() - progressBar.getHeight());

        timeLabel.getColor().a = 0f;
        timeLabel.clearActions();
        timeLabel.addAction(Actions.fadeIn(0.4f));

        timeLabel.setPosition(progressBar.getX(), progressBar.getY() - 100);
        timeLabel.setWidth(progressBar.getWidth());

    }

    @Override
    public void hide() {
        super.hide();

        running = false;
        skipped = false;
    }
}
