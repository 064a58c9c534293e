/*
 * Shows a station's transport lines as rows under a localized title, with one StationLineItem per
 * line showing either a lock or that line's START, PROGRESS or CLAIM state. addStationLine builds
 * an item from the controller's line list and keys it by line ID in lineItems, so showReady,
 * showProgress and showClaim can later switch that row's display by ID. Each item chooses its
 * first display in its constructor, refreshes its countdown text every frame while its line is in
 * PROGRESS, and swaps its coin icon when onResult receives a game mode.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.ResultCallback;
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
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import ui.bars.ProgressBase;

public class StationLinesPanel extends ControllerPanel<StationBuildingController> {

    /**
     * Maps a line ID to its row; filled only by addStationLine and read by the three show methods.
     */
    private final ObjectMap<String, StationLineItem> lineItems = new ObjectMap<>();
    private final Table lineTable;

    public StationLinesPanel (StationBuildingController stationBuildingController) {
        super(stationBuildingController);

        setPrefSize(590, 483);

        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));
        Label titleLabel = LabelFactory.createFull(LocalizationKey.STATION, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setWrap(true);
        // Alignment 1 is libGDX Align.center; width(0) with growX makes the wrapped title take the
        // table's width rather than its text width.
        titleLabel.setAlignment(1);
        contentTable.top();
        contentTable.add(titleLabel).growX().width(0).padTop(5).row();

        lineTable = new Table();
        contentTable.add(lineTable).growX().padTop(5).row();
    }

    /**
     * index must be valid for controller.getStationLines(). Adding a line whose ID is already
     * mapped replaces the map entry, so later show calls reach only the newest item while both
     * rows stay in lineTable.
     */
    public void addStationLine (int index) {
        StationLineItem item = new StationLineItem(controller.getStationLines().get(index));
        lineItems.put(controller.getStationLines().get(index).getID(), item);
        lineTable.add(item).height(120).padBottom(15).growX().row();
    }

    /**
     * lineId must have been added by addStationLine; for an unknown ID the map returns null and
     * the call throws NullPointerException. The same holds for showProgress and showReady.
     */
    public void showClaim(String lineId) {
        StationLineItem item = lineItems.get(lineId);
        item.showClaim();
    }

    public void showProgress(String lineId) {
        StationLineItem item = lineItems.get(lineId);
        item.showProgress();
    }

    public void showReady(String lineId) {
        StationLineItem item = lineItems.get(lineId);
        item.showReady();
    }

    /**
     * One line's row: an 80-pixel status icon on the left and statusTable on the right. Each show
     * method rebuilds statusTable with the title first and a state-specific part below it.
     */
    static class StationLineItem extends TimedBackgroundGroup implements ResultCallback {
        private final StationLineController stationLine;
        private final WrappingLabel titleLabel;
        private final WrappingLabel lockedLabel;
        private final WrappingLabel readyLabel;
        private final WrappingLabel claimLabel;
        private final WrappingLabel progressLabel;
        private final Image coinIcon;
        private final WrappingLabel rewardLabel;
        private final ProgressBase cargoTimer;
        private final Image iconImage;
        private final Table statusTable;
        private final Table detailTable;

        public StationLineItem(StationLineController stationLine) {
            // Registered with the HUD as a ResultCallback; onResult replaces the coin icon with
            // the one for the game mode it is given.
            GameApp.getServices().getHud().registerUiChangeable(this);

            this.stationLine = stationLine;

            this.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.BISTRE));

            //WRAPPING LABELS SETUP

            titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
            titleLabel.setTextSource(LocalizationKey.STATION_NAME, stationLine.getName());
            // Alignment 8 is libGDX Align.left; every status label uses it so they line up under
            // the title.
            titleLabel.setAlignment(8);

            lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BURNT_SIENNA);
            lockedLabel.setAlignment(8);

            readyLabel = LabelFactory.createFull(LocalizationKey.READY_TO_SEND, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
            readyLabel.setAlignment(8);

            claimLabel = LabelFactory.createFull(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.PASTEL_GREEN);
            claimLabel.setAlignment(8);

            progressLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
            progressLabel.setAlignment(8);

            coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
            coinIcon.setScaling(Scaling.fit);

            rewardLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

            //PROGRESS BAR
            cargoTimer = UiFactory.createDarkProgressPanel();
            // Both methods read the controller on every call, so the bar follows the line's timer
            // without this item pushing updates.
            cargoTimer.setTimer(new Measurable() {
                @Override
                public float getFraction() {
                    return stationLine.getRemainingTime();
                }

                @Override
                public long getTimeMillis() {
                    return stationLine.getCargoTimeProvider().getTimeMillis();
                }
            });

            iconImage = new Image();
            iconImage.setScaling(Scaling.fit);
            SizedTable iconImageTable = new TimedBackgroundGroup();
            iconImageTable.add(iconImage).grow().pad(5);

            add(iconImageTable).size(80).padLeft(13);
            statusTable = new Table();
            add(statusTable).grow().padLeft(15);

            detailTable = new Table();

            // The level check comes first, so a line below its unlock level shows as locked
            // whatever its saved state. For example, player level 4 against unlock level 5 shows
            // the lock icon. A state other than START, PROGRESS or CLAIM leaves statusTable empty.
            if (GameApp.getServices().getPlayerData().getLevel() < GameApp.getServices().getGameData().getBuildingsData().getStationLineUnlockLevel(stationLine.getIndex())) {
                showLocked();
            } else if (stationLine.getLineData().state == TransportLineUserData.State.START) {
                showReady();
            } else if (stationLine.getLineData().state == TransportLineUserData.State.PROGRESS) {
                showProgress();
            } else if (stationLine.getLineData().state == TransportLineUserData.State.CLAIM) {
                showClaim();
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Only PROGRESS refreshes the countdown text, once per frame; in other states
            // progressLabel keeps its last text. The (int) cast truncates the difference before it
            // is formatted.
            if (stationLine.getLineData().state == TransportLineUserData.State.PROGRESS) {
                progressLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClock((int) (stationLine.getCargoTimeProvider().getTimeMillis() - stationLine.getCargoTimeProvider().getFraction()), true, false));
            }
        }

        /**
         * detailTable is shared with showProgress and is cleared first; the bottom() alignment set
         * by showProgress stays in effect here. expandX on the coin cell pushes the coin and
         * reward to the right and leaves claimLabel on the left.
         */
        public void showClaim() {
            iconImage.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));
            statusTable.clearChildren();
            statusTable.add(titleLabel).growX().row();

            detailTable.clearChildren();
            detailTable.add(claimLabel);
            detailTable.add(coinIcon).width(40).right().expandX();

            rewardLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(stationLine.getLineData().contractData.reward));
            detailTable.add(rewardLabel).padLeft(10).padRight(10);

            statusTable.add(detailTable).grow();
        }

        /**
         * The locked and ready views add only a second label under the title, so detailTable is
         * left out but keeps its children.
         */
        public void showLocked() {
            iconImage.setDrawable(SpriteFactory.getDrawable("ui-lock-icon"));
            statusTable.clearChildren();
            statusTable.add(titleLabel).growX().row();
            statusTable.add(lockedLabel).growX();
        }

        public void showProgress() {
            iconImage.setDrawable(SpriteFactory.getDrawable("ui-clock-icon"));
            statusTable.clearChildren();
            statusTable.add(titleLabel).growX().row();

            detailTable.clearChildren();
            detailTable.bottom();
            // A fixed 150-pixel label cell sits next to a timer bar that takes the remaining
            // width.
            detailTable.add(progressLabel).width(150);
            detailTable.add(cargoTimer).height(25).growX().padLeft(10).padRight(10).padBottom(5).bottom();

            statusTable.add(detailTable).grow();
        }

        public void showReady() {
            iconImage.setDrawable(SpriteFactory.getDrawable("ui-attention-icon"));
            statusTable.clearChildren();
            statusTable.add(titleLabel).growX().row();
            statusTable.add(readyLabel).growX();
        }

        @Override
        public void onResult(GameMode gameMode) {
            coinIcon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(gameMode)));
        }
    }
}
