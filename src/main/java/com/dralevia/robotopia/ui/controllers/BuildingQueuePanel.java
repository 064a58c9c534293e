/*
 * Lists a base building's queued buildings under a title, one row per building. addQueueEntry
 * builds a QueueEntryPanel for each building it is given. While the controller reports three
 * floors or fewer, the row is added and indexed by building ID; otherwise one shared label shows
 * how many floors lie beyond the first three. updateEntryLevel later finds a row by ID and
 * refreshes its level and rate text. Each row shows the building's icon, title and level, a
 * progress bar driven by the building UI's progress provider, and its production rate per second
 * with a coin icon that follows the game mode.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.telronor.TelroNor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.bars.ProgressBase;

public class BuildingQueuePanel extends ControllerPanel<BaseBuildingController> {

	private Table queueTable;

	/**
	 * Holds only rows that were actually added to queueTable; IDs beyond the three-floor limit
	 * never enter it.
	 */
	private ObjectMap<String, QueueEntryPanel> rowsByKey = new ObjectMap<>();
	/**
	 * Created on the first entry past three floors and reused after that.
	 */
	private WrappingLabel floorLabel;

	public BuildingQueuePanel (BaseBuildingController controller) {
		super(controller);
		setPrefSize(550, 483);

		contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_30, NamedColor.BLACK));

		Label titleLabel = LabelFactory.createFull(LocalizationKey.BASE, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD,
			Palette.WHITE);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(1);

		contentTable.top();

		// width(0) stops the wrapping title from asking for its full text width, so growX alone
		// sizes it to the panel.
		contentTable.add(titleLabel).growX().width(0).padTop(5).row();
		queueTable = new Table();
		queueTable.top();
		contentTable.add(queueTable).grow().padTop(10);
	}

	public void addQueueEntry(TelroNor telroNor) {
		// The entry panel is built before the floor count decides whether it is shown, and its
		// constructor registers it with the HUD.
		QueueEntryPanel queueEntryPanel = new QueueEntryPanel(telroNor);
		queueEntryPanel.setLevel(telroNor.getLevel());

		// Past three floors only a single counter label is shown
		if (controller.getFloorsAmount() > 3) {
			if (floorLabel == null) {
				LocalizationKey t = LocalizationKey.COMMON_MOORE;
				floorLabel = LabelFactory.createFull(t, LabelFactory.FontSize.SIZE_40,
					GameResourceManager.FontType.BOLD, Palette.JASMINE);
				// With 5 floors, the label gets 5 - 3 = 2 as its argument.
				floorLabel.setTextSource(t, controller.getFloorsAmount() - 3);
				floorLabel.setAlignment(1);
				// Added without row(), so it follows the last entry row in queueTable.
				queueTable.add(floorLabel).growX().padBottom(20);
			} else {
				floorLabel.setTextSource(LocalizationKey.COMMON_MOORE, controller.getFloorsAmount() - 3);
			}
		} else {
			// Each row is 100 high with 10 of spacing below, and row() ends its table row, so
			// entries stack vertically.
			queueTable.add(queueEntryPanel).height(100f).growX().padBottom(10).row();
			rowsByKey.put(telroNor.getID(), queueEntryPanel);
		}
	}

	public void updateEntryLevel (String telroNorID, int level) {
		// IDs not in the map, such as buildings counted only in the floor label, are silently
		// ignored.
		if (rowsByKey.containsKey(telroNorID)) {
			QueueEntryPanel queueEntryPanel = rowsByKey.get(telroNorID);
			queueEntryPanel.setLevel(level);
		}
	}

	static class QueueEntryPanel extends TimedBackgroundGroup implements ResultCallback {

		private final ProgressBase progressBar;
		private final WrappingLabel levelLabel;
		private final WrappingLabel countLabel;
		private final WrappingLabel rateLabel;
		private final Image coinIcon;

		private TelroNor building;

		public QueueEntryPanel (TelroNor telroNor) {
			// Registering this object lets onResult receive the current GameMode, so the coin icon
			// matches it.
			GameApp.getServices().getHud().registerUiChangeable(this);
			this.building = telroNor;

			setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_20, NamedColor.DARK_SLATE_GRAY));

			progressBar = UiFactory.createNamedProgressBar(ProgressBase.Mode.TIME, "ui-white-progress", "ui-white-progress", false);
			progressBar.setFillTint(NamedColor.MEDIUM_SEA_GREEN.getColor());
			progressBar.setBackgroundTint(NamedColor.DARK_SLATE_GRAY.getColor());
			progressBar.setValue(0);
			// The building's UI must be an TelroNorControllerUI; any other type throws
			// ClassCastException here.
			progressBar.setTimer(((TelroNorControllerUI)telroNor.getUi()).getProgressValuesProvider());


			levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			// Alignment 8 is libGDX's Align.left, and the 16 used below is Align.right.
			levelLabel.setAlignment(8);

			countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
            // levelLabel holds the building's title, fitted to its width, while countLabel holds
            // the level.
            levelLabel.setTextSource(telroNor.getTitle());
            levelLabel.setFitting(true);
            countLabel.setAlignment(16);

			rateLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			// The rate is cast to long, which drops any fraction (2.9 shows as 2), then formatted
			// with three digits.
			rateLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatWithDigits((long)telroNor.getProductionRate(),3));
			rateLabel.setAlignment(16);

			coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
			coinIcon.setScaling(Scaling.fit);

			// icon part
			Table iconTable = new TimedBackgroundGroup();
			Image icon = new Image(SpriteFactory.getDrawable(telroNor.getIconName()));
			icon.setScaling(Scaling.fit);
			iconTable.add(icon).size(100);

			// main construct
			Table mainTable = new Table();
			Table levelTable = new Table();
			Table info = new Table();
			// width(0) with grow lets the title take whatever width countLabel leaves, rather than
			// pushing countLabel out.
			levelTable.add(levelLabel).grow().width(0).height(40);
			levelTable.add(countLabel).padRight(5);

			info.add(levelTable).padBottom(5).growX().padLeft(5).row();
			info.add(mainTable).padLeft(5).grow();

			mainTable.add(progressBar).growX().height(26);
			mainTable.add(coinIcon);
			mainTable.add(rateLabel).width(120);

			add(iconTable).size(80).padLeft(13);
			add(info).growX().pad(0, 13, 0, 13);

		}

		/**
		 * Shows the level one higher than the value passed, so level 0 displays as 1. The rate is
		 * read again from the building and does not come from the level argument.
		 */
		public void setLevel(int level){
            countLabel.setTextSource(LocalizationKey.COMMON_LEVEL_SHORT, level+1);
            rateLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatWithDigits((long)building.getProductionRate(),3));
        }

		@Override
		public void onResult (GameMode resource) {
			// Replaces the coin image with the icon the coin visuals service names for this mode.
			coinIcon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(resource)));
		}
	}

}
