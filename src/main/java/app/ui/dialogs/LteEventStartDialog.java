/*
 * Builds the dialog that introduces an LTE event and lets the player start it. The constructor
 * lays out a description, a scrollable story box, a row with an animation and reward panels, and a
 * slot for the start button, then pins a countdown widget near the top-left corner. Callers switch
 * the dialog between two states: showStartsIn disables the button, shows the waiting time on it
 * and removes the countdown, while updateCountdown re-enables the button and puts the countdown
 * back. Clicking the button sends an event-start request whose callbacks either show an error
 * message or tell the dialog manager the event has started.
 */
package app.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ui.panel.TitledPanel;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.lte.analytics.LTEClickDialogEvent;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.dialogs.MasterCardWidget;
import com.dralevia.robotopia.ui.widgets.CountdownWidget;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class LteEventStartDialog extends BaseDialog implements AccountDialog {

    /**
     * Makes the click analytics event fire only on the first show of this instance; it is set
     * after that first show and never reset.
     */
    private boolean hasShown = false;

    /**
     * Fixed-size slot whose children are cleared and refilled on every show, so the start button
     * ends up in it exactly once.
     */
    private Table buttonTable;


    private LabeledButton startButton;
    /**
     * Free-positioned child rather than a layout cell; showStartsIn removes it and updateCountdown
     * adds it again.
     */
    private CountdownWidget countdownWidget;
    public LteEventStartDialog() {
        // Must come before setupCountdown, which positions the countdown from getPrefHeight.
        setPrefSize(1954, 1376);
        construct();

        setupCountdown();

        setupSmallDialog(10);

        setDialogTitle(LocalizationKey.LTE_EVENT_START_DIALOG_TITLE_TEXT);

    }

    private void construct() {
        Label descriptionLabel = LabelFactory.createWithSource(LocalizationKey.LTE_EVENT_START_DIALOG_DESCRIPTION_TEXT, LabelFactory.FontSize.SIZE_50, Palette.DARK_SLATE_GRAY);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        Label storyLabel = LabelFactory.createFull(LocalizationKey.LTE_EVENT_STORY, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        storyLabel.setAlignment(Align.left);
        storyLabel.setWrap(true);

        Table storyTable = new TimedBackgroundGroup();
        storyTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        // The story label wraps inside a ScrollPane, so long text scrolls within the 310-unit box
        // set below instead of stretching the dialog.
        storyTable.add(new ScrollPane(storyLabel)).grow().pad(30);

        Table animationTable = createAnimationPanel();

        Table robotTable = createRobotPanel();

        Table contentTable = new TimedBackgroundGroup();
        contentTable.add(animationTable);
        contentTable.add(robotTable).grow();

        buttonTable = new Table();

        // The button is only created here; show places it in buttonTable.
        startButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.LTE_EVENT_STARTED, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getGstatClient().requestEventStart(new GstatClient.ResponseCallback() {
                    @Override
                    public void failed(Throwable error) {
                        // On failure the generic error text is shown with the error's toString as
                        // the detail.
                        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, error.toString());
                    }

                    @Override
                    public void handle(JsonValue value, int code) {
                        // Neither the JSON body nor the code is read; any call to handle is
                        // reported to the dialog manager as the event having started.
                        GameApp.getServices().getDialogManager().onLteEventStarted();
                    }
                });
            }
        });

        top();

        // Blank 154-unit cell that pushes the description down from the top of the dialog.
        add().height(154);
        row();
        add(descriptionLabel).padTop(25);
        row();
        // pad takes top, left, bottom, right, so the story box sits 30 below the description and
        // is inset 200 on each side.
        add(storyTable).growX().height(310).pad(30, 200, 0, 200);
        row();
        add(contentTable).growX().pad(36, 78, 30, 72);
        row();
        // The slot has a fixed 655x148 size and the button grows to fill it.
        add(buttonTable).size(655, 148);
    }

    private Table createAnimationPanel() {
        SpineActor animationActor = new SpineActor("kansas-preview-animation");
        animationActor.setAnimation("idle");

        Table panel = new Table();
        panel.add(animationActor).pad(73, 55, 17, 44);
        return panel;
    }

    private Table createRobotPanel() {
        TitledPanel tokenPanel = UiFactory.createTokenPackWidget();
        // Anonymous panel that fills its contentTable in initContent with a single fit-scaled
        // image.
        TitledPanel masterPanel = new TitledPanel(LocalizationKey.MASTER) {
            @Override
            protected void initContent() {
                Image image = new Image(SpriteFactory.getDrawable("ui-lte-robot-not-cool"), Scaling.fit);
                contentTable.add(image);
            }
        };
        Table managerTable = createManagerPanel();

        Table panel = new Table();
        panel.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));
        // Token and master panels share a 260x324 size, and the manager panel is larger at
        // 382x440.
        panel.add(tokenPanel).size(260, 324).padRight(45);
        panel.add(masterPanel).size(260, 324).padRight(35);
        panel.add(managerTable).size(382, 440);
        return panel;
    }

    private Table createManagerPanel() {
        SpineActor managerActor = new SpineActor("lte-manager-robot");
        managerActor.setSkin("animation");
        // Half scale with a 100-unit x offset sets where the manager figure appears in its
        // 226-unit cell.
        managerActor.setScale(0.5f);
        managerActor.setOffset(100, 0);

        Table backgroundTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-unlock-manager-background"));
        backgroundTable.add(managerActor).size(226).expand().padBottom(26);

        Table tagTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-tag"));
        Label label = LabelFactory.createFull(LocalizationKey.LTE_EXCLUSIVE_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        tagTable.add(label).padBottom(10).padLeft(23).left();

        // Overlay that places the reward tag on top of the manager background
        Table tagWidgetTable = new Table();
        tagWidgetTable.setFillParent(true);
        // expand plus bottom pushes the 84-unit tag to the bottom of the overlay, 38 units above
        // the edge, and growX stretches it across the full width.
        tagWidgetTable.add(tagTable).bottom().expand().growX().height(84).padBottom(38);

        Table table = new Table();
        table.add(backgroundTable).grow().padLeft(23).padRight(50);
        // addActor bypasses cell layout, so the fill-parent overlay covers the whole table and
        // draws over the background cell.
        table.addActor(tagWidgetTable);
        return table;
    }

    private void setupCountdown() {
        countdownWidget = new CountdownWidget();
        // Width is fixed at 400 while the height follows the widget's preferred height.
        countdownWidget.setSize(400, countdownWidget.getPrefHeight());
        // x of -10 puts it slightly past the left edge; y is measured from the preferred height,
        // so with a pref height of 1376 and a widget 100 high, y = 1376 - 100 - 166 = 1110, which
        // leaves the widget's top 166 units below the dialog's top.
        countdownWidget.setPosition(-10, getPrefHeight() - countdownWidget.getHeight() - 166);

        addActor(countdownWidget);
    }

    @Override
    public void hide() {
        // A master dialog opened on top of this one is closed together with it
        BaseDialog baseDialog = GameApp.getServices().getDialogManager().currentDialog();
        // The current dialog is checked before super.hide, so the master dialog closes first and
        // this one closes after it.
        if(baseDialog instanceof MasterCardWidget) {
            baseDialog.hide();
        }
        super.hide();
    }

    public void updateCountdown(int totalSeconds) {
        // Under 5 seconds the button cannot be clicked; for example 4 disables it and 5 enables
        // it.
        if(totalSeconds < 5){
            startButton.setTouchable(Touchable.disabled);
        } else {
            startButton.setTouchable(Touchable.enabled);
        }
        // Resets the label that showStartsIn replaced with a waiting time.
        startButton.setText(LocalizationKey.LTE_EVENT_STARTED);
        countdownWidget.setTime(LocalizationKey.DAILY_QUESTS_ENDS_IN, totalSeconds);
        // Puts back the countdown that showStartsIn removed.
        addActor(countdownWidget);
    }

    public void showStartsIn(int totalSeconds) {
        // The button is always disabled in this state, whatever the time left, and its label shows
        // the time in short form.
        startButton.setTouchable(Touchable.disabled);
        startButton.setText(LocalizationKey.LTE_EVENT_STARTS_IN, TimeFormatter.formatShort(totalSeconds));

        countdownWidget.remove();
    }

    @Override
    public void show() {
        super.show();
        if(!hasShown) {
            EventManager.quickFire(LTEClickDialogEvent.class);
        }
        hasShown = true;
        // Clearing first stops repeated shows from adding the button more than once.
        buttonTable.clearChildren();

        buttonTable.add(startButton).grow();
    }
}
