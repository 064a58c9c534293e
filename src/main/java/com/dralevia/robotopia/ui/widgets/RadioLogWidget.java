package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameTouchDownhEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.RadioLogReadEvent;
import com.dralevia.robotopia.events.RadioLogUnlockEvent;
import com.dralevia.robotopia.events.SettingsSfxToggleEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.UITouchDownEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;
import app.text.TextFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Radio icon with an unread-count badge. Clicking it opens a panel beside the icon and types out
 * one log's text.
 */
public class RadioLogWidget extends SizedTable implements IObserver {

    private final Table radioTable;
    private final TimedBackgroundGroup expandedTable;
    private Music vox;

    public RadioLogWidget () {
        setPrefSize(300, 170);

        radioTable = new Table();
        radioTable.setBackground(SpriteFactory.getDrawable("ui-tv-icon"));
        add(radioTable).size(156, 176);

        notificationLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        notificationLabel.setAlignment(1);

        // The badge is added to radioTable at (0, 0), so it stays pinned to the icon's corner.
        notificationTable = new TimedBackgroundGroup();
        notificationTable.setSize(58, 58);
        notificationTable.setPosition(0, 0);
        notificationTable.setBackground(SpriteFactory.getDrawable("ui-notification-red-circle"));
        notificationTable.add(notificationLabel).padBottom(5);

        radioTable.addActor(notificationTable);

        expandedTable = new TimedBackgroundGroup();
        expandedTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_80, NamedColor.DARK_SKY_BLUE));
        logText = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        logText.setWrap(true);
        logText.setAlignment(10);

        expandedTable.justAdd(logText).grow().pad(25, 40, 25, 40);
        expandedTable.right();

        Image tooltipPointer = new Image(SpriteFactory.getDrawableWithTint("ui-tooltip-pointer", NamedColor.DEEP_GREEN));
        tooltipPointer.setScaling(Scaling.fit);
        tooltipPointer.setSize(43, 37);
        tooltipPointer.setOrigin(1);

        tooltipPointer.setRotation(270);
        expandedTable.add(tooltipPointer).padRight(-40).padBottom(50);

        radioTable.setTouchable(Touchable.enabled);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(radioTable);

        // Each click opens the oldest entry in the unread list, index 0, so repeated clicks walk
        // through the logs in order.
        radioTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                expand();


            }
        });

        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Opens the next unread log and marks it read. With no unread logs, the panel just added is
     * taken off again by shrink(), but only when the widget is shown.
     */
    private void expand () {
        isExpanded = true;
        clearActions();
        expandedTable.getColor().a = 0;
        radioTable.addActor(expandedTable);
        expandedTable.addAction(Actions.sequence(Actions.fadeIn(0.2f)));

        if(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size > 0) {
            // Only the first unread id is used. One click consumes exactly one log.
            int unreadRadioId = GameApp.getServices().getPlayerData().getUnreadRadioLogs().get(0);

            LocalizationKey key = LocalizationKey.find(KeyCategory.LOG, unreadRadioId + "", KeyPart.TEXT);

            RadioLogReadEvent event = EventManager.getInstance().obtainEvent(RadioLogReadEvent.class);
            event.setLogId(unreadRadioId);

            EventManager.getInstance().fireEvent(event);

            String text = TextFormatter.format(key);

            // Texts longer than 250 characters get the wide panel. For example, 251 characters
            // gives width 1300 and 250 gives 900.
            if (text.length() > 250) {
                expandedTable.setWidth(1300);
            } else {
                expandedTable.setWidth(900);
            }

            // Wrap width is the panel width minus 221 for the label's padding. For example, 900
            // gives 679.
            getLayout().setText(logText.getStyle().font, text, logText.getColor(), expandedTable.getWidth() - 221, 10, true);

            // Height is never below 300. Taller texts get 5% extra, so a measured height of 400
            // gives 420.
            expandedTable.setHeight(Math.max(300, getLayout().height * 1.05f));

            // The right edge sits 50 left of the icon. For example, width 900 puts x at -950. The
            // vertical offset here is -70.
            expandedTable.setPosition(expandedTable.getWidth() * -1 - 50, radioTable.getPrefHeight() / 2 - expandedTable.getHeight() / 2 - 70);

            setTypingText(key);
            // Marking the log read before the badge refresh below makes the new count exclude this
            // log.
            GameApp.getServices().getPlayerData().markRadioLogRead(unreadRadioId);
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();

            setNotification(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size);

            playRadioAudio(unreadRadioId);
        } else {
            // empty radio
            shrink();
        }
    }

    private GlyphLayout layout;
    private boolean typingText;
    private boolean isExpanded;

    /**
     * Created on first use and reused for every text measurement.
     */
    private GlyphLayout getLayout () {
        if (layout == null) layout = new GlyphLayout();

        return layout;
    }

    /**
     * Voice clips are looked up by log id, so id 7 loads "sounds/vox/radio-vox-7.mp3". They play
     * only when sound is on. Any exception, such as a log without a clip, is printed and otherwise
     * ignored.
     */
    private void playRadioAudio(int unreadRadioId) {
        GameApp.getServices().getAudio().postGlobalEvent(3027814220L);
        GameApp.getServices().getAudio().postGlobalEvent(4122568120L);
        try {
            if(GameApp.getServices().getSaveManager().getSaveData().isSoundOn()) {
                String path = "sounds/vox/radio-vox-" + unreadRadioId + ".mp3";

                // Stop the previous clip first so two voices never overlap.
                if (vox != null) {
                    vox.stop();
                }
                FileHandle file = Gdx.files.internal(path);
                if (file.exists()) {
                    vox = Gdx.audio.newMusic(file);
                    vox.play();
                    GameApp.getServices().getAudio().postGlobalEvent(2262633102L);
                    // The completion listener posts the same event that onSfxToggle posts when it
                    // cuts a clip short.
                    vox.setOnCompletionListener(new Music.OnCompletionListener() {
                        @Override
                        public void onCompletion(Music sound) {
                            GameApp.getServices().getAudio().postGlobalEvent(3556216980L);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // no audio for this log
            System.out.println("No audio message with log id: " + unreadRadioId);
        }
    }

    private final WrappingLabel logText;

    private void setTypingText (LocalizationKey key) {
        String text = TextFormatter.format(key);
        setTypingText(text);
    }

    /**
     * The shake sequence ends by calling wiggle() again, so it repeats until clearActions() runs
     * in hide() or expand().
     */
    private void wiggle () {
        addAction(Actions.sequence(
                Actions.delay(5),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The sound for each shake is posted only in GameMode.GAME.
                        if(GameApp.getServices().getNavigationManager().getGameMode().equals(GameMode.GAME)) {
                            GameApp.getServices().getAudio().postGlobalEvent(219271329L);
                        }
                    }
                }),
                Actions.moveBy(-5, 0, 0.1f),
                Actions.moveBy(10, 0, 0.1f),
                Actions.moveBy(-10, 0, 0.1f),
                Actions.moveBy(10, 0, 0.1f),
                Actions.moveBy(-10, 0, 0.1f),
                Actions.moveBy(5, 0, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        wiggle();
                    }
                })
        ));

    }

    private final WrappingLabel notificationLabel;
    private final Table notificationTable;
    private boolean isShow;

    /**
     * Clearing actions here is what stops the repeating wiggle.
     */
    public void hide() {
        isShow = false;
        clearActions();
    }

    @EventHandler
    public void onSfxToggle(SettingsSfxToggleEvent event) {
        // Only switching sound off matters here. Switching it on does not resume a stopped clip.
        if(!event.isSfxOn()) {
            if(vox != null && vox.isPlaying()) {
                vox.stop();
                GameApp.getServices().getAudio().postGlobalEvent(3556216980L);
            }
        }
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        // At startup the radio is shown only when something is unread.
        if(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size > 0) {
            GameApp.getServices().getHud().showRadio();
        }
    }

    /**
     * Badge count comes from the unread list at call time.
     */
    public void show() {
        isShow = true;
        setNotification(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size);
        wiggle();
    }

    /**
     * Does nothing unless the widget is shown and expanded. Any typing still running is cancelled
     * with the label.
     */
    public void shrink () {
        if(!isShow) return;
        if(!isExpanded) return;
        isExpanded = false;
        GameApp.getServices().getAudio().postGlobalEvent(2508690287L);
        typingText = false;
        logText.setTextSource(LocalizationKey.EMPTY);
        logText.clearActions();
        expandedTable.remove();
        // The radio stays visible while unread logs remain.
        if(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size == 0) {
            GameApp.getServices().getHud().hideRadio();
        }
    }

    /**
     * One step is queued per character. Empty text queues only the final step that clears
     * typingText.
     */
    private void setTypingText (final String text) {
        typingText = true;
        logText.setTextSource(LocalizationKey.COMMON_TEXT, "");

        logText.clearActions();
        ParallelAction action = new SequenceAction();

        // reveal the text one character at a time
        char[] chars = text.toCharArray();
        int i = 0;
        for (Character d : chars) {
            int finalI = i;
            action.addAction(Actions.sequence(Actions.delay(0.015f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    logText.setTextSource(LocalizationKey.COMMON_TEXT, logText.getText() + d.toString());
                    // Fires on the last character only. For a 10-character text, that is finalI 9.
                    if(finalI >= text.length() - 1) {
                        GameApp.getServices().getAudio().postGlobalEvent(2508690287L);
                    }
                }
            })));
            i++;
        }

        action.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                typingText = false;
            }
        }));
        logText.addAction(action);
        highlightRadioLight();
    }

    /**
     * Shows a given log again. Unlike expand(), it does not mark it read, save, or refresh the
     * badge.
     */
    public void expand (int logId) {
        isExpanded = true;
        clearActions();
        expandedTable.getColor().a = 0;
        radioTable.addActor(expandedTable);
        expandedTable.addAction(Actions.sequence(Actions.fadeIn(0.2f)));

        String text = TextFormatter.format(LocalizationKey.find(KeyCategory.LOG, logId + "", KeyPart.TEXT));

        RadioLogReadEvent event = EventManager.getInstance().obtainEvent(RadioLogReadEvent.class);
        event.setLogId(logId);

        EventManager.getInstance().fireEvent(event);

        if(text.length() > 250) {
            expandedTable.setWidth(1300);
        } else {
            expandedTable.setWidth(900);
        }

        getLayout().setText(logText.getStyle().font, text, logText.getColor(), expandedTable.getWidth() - 221, 10, true);

        // Unlike expand(), the measured height has no 5% extra here.
        expandedTable.setHeight(Math.max(300, getLayout().height));

        // The vertical offset here is -10, against -70 in expand().
        expandedTable.setPosition(expandedTable.getWidth() * -1 - 50, radioTable.getPrefHeight() / 2 - expandedTable.getHeight() / 2 - 10);

        setTypingText(text);

        playRadioAudio(logId);
    }

    private void highlightRadioLight() {

    }

    public boolean isShow() {
        return isShow;
    }

    @EventHandler
    public void onLogUnlock(RadioLogUnlockEvent event) {
        setNotification(GameApp.getServices().getPlayerData().getUnreadRadioLogs().size);
    }

    @EventHandler
    public void onTouchGameDown(GameTouchDownhEvent event) {
        shrink();
    }

    @EventHandler
    public void onTouchUIDown(UITouchDownEvent event) {
        shrink();
    }

    public void setNotification(int count) {
        notificationLabel.setTextSource(LocalizationKey.COMMON_TEXT, count);
    }
}
