/*
 * Shows an office as a vertical list of lab rows, one per addLab call, each stored in labWidgets
 * under the lab's user-data id. Outside events look up a row by that id and switch it to the
 * locked, idle, ready or progress view. Each view rebuilds the row's content area from the title
 * down. While a row is in progress, its act method rewrites a time label every frame from the
 * lab's paper-making time provider.
 */
package com.dralevia.robotopia.ui.controllers;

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
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.robotopia.events.OfficeLabStateChangeEvent;
import com.dralevia.robotopia.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import ui.bars.ProgressBase;

public class OfficeBuildingPanel extends ControllerPanel<OfficeBuildingController>{
    /**
     * Keys must match the ids carried by OfficeLabStateChangeEvent and OfficeLabUnlockEvent.
     */
    private final ObjectMap<String, OfficeLabWidget> labWidgets = new ObjectMap<>();
    private final Table labContainer;

    public OfficeBuildingPanel(OfficeBuildingController controller) {
        super(controller);

        setPrefSize(650, 483);

        // A dark grey square at 50% opacity.
        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

        Label titleLabel
                = LabelFactory.createFull(LocalizationKey.PERMIT_OFFICE, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(1);


        contentTable.top();
        // width(0) with growX makes the wrapping title take its width from the table instead of
        // from its unwrapped text.
        contentTable.add(titleLabel).growX().width(0).padTop(5).row();
        labContainer = new Table();
        contentTable.add(labContainer).growX().padTop(5).row();
    }

    /**
     * The same labId maps through buildings data to the lab's user-data entry and also indexes
     * controller.getOfficeLabs(). Rows are appended in call order.
     */
    public void addLab(int labId) {
        ResearchBuildingLabUserData labData = controller.getData().getLab(
                GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabID(labId)
        );

        OfficeLabWidget officeLabWidget = new OfficeLabWidget(controller.getOfficeLabs().get(labId));
        labWidgets.put(labData.id, officeLabWidget);

        labContainer.add(officeLabWidget).height(120).padBottom(15).growX().row();
    }

    /**
     * Unknown ids are ignored, as are states other than the four handled.
     */
    public void onLabStateChange(OfficeLabStateChangeEvent event) {
        OfficeLabWidget labWidget = labWidgets.get(event.getLabId());

        if(labWidget != null) {
            switch (event.getState()) {
                case LOCKED: labWidget.showLocked();
                    break;
                case IDLE: labWidget.showIdle();
                    break;
                case READY: labWidget.showReady();
                    break;
                case PROGRESS: labWidget.showProgress();
                    break;
            }
        }
    }

    public void onLabUnlock(OfficeLabUnlockEvent event) {
        OfficeLabWidget officeLabWidget = labWidgets.get(event.getId());
        officeLabWidget.showIdle();
    }

    /**
     * A row with a square icon holder on the left and a content area with the lab title on the
     * right.
     */
    static class OfficeLabWidget extends TimedBackgroundGroup {

        private final Image statusIcon;
        private final WrappingLabel titleLabel;
        private final WrappingLabel lockedLabel;
        private final TimedBackgroundGroup iconHolder;
        private final WrappingLabel unknownLabel;
        private final WrappingLabel readyLabel;
        private final WrappingLabel outputLabel;
        private final Table contentArea;
        private final ProgressBase progressRing;
        private final Measurable paperTimeProvider;
        private final OfficeLabBuildingController lab;
        /**
         * True only between showProgress and the next clearStatus; it gates the per-frame text
         * update in act.
         */
        private boolean isProgressing;

        public OfficeLabWidget(OfficeLabBuildingController lab) {
            this.lab = lab;

            setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.BISTRE));


            titleLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);
            titleLabel.setTextSource(lab.getLabNameKey());
            readyLabel = LabelFactory.createFull(LocalizationKey.OFFICE_READY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.PASTEL_GREEN);
            lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BURNT_SIENNA);
            unknownLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
            unknownLabel.setTextSource(LocalizationKey.COMMON_TEXT, "?");
            outputLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

            titleLabel.setAlignment(8);
            readyLabel.setAlignment(8);
            lockedLabel.setAlignment(8);

            // Fetched once and shared by the progress ring and the time label.
            paperTimeProvider = lab.getPaperMakingTimeProvider();

            statusIcon = new Image();
            statusIcon.setScaling(Scaling.fit);
            iconHolder = new TimedBackgroundGroup();
            contentArea = new Table();

            add(iconHolder).size(80).padLeft(13);
            iconHolder.add(statusIcon).grow().pad(5);
            add(contentArea).grow().padLeft(15);
            contentArea.top();

            progressRing = UiFactory.createDarkProgressPanel();

            // The first view matches the lab's state at construction.
            switch (lab.getState()) {
                case LOCKED: {
                    showLocked();
                    break;
                }
                case IDLE: {
                    showIdle();
                    break;
                }
                case READY: {
                    showReady();
                    break;
                }
                case PROGRESS: {
                    showProgress();
                }
            }
        }

        /**
         * Clears the icon and overlays a "?" label that fills the icon holder.
         */
        private void showUnknown() {
            statusIcon.setDrawable(null);

            unknownLabel.setAlignment(1);
            unknownLabel.setFillParent(true);

            unknownLabel.setPosition(0,0);
            iconHolder.addActor(unknownLabel);
        }

        /**
         * Each view calls this first: it stops the time updates, removes the "?" overlay and
         * leaves only the title.
         */
        private void clearStatus() {
            isProgressing = false;
            unknownLabel.remove();

            contentArea.clearChildren();
            contentArea.add(titleLabel).growX().row();
        }

        private void showIdle() {
            clearStatus();
            showUnknown();
        }

        private void showLocked() {
            clearStatus();
            statusIcon.setDrawable(SpriteFactory.getDrawable("ui-lock-icon"));
            contentArea.add(lockedLabel).growX();
        }

        private void showReady() {
            clearStatus();
            statusIcon.setDrawable(SpriteFactory.getDrawable("ui-licenses-box"));
            contentArea.add(readyLabel).growX();
        }

        /**
         * isProgressing is set after clearStatus because clearStatus resets it. The progress table
         * is created fresh on each call, since the old one was removed with the content area's
         * children.
         */
        private void showProgress() {
            progressRing.setTimer(paperTimeProvider);

            clearStatus();
            isProgressing = true;
            Table progressTable = new Table();
            contentArea.add(progressTable).growX();

            progressTable.add(outputLabel).pad(0, 10, 20, 30).width(150);
            progressTable.add(progressRing).growX().padRight(10).height(25);

            showUnknown();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(isProgressing) {
                // The provider's fraction is truncated to an int before TimeFormatter.formatShort
                // formats it.
                outputLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) paperTimeProvider.getFraction()));
            }
        }
    }
}
