/*
 * Shows the bunker's current floor in one of several views: in progress with a countdown and time
 * progress bar, ready to place with a completion note, passive with a craft button, or completed
 * with an icon per floor. The controller supplies the current floor, its item data and its
 * remaining time, and floorTimer wraps those for the progress bar. The constructor builds one
 * shared layout (title, divider, progressPanel, floorList), and each view method clears and
 * refills parts of it. act throttles per-second work into secondlyAct, which acts only in the
 * in-progress view.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.bars.ProgressBase;

public class SecretPanel extends ControllerPanel<SecretController> {

    private final Measurable floorTimer;
    private final WrappingLabel floorLabel;
    private final ProgressBase progressBar;
    private final TimedBackgroundGroup iconPanel;
    private final Table progressSlot;
    private final Image iconImage;
    private final Image resourceIcon;
    private final LabeledButton actionButton;
    /**
     * Starts at 1, so the first act call already passes the threshold and runs secondlyAct at
     * once.
     */
    private float secondTimer = 1.0f;
    private final WrappingLabel elapsedLabel;
    /**
     * Null until a view method sets it, and secondlyAct does nothing while it is null.
     * showCompleted leaves it unchanged.
     */
    private BunkerFloorView.BunkerFloorState viewState;
    private final WrappingLabel progressLabel;
    private final TimedBackgroundGroup progressPanel;
    private final Table floorList;
    private final Table infoTable;
    private final Image checkIcon;

    public SecretPanel(SecretController controller) {
        super(controller);
        setPrefSize(590, 483);
        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

        Table divider = new Table();
        divider.add(new Image(SpriteFactory.getDrawable("ui-divider"))).width(355);

        Label titleLabel = LabelFactory.createWithSource(LocalizationKey.BUNKER, LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(1);

        actionButton = ButtonFactory.colorButton("ui-secondary-yellow-button", LocalizationKey.COMMON_READY_TO, LabelFactory.FontSize.SIZE_36, Palette.BONE);
        // showPlace and setPassiveView share this one button and only change its text and
        // background, so the listener is the same in both views.
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                // Clicks are ignored while the UI stage blocks input. Otherwise the panel
                // navigates to the secret area and cancels the event so it goes no further.
                if (!GameApp.getServices().getGameScreen().getUiStage().isInputBlocked()) {
                    GameApp.getServices().getNavigationManager().enterHumanSecretAndScrollToCurrentFloor();
                    actor.cancel();
                }
            }
        });

        contentTable.top();

        contentTable.add(titleLabel).growX().width(0).padTop(5).row();
        contentTable.add(divider).growX().padTop(5).row();

        checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);
        checkIcon.setSize(60, 60);
        // The negative x puts the check partly past iconPanel's left edge. showPlace adds it and
        // updateCurrentFloor removes it.
        checkIcon.setPosition(-26, 0);

        // Timer for the TIME-mode progress bar: getTimeMillis is the current item's full duration
        // and getFraction is its remaining time. Both are read live from the controller's current
        // floor on every call.
        floorTimer = new Measurable() {
            @Override
            public float getFraction() {
                return controller.getCurrentFloor().getRemainingTime();
            }

            @Override
            public long getTimeMillis() {
                return controller.getCurrentFloor().getItemData().duration;
            }
        };
        elapsedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        floorLabel = LabelFactory.createFull(LocalizationKey.BUNKER_FLOOR_IN_PROGRESS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        progressLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);

        progressPanel = new TimedBackgroundGroup();
        progressPanel.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.DARK_JUNGLE_GREEN));
        // progressPanel holds progression (the resource info plus progressSlot) beside the
        // 130-unit item icon panel. showCompleted replaces all of it.
        contentTable.add(progressPanel).growX().height(185).padTop(20).row();

        final TimedBackgroundGroup resource = new TimedBackgroundGroup();
        final TimedBackgroundGroup metric = new TimedBackgroundGroup();

        infoTable = new Table();
        infoTable.add(resource).size(82).padLeft(11);
        infoTable.add(metric).grow().padLeft(10);
        resource.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        resourceIcon = new Image();
        resourceIcon.setScaling(Scaling.fit);
        resource.add(resourceIcon).pad(5);
        metric.add(floorLabel).row();
        // The negative top padding pulls the progress count up under the floor label.
        metric.add(progressLabel).padTop(-20);

        progressBar = UiFactory.createNamedProgressBar(ProgressBase.Mode.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        progressBar.setFillTint(NamedColor.TIGERS_EYE.getColor());
        progressBar.setPadding(5);

        Table progression = new Table();

        iconPanel = new TimedBackgroundGroup();
        iconPanel.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        iconImage = new Image();
        iconImage.setScaling(Scaling.fit);
        iconPanel.add(iconImage).grow().pad(15);

        progression.top();
        progressPanel.add(progression).grow();
        progressPanel.add(iconPanel).size(130).pad(15);

        progression.add(infoTable).height(82).growX().pad(10).row();
        // progressSlot is the only part of progressPanel that the view methods refill.
        progressSlot = new Table();
        progression.add(progressSlot).grow();

        floorList = new Table();

        contentTable.add(floorList).grow().padTop(41);
    }

    private void secondlyAct() {
        if(viewState == null) return;
        if(viewState == BunkerFloorView.BunkerFloorState.IN_PROGRESS) {
            // The remaining time is cast to int before formatting. Once it reaches 0 or less, the
            // floor is told to update its state, checked at most about once per second.
            elapsedLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) controller.getCurrentFloor().getRemainingTime()));
            if(controller.getCurrentFloor().getRemainingTime() <= 0) {
                controller.getCurrentFloor().updateState();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        secondTimer += delta;
        // The threshold is one second plus half a frame, and the timer resets to 0 instead of
        // subtracting, so leftover time is dropped. For example, with delta 0.016 it fires when
        // secondTimer reaches 1.008, about every 63 frames.
        if(secondTimer >= 1f + delta / 2f) {
            secondlyAct();
            secondTimer = 0;
        }
    }

    public void reset() {

    }

    public void showCompleted() {
        // Removes the constructor's layout from progressPanel, including progression and
        // iconPanel, and no other method here puts them back.
        floorList.clearChildren();
        progressPanel.clearChildren();

        progressPanel.setBackground((Drawable) null);
        Label completed = LabelFactory.createFull(LocalizationKey.BUNKER_COMPLETED_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.MOUNTAIN_MEADOW);
        completed.setAlignment(1);
        completed.setWrap(true);
        progressPanel.add(completed);

        floorList.top();
        // Adds one 100-unit icon cell per floor, in the order getFloors returns them, all on a
        // single row.
        for (BunkerFloorController floor : controller.getFloors()) {
            String iconRegion = floor.getIconRegion();

            TimedBackgroundGroup group = new TimedBackgroundGroup();
            group.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
            Image img = new Image(SpriteFactory.getDrawable(iconRegion));
            img.setScaling(Scaling.fit);
            group.add(img).grow().pad(15);

            floorList.add(group).size(100).expandX().pad(5);
        }
    }

    public void showInProgress() {
        this.viewState = BunkerFloorView.BunkerFloorState.IN_PROGRESS;
        // Binds the bar to floorTimer before laying it out, so its fill follows the current
        // floor's remaining time.
        progressBar.setTimer(floorTimer);
        progressSlot.clearChildren();
        floorList.clearChildren();
        // 16 is libGDX Align.right, which keeps the countdown at the right edge above the bar. The
        // bar's left padding of 82 matches the width of the 82-unit resource slot.
        elapsedLabel.setAlignment(16);
        progressSlot.add(elapsedLabel).growX().padRight(10).row();
        progressSlot.add(progressBar).growX().padTop(5).padLeft(82).padRight(10);
    }

    public void showPlace() {
        // Leaving the IN_PROGRESS state stops the countdown from updating, since secondlyAct acts
        // only in that state.
        this.viewState = BunkerFloorView.BunkerFloorState.PLACE;
        progressSlot.clearChildren();
        WrappingLabel questLabel = LabelFactory.createFull(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.MOUNTAIN_MEADOW);
        questLabel.setAlignment(1);
        questLabel.setFitting(true);
        progressSlot.add(questLabel).growX();

        floorList.clearChildren();
        floorList.add(actionButton).size(400, 106);
        actionButton.setText(LocalizationKey.COMMON_READY_TO, LocalizationKey.BUNKER_PLACE_TEXT);
        actionButton.setBackground(SpriteFactory.getDrawable("ui-secondary-blue-button"));
        // Uses addActor instead of a table cell, so the check overlays the item icon at its set
        // position rather than taking layout space.
        iconPanel.addActor(checkIcon);
    }

    public void updateCurrentFloor() {
        final BunkerFloorController floor = controller.getCurrentFloor();
        resourceIcon.setDrawable(SpriteFactory.getDrawable(floor.getIconRegion()));
        iconImage.setDrawable(SecretController.obtainBunkerItemDrawable(controller.getCurrentFloor().getItemData().id));
        // The item index is zero-based, so the first of 5 items is shown with the values 1 and 5.
        progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, floor.getItemIndex() + 1, floor.getItemCount());
        // Removes the check overlay that showPlace may have added. In libGDX, remove on an actor
        // with no parent does nothing.
        checkIcon.remove();
    }

    public void setPassiveView() {
        // Passive view: the progress row is emptied, and the shared button is relabeled for
        // crafting with the yellow background.
        this.viewState = BunkerFloorView.BunkerFloorState.PASSIVE;
        progressSlot.clearChildren();
        floorList.clearChildren();
        floorList.add(actionButton).size(400, 106);
        actionButton.setText(LocalizationKey.LTE_ROBOT_CRAFT);
        actionButton.setBackground(SpriteFactory.getDrawable("ui-secondary-yellow-button"));
    }
}
