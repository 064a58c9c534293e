/*
 * Builds and refreshes the scene2d panel for a TelroNor producer: a left column with title,
 * earning speed, a progress bar and a claim button, and a right column with the level, upgrade
 * gains and an upgrade button paid in either coins or office paper. The constructor creates every
 * widget and fills the stats and info tables, but leftTable and rightTable stay empty until
 * reinitStats places those tables and the buttons into them and writes the level-dependent text.
 * The progress bar polls progressValuesProvider, which also keeps the claim button amount and
 * progress label current on each poll. Coin and office-paper events received through EventManager
 * update the upgrade button between rebuilds.
 */
package com.dralevia.robotopia.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.OuterRimEffect;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.telronor.TelroNor;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;
import app.ui.buttons.ResourceButton;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.TelroNorData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.ui.buttons.CoinButton;
import com.dralevia.robotopia.ui.buttons.OfficePaperButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import ui.bars.ProgressBase;

import java.util.Locale;

public class TelroNorControllerUI extends ControllerPanel<TelroNor> implements IObserver {

	private final Table leftTable;

	private final Table rightTable;

	private Table titleTable;
	private final Table buildingInfoTable;
	private final Table buildingStatsTable;
	private final Image maxLevelStampImage;

	private final WrappingLabel levelLabel;
	private final WrappingLabel speedUpgradeLabel;
	private final WrappingLabel capacityUpgradeLabel;
	private final ProgressBase progressBarWidget;
	private WrappingLabel speedLabel;
	private WrappingLabel progressLabel;

	private final Measurable progressValuesProvider;

	private final CoinButton claimButton;
	private final CoinIconButton coinUpgradeButton;
	private final OfficePaperButton officePaperUpgradeButton;

	/**
	 * Kept so that reinitStats can empty the right column and set its width to 0 once the building
	 * reaches max level.
	 */
	private final Cell<Table> rightTableCell;
	private Cell<? extends ResourceButton> priceButtonCell;

	/**
	 * One shared vector returned by both stage-coordinate getters, so no new object is created per
	 * call.
	 */
	private final Vector2 tempStageCoords;

	public TelroNorControllerUI(final TelroNor TelroNor) {
		super(TelroNor);
		setPrefHeightOnly(475f);

		// Registers before any widget exists, so the handlers below assume events are only
		// dispatched after construction finishes.
		EventManager.getInstance().registerObserver(this);

		leftTable = new Table();
		rightTable = new Table();

		buildingInfoTable = new Table();
		buildingStatsTable = new Table();

		maxLevelStampImage = new Image(SpriteFactory.getDrawable("ui-max-level-stamp"));
		maxLevelStampImage.setScaling(Scaling.fit);

		contentTable.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD,
				Palette.DARK_SLATE_GRAY);
		levelLabel.setAlignment(1);

		speedUpgradeLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);
		capacityUpgradeLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);

		speedUpgradeLabel.setFitting(true);
		capacityUpgradeLabel.setFitting(true);

		progressBarWidget = UiFactory.createWhiteProgressBar(ProgressBase.Mode.VALUE, false);
		progressBarWidget.setFillTint(NamedColor.SATIN_GOLD.getColor());

		// Reads from the controller on every poll. Its methods use claimButton and progressLabel,
		// which are assigned later, so polling only works once the constructor and buildStatsTable
		// have run.
		progressValuesProvider = new Measurable() {

			@Override
			public float getFraction() {
				// Besides the returned value, each poll pushes the current collectable amount to
				// the claim button and rewrites the "amount/capacity" progress text.
				claimButton.setFormattedAmount(TelroNor.getCollectableAmount(), 3);

				progressLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithDigits(TelroNor.getCollectableAmount(), 3) + "/" + NumberFormatter.formatAuto((getTimeMillis())));

				// With capacity 500 and 120 collectable, the label reads about "120/500" and this
				// returns 380.
				return TelroNor.getCapacity() - TelroNor.getCollectableAmount();
			}

			@Override
			public long getTimeMillis() {
				return TelroNor.getCapacity();
			}
		};
		progressBarWidget.setTimer(progressValuesProvider);

		claimButton = ButtonFactory.plainActionButton();
		claimButton.setBlueBackground();
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				claim();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(claimButton);

		coinUpgradeButton = ButtonFactory.blueNamedButton("ui-main-blue-button", LocalizationKey.COMMON_UPGRADE);
		coinUpgradeButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				upgrade();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(coinUpgradeButton);

		officePaperUpgradeButton = ButtonFactory.textButton(LocalizationKey.COMMON_UPGRADE);
		officePaperUpgradeButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				upgrade();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(officePaperUpgradeButton);

		// The left column grows across the remaining width at the panel's preferred height of 475,
		// and the right column is 500 wide.
		contentTable.add(leftTable).growX().height(getPrefHeight());
		rightTableCell = contentTable.add(rightTable).growY().width(500f);

		buildingStatsTable.top();
		buildingInfoTable.top();

		tempStageCoords = new Vector2();

		// buildStatsTable must run before reinitStats, because it creates speedLabel,
		// progressLabel and titleTable, which reinitStats writes into.
		buildStatsTable();
		buildInfoTable();
	}

	private void buildInfoTable() {
		buildingInfoTable.clearChildren();

		speedUpgradeLabel.setAlignment(1);
		capacityUpgradeLabel.setAlignment(1);

		// In libGDX a cell width of 0 combined with growX lets the label fill the available width
		// without long text widening the table. The alignment value 1 centers the text.
		buildingInfoTable.add(levelLabel).growX().width(0).height(40f).padBottom(35f).row();
		buildingInfoTable.add(speedUpgradeLabel).growX().width(0).height(60f).padBottom(20f).row();
		buildingInfoTable.add(capacityUpgradeLabel).growX().width(0).height(40f);
	}

	private void buildStatsTable() {
		buildingStatsTable.clearChildren();

		WrappingLabel titleLabel = LabelFactory.createFull(controller.getTitle(), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		// Alignment 8 is libGDX left, and 16 (used below) is right, so titles sit left and values
		// sit right in each row.
		titleLabel.setAlignment(8);

		titleLabel.setFitting(true);

		WrappingLabel earningSpeedTitleLabel = LabelFactory.createFull(LocalizationKey.INNER_BLD_EARNING_SPEED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		earningSpeedTitleLabel.setAlignment(8);

		earningSpeedTitleLabel.setFitting(true);

		speedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		// This is provisional text. reinitStats rewrites it and shows whole numbers without
		// decimals.
		speedLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", controller.getProductionRate()));
		speedLabel.setAlignment(16);
		progressLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		progressLabel.setAlignment(16);

		Table speedRow = new Table();
		Table progressRow = new Table();

		speedRow.add(earningSpeedTitleLabel).growX().width(0f);
		speedRow.add(speedLabel);

		progressRow.add(progressBarWidget).height(25f).growX().padRight(40f);
		// The progress text has a fixed 250-wide cell, so changing digit counts do not shift the
		// bar.
		progressRow.add(progressLabel).width(250f).padBottom(10f);
		titleTable = new Table();
		titleTable.add(titleLabel).grow().width(0f);

		buildingStatsTable.add(titleTable).growX().height(90f).padBottom(15f).row();
		buildingStatsTable.add(speedRow).growX().padBottom(10f).row();
		buildingStatsTable.add(progressRow).growX();
	}

	private void claim() {
		// Clears the shown amount before collecting. The next progress poll then sets it again
		// from the controller.
		claimButton.setAmount(0);
		controller.collect();

	}

	/**
	 * Shakes the claim button sideways in six 0.05 s steps totalling 0.3 s. The offsets sum to
	 * zero (-10+20-20+20-20+10), so a full run ends where it started. Clearing earlier actions
	 * first keeps two shakes from running at once.
	 */
	public void highlightClaimBtn() {
		claimButton.clearActions();

		claimButton.addAction(Actions.sequence(
				Actions.moveBy(-10f, 0, 0.05f),
				Actions.moveBy(20f, 0f, 0.05f),
				Actions.moveBy(-20f, 0f, 0.05f),
				Actions.moveBy(20f, 0f, 0.05f),
				Actions.moveBy(-20f, 0f, 0.05f),
				Actions.moveBy(10f, 0f, 0.05f)));
	}

	@Override
	protected void initContent() {
		add(contentTable = new TimedBackgroundGroup()).grow();
	}

	@EventHandler(context = GameContext.GAME)
	public void onCoinChange(CoinsChangeEvent event) {
		// Only coin-priced levels care about coin balance. Office-paper levels are refreshed by
		// onPermitChange instead.
		if(!controller.requiresOfficePaper()) {
			coinUpgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getNextPrice()));
		}
	}

	@EventHandler
	public void onPermitChange(OfficePaperChangeEvent event) {
		// The max-level check skips the next-level price lookup when there is no next level.
		// Events for other paper items are ignored by the id comparison.
		if(controller.requiresOfficePaper() && !controller.isMaxLevel()) {
			TelroNorData.LevelPricePair nextLevelPrice = controller.getNextLevelPrice();
			String itemId = nextLevelPrice.getOfficePaper();
			if (event.getItemId().equals(itemId)) {
				officePaperUpgradeButton.refreshCount();
			}
		}
	}

	/**
	 * Clears both columns and rebuilds them from the controller's current level. Call it after
	 * construction and again after any upgrade, since button choice and texts depend on the level.
	 */
	public void reinitStats() {
		leftTable.clearChildren();
		rightTable.clearChildren();

		leftTable.add(buildingStatsTable).grow().height(0f).pad(10f, 52f, 30f, 52f).row();
		rightTable.add(buildingInfoTable).grow().pad(30).row();

		float productionRate = controller.getProductionRate();

		// A rate of 3.0 is shown as "3", while 2.5 is shown as "2.50".
		if (productionRate % 1 == 0f) {
			speedLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, (int)productionRate);

		} else {

			speedLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", productionRate));
		}

		if (controller.isMaxLevel()) {
			leftTable.add(claimButton).growX().pad(10f, 52f, 30f, 52f).height(144f).left();
			// Clearing the actor and setting width 0 collapses the right column, so the left
			// column and claim button take the full width.
			rightTableCell.clearActor().width(0);

			levelLabel.setTextSource(LocalizationKey.COMMON_MAX_LEVEL);
			levelLabel.setColor(Palette.MEDIUM_SEA_GREEN.getColor());
			// At max level the level label moves beside the title in green, and the info table is
			// emptied because there are no upgrade gains to show.
			titleTable.add(levelLabel);

			buildingInfoTable.clearChildren();
		} else {
			// Shows the gain rather than the new total: next capacity 800 against current 500
			// gives 300.
			long nextCapacity = controller.getNextCapacity() - controller.getCapacity();
			float nextSpeed = controller.getNextProductionRate() - controller.getProductionRate();

			// These color tags wrap the increase values in the localized strings, turning them
			// green and then back to dark slate gray.
			String t = Palette.MEDIUM_SEA_GREEN.getTag();
			String q = Palette.DARK_SLATE_GRAY.getTag();

			String speedIncrease = String.format(Locale.US, "%.2f", nextSpeed);
			speedUpgradeLabel.setTextSource(LocalizationKey.COMMON_SPEED_INCREASE, t, speedIncrease, q);
			capacityUpgradeLabel.setTextSource(LocalizationKey.INNER_BLD_CAPACITY_INCREASE, t, nextCapacity, q);

			// Levels are displayed 1-based. For example, level 2 of max 9 reads as "3" of "10".
			levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL_MAX, controller.getLevel() + 1, controller.getMaxLevel() + 1);
			levelLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());

			leftTable.add(claimButton).growX().pad(10f, 52f, 30f, 52f).height(144f).left();

			// Only one of the two upgrade buttons is added per rebuild, depending on what the next
			// level costs.
			if (controller.requiresOfficePaper()) {
				officePaperUpgradeButton.setPricePair(controller.getNextLevelPrice());

				priceButtonCell = rightTable.add(officePaperUpgradeButton).size(344f, 144f).padBottom(30f);
			} else {
				coinUpgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getNextPrice()));
				coinUpgradeButton.setCoins(controller.getNextPrice());

				priceButtonCell = rightTable.add(coinUpgradeButton).size(344f, 144f).padBottom(30f);
			}
		}
	}

	public void setSpeedLabelBoosted() {
		// Shows twice the base production rate, always with two decimals. For example, 1.25
		// becomes "2.50", and the label and bar fade to green.
		speedLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", controller.getProductionRate() * 2));

		speedLabel.clearActions();
		speedLabel.addAction(Actions.color(Palette.MEDIUM_SEA_GREEN.getColor(), 0.5f, Interpolation.smooth));
		progressBarWidget.setFillTint(Palette.MEDIUM_SEA_GREEN.getColor());
	}

	public void unsetSpeedLabelBoosted() {
		// Restores the unboosted rate, the gold bar tint and the dark slate gray text set at
		// construction. Unlike reinitStats, whole rates here still show two decimals.
		speedLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", controller.getProductionRate()));
		progressBarWidget.setFillTint(NamedColor.SATIN_GOLD.getColor());

		speedLabel.clearActions();
		speedLabel.addAction(Actions.color(Palette.DARK_SLATE_GRAY.getColor(), 0.5f, Interpolation.smooth));
	}

	private void upgrade() {
		controller.upgrade();
	}

	public CoinButton getClaimButton() {
		return claimButton;
	}

	/**
	 * The returned vector is the shared tempStageCoords, which holds the claim button's
	 * bottom-left corner in stage space. A later call to either getter overwrites it, so callers
	 * that keep the value must copy it.
	 */
	public Vector2 getClaimButtonStageCoords() {
		return tempStageCoords.set(claimButton.localToStageCoordinates(new Vector2(0, 0)));
	}

	public Vector2 getProgressBarStageCoords() {
		return tempStageCoords.set(progressBarWidget.localToStageCoordinates(new Vector2(0, 0)));
	}

	public Measurable getProgressValuesProvider() {
		return progressValuesProvider;
	}

	public void setClaimGreen() {
		claimButton.setGreenBackground();
	}

	public void setClaimYellow() {
		// Sets the same blue background the claim button gets in the constructor, undoing
		// setClaimGreen.
		claimButton.setBlueBackground();
	}

	public void upgradeEffect() {
		OuterRimEffect.play(contentTable);
	}
}
