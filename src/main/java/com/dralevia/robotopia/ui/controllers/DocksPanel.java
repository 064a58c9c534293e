/*
 * Lists a docks building's transport lines as rows under a title, and each row switches between
 * locked, start, progress and claim views. addLine builds a DocksLineRow from the controller's
 * line at an index and indexes the row by the line's ID. showClaim, showProgress and showStart
 * look the row up by that ID and rebuild its content. Each row picks its first view at
 * construction, comparing the player's level with the line's unlock level and reading the line's
 * saved state. While the line is in progress, the row rewrites its time label every frame.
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
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.bars.ProgressBase;

public class DocksPanel extends ControllerPanel<DocksBuildingController> {

	private final Table linesTable;
	/**
	 * Keyed by line ID. The show methods need a key added here by addLine, because an unknown key
	 * gives null and the call on it throws NullPointerException.
	 */
	private final ObjectMap<String, DocksLineRow> rowsByKey = new ObjectMap<>();

	public DocksPanel (DocksBuildingController controller) {
		super(controller);
		setPrefSize(590, 483);

		contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		Label titleLabel = LabelFactory.createFull(LocalizationKey.EXPRESS, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD,
			Palette.WHITE);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(1);

		contentTable.top();

		contentTable.add(titleLabel).growX().width(0).padTop(5).row();
		linesTable = new Table();
		contentTable.add(linesTable).growX().padTop(5).row();

	}

	/**
	 * lineIndex indexes the controller's docks line list, and rows appear in the order addLine is
	 * called.
	 */
	public void addLine (int lineIndex) {

		DocksLineRow line = new DocksLineRow(controller.getDocksLines().get(lineIndex));
		rowsByKey.put(controller.getDocksLines().get(lineIndex).getID(), line);

		linesTable.add(line).height(120).padBottom(15).growX().row();

	}

	public void showClaim (String key) {
		DocksLineRow docksLineRow = rowsByKey.get(key);
		docksLineRow.showClaim();
	}

	public void showProgress (String key) {
		DocksLineRow docksLineRow = rowsByKey.get(key);
		docksLineRow.showProgress();

	}

	public void showStart (String key) {
		DocksLineRow docksLineRow = rowsByKey.get(key);
		docksLineRow.showStart();
	}

	static class DocksLineRow extends TimedBackgroundGroup {

		private final DocksLineBuildingController line;

		private final WrappingLabel nameLabel;
		private final WrappingLabel lockedLabel;
		private final WrappingLabel readyLabel;
		private final WrappingLabel claimLabel;
		private final WrappingLabel timeLabel;
		private final ProgressBase progressBar;
		private final Image icon;
		/**
		 * Each show method rebuilds this table; buttonArea is reused inside it for the claim and
		 * progress views.
		 */
		private final Table contentArea;
		private final Table buttonArea;

		public DocksLineRow (DocksLineBuildingController line) {
			this.line = line;

			setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.BISTRE));

			nameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			nameLabel.setTextSource(LocalizationKey.EXPRESS_NAME, line.getName());
			nameLabel.setAlignment(8);
			lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
				Palette.BURNT_SIENNA);
			lockedLabel.setAlignment(8);
			readyLabel = LabelFactory.createFull(LocalizationKey.READY_TO_SEND, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
				Palette.WHITE);
			readyLabel.setAlignment(8);
			claimLabel = LabelFactory.createFull(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
				Palette.PASTEL_GREEN);
			claimLabel.setAlignment(8);
			timeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			timeLabel.setAlignment(8);

			progressBar = UiFactory.createDarkProgressPanel();
			// The bar's timer reports the line's remaining time as its fraction and the cargo
			// provider's millis as its time.
			progressBar.setTimer(new Measurable() {
				@Override
				public float getFraction () {
					return line.getRemainingTime();
				}

				@Override
				public long getTimeMillis () {
					return line.getCargoTimeProvider().getTimeMillis();
				}
			});

			icon = new Image();
			icon.setScaling(Scaling.fit);

			SizedTable iconTable = new TimedBackgroundGroup();
			iconTable.add(icon).grow().pad(5);

			add(iconTable).size(80).padLeft(13);

			contentArea = new Table();
			add(contentArea).grow().padLeft(15);

			buttonArea = new Table();

			// A player below this line's unlock level sees the locked view whatever the line's
			// state. Otherwise the saved state picks the view, and a state other than these three
			// leaves contentArea empty.
			if (GameApp.getServices().getPlayerData().getLevel() < GameApp.getServices().getGameData().getBuildingsData().getDocksLineUnlockLevel(line.getIndex())) {
				showLocked();
			} else {
				if (line.getDocksLineUserData().state == TransportLineUserData.State.START) {
					showStart();
				} else if (line.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
					showProgress();
				} else if (line.getDocksLineUserData().state == TransportLineUserData.State.CLAIM) {
					showClaim();
				}
			}
		}

		@Override
		public void act (float delta) {
			super.act(delta);

			// Only the progress view's time label is refreshed; in other states it is left
			// untouched.
			if (line.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
				// The clock shows the cargo provider's millis minus its fraction, cast to int.
				timeLabel.setTextSource(LocalizationKey.COMMON_TEXT,
					TimeFormatter.formatClock((int)(line.getCargoTimeProvider().getTimeMillis() - line.getCargoTimeProvider().getFraction()), true, false));
			}
		}

		public void showClaim () {
			icon.setDrawable(SpriteFactory.getDrawable("ui-express-box"));

			// Clearing first and re-adding nameLabel lets views be switched any number of times
			// without stacking children.
			contentArea.clearChildren();
			contentArea.add(nameLabel).growX().row();

			buttonArea.clearChildren();
			buttonArea.add(claimLabel).growX();

			contentArea.add(buttonArea).grow();
		}

		public void showLocked () {
			icon.setDrawable(SpriteFactory.getDrawable("ui-lock-icon"));

			contentArea.clearChildren();
			contentArea.add(nameLabel).growX().row();
			contentArea.add(lockedLabel).growX();
		}

		public void showProgress () {
			icon.setDrawable(SpriteFactory.getDrawable("ui-clock-icon"));

			contentArea.clearChildren();
			contentArea.add(nameLabel).growX().row();

			buttonArea.clearChildren();
			// bottom() stays set on buttonArea, so a later claim view keeps that alignment.
			buttonArea.bottom();
			buttonArea.add(timeLabel).width(150);
			// The time label takes a fixed width of 150, and the bar fills the rest of the row.
			buttonArea.add(progressBar).height(25).growX().padLeft(10).padRight(10).padBottom(5).bottom();
			contentArea.add(buttonArea).grow();
		}

		public void showStart () {
			icon.setDrawable(SpriteFactory.getDrawable("ui-attention-icon"));

			contentArea.clearChildren();
			contentArea.add(nameLabel).growX().row();
			contentArea.add(readyLabel).growX();
		}

	}
}
