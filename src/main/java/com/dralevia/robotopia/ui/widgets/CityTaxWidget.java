/*
 * Shows a tax-combo header with a multiplier text, a countdown and an icon, plus a separate panel
 * on the UI stage that animates icons flying into a progress bar capped at getMaxAmount(). addFill
 * checks player level and game mode, then starts playFillAnimation while collectedAmount still
 * holds the old count. After that it updates the count and asks the dialog manager to activate the
 * tax combo whenever the count passes or reaches the cap. The panel's action sequence drives
 * everything after that: fade and slide in, spawn icons, wait, fade the header in, jump away and
 * remove. collectedAmount is the only state carried between calls.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import ui.bars.ProgressBase;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

public class CityTaxWidget extends TimedBackgroundGroup {

	private TimedBackgroundGroup panel;
	private ProgressBase progressBar;
	private WrappingLabel timerLabel;
	private WrappingLabel progressLabel;
	private Image icon;
	/**
	 * Units collected toward the cap; tracing both branches of addFill shows it always ends in
	 * 0..getMaxAmount()-1.
	 */
	private int collectedAmount;

	public CityTaxWidget() {

		setPrefSize(262f, 142f);

		buildHeader();

		buildFillingWidget();

		collectedAmount = 0;
	}

	/**
	 * Spawns one icon per unit, 0.2 s apart, and each icon travels for 0.45 s, so with amount 3
	 * the last one lands at 0.4 + 0.45 = 0.85 s.
	 */
	private void addProgressToFillingWidget(final int amount) {

		Stage stage = GameApp.getServices().getGameScreen().getUiStage();

		// 1 is Align.center, so the pulse in onIconArrived scales the panel icon about its middle.
		icon.setOrigin(1);

		for (int i = 0; i < amount; i++) {

			// The bar is raised for every unit right away, so by the time any icon lands the bar
			// already holds the final value.
			progressBar.setValue(progressBar.getCurrentValue() + 1);

			final Image iconImage = new Image(SpriteFactory.getDrawable("ui-taxcombo-icon"));
			iconImage.setWidth(130f);
			// Panel coordinates are stage coordinates because the panel sits on this same stage;
			// the icon starts about 500 px left of the panel, jittered ±50 horizontally and 50–150
			// px below its centre.
			iconImage.setPosition(panel.getX() - 500f + MathUtils.random(-50, 50), panel.getY() + panel.getHeight() / 2f - iconImage.getHeight() / 2f + MathUtils.random(-150, -50));
			iconImage.getColor().a = 0f;
			iconImage.setScaling(Scaling.fit);
			stage.addActor(iconImage);

			// Waits i*0.2 s, rises for 0.2 s to a random spot up to 100 px above centre while
			// fading in, flies 0.25 s to the panel icon's height, then hands over to
			// onIconArrived.
			iconImage.addAction(Actions.sequence(
					Actions.delay(i * 0.2f),
					Actions.parallel(
							Actions.moveTo(panel.getX() - 500f + MathUtils.random(-50, 50), panel.getY() + panel.getHeight() / 2f - iconImage.getHeight() / 2f + MathUtils.random(0, 100), 0.2f),
							Actions.fadeIn(0.2f)),
					Actions.moveTo(panel.getX() + iconImage.getWidth() + 25, panel.getY() + icon.getY() + icon.getHeight() / 2f - iconImage.getHeight() / 2f, 0.25f, Interpolation.pow2),
					Actions.run(() -> onIconArrived(iconImage))
			));
		}
	}

	private void buildFillingWidget() {

		/* Panel */
		Label title = LabelFactory.create(LocalizationKey.BRAIN_COMBO_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
		// 1 is Align.center.
		title.setAlignment(1);

		icon = new Image(SpriteFactory.getDrawable("ui-taxcombo-icon"), Scaling.fit);

		progressBar = UiFactory.createBackgroundButton(NamedColor.PINE_TREE, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-progress", false);
		progressLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		progressLabel.setAlignment(1);

		// The stack draws the label over the bar in a single row 27 px tall.
		Container progressLabelContainer = new Container<>(progressLabel).fillX().pad(23f);
		Table progressStack = new Table();
		progressStack.stack(progressBar, progressLabelContainer).grow().height(27f);

		// The panel is built here but only joins the stage in playFillAnimation, and
		// hideFillingWidget removes it; it starts at alpha 0 so the first fadeIn shows.
		panel = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PASTEL_BLUE));
		// Tables default to children-only touch, so this lets the panel itself take touches.
		panel.setTouchable(Touchable.enabled);
		panel.setSize(292f, 287f);
		panel.getColor().a = 0f;

		panel.pad(13f, 20f, 25f, 22f);
		panel.justAdd(title).growX();
		panel.row();
		panel.add(icon).spaceTop(10f).spaceBottom(6f).grow();
		panel.row();
		panel.add(progressStack).growX();
	}

	private void buildHeader() {
		timerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		timerLabel.setAlignment(1);

		WrappingLabel multiplier = LabelFactory.createFull(LocalizationKey.COMMON_MULTIPLIER, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, 2f, "");
		// 16 is Align.right.
		multiplier.setAlignment(16);

		// This local shadows the icon field; addActor keeps it out of the table layout, so its
		// size and y of 15 are set by hand.
		Actor icon = new Image(SpriteFactory.getDrawable("ui-taxcombo-icon"), Scaling.fit);
		icon.setSize(158f, 132f);
		icon.setY(15f);

		addActor(icon);

		// Pushes the multiplier and the timer to the right edge; the -30 bottom pad pulls the
		// timer up under the multiplier.
		this.defaults().expandX().right();
		this.justAdd(multiplier).expandY().padBottom(-30);
		this.row();
		this.justAdd(timerLabel);
	}

	/**
	 * The label reads FULL once the bar is at max, otherwise current/max. Each arrival scales the
	 * panel icon +0.1 then -0.08, a net +0.02, so five arrivals leave it at 1.1 until
	 * playFillAnimation resets it.
	 */
	private void onIconArrived(Image icon) {
		if (progressBar.getCurrentValue() >= progressBar.getMaxValue()) {
			progressLabel.setTextSource(LocalizationKey.FULL);
		} else {
			progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, progressBar.getCurrentValue(), progressBar.getMaxValue());
		}

		icon.remove();

		this.icon.addAction(Actions.sequence(
				Actions.scaleBy(0.1f, 0.1f, 0.1f),
				Actions.scaleBy(-0.08f, -0.08f, 0.14f)
		));
	}

	/**
	 * Seeds the bar from collectedAmount before addFill updates it, so the animation fills up from
	 * the previous count.
	 */
	private void playFillAnimation(final int amount) {

		GameApp.getServices().getGameScreen().getUiStage().addActor(panel);

		progressBar.setMaxValue(getMaxAmount());
		progressBar.setValue(collectedAmount);
		if (progressBar.getCurrentValue() >= progressBar.getMaxValue()) {
			progressLabel.setTextSource(LocalizationKey.FULL);
		} else {
			progressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, progressBar.getCurrentValue(), progressBar.getMaxValue());
		}

		// clearActions drops any sequence still running, so a quick second addFill restarts the
		// panel instead of two sequences fighting; setScale undoes the pulse growth.
		panel.clearActions();
		icon.setScale(1f);

		// The wait 0.7 + amount*0.2 outlasts the last icon's arrival at (amount-1)*0.2 + 0.45; for
		// amount 3 that is 1.3 s against 0.85 s. The zero-length move then parks the panel at the
		// top of the stage before removal, so the next show slides down from there.
		panel.addAction(Actions.sequence(
				Actions.parallel(
						Actions.fadeIn(0.3f, Interpolation.pow2),
						Actions.moveTo(GameApp.getServices().getGameScreen().getUiStage().getWidth() - 670f, GameApp.getServices().getGameScreen().getUiStage().getHeight() - 480f, 0.3f, Interpolation.pow2)
				),
				Actions.run(() -> spawnProgressIcons(amount)),
				Actions.delay(0.7f + amount * 0.2f), // wait until animations complete
				Actions.run(this::pause),
				Actions.fadeOut(0.3f),
				Actions.moveTo(GameApp.getServices().getGameScreen().getUiStage().getWidth() - 670f, GameApp.getServices().getGameScreen().getUiStage().getHeight() , 0f, Interpolation.pow2),
				Actions.run(this::hideFillingWidget)
		));
	}

	/**
	 * With the cap at 50: starting at 45 and adding 10 gives 55 > 50, so the combo is activated
	 * and the count becomes 5. Starting at 45 and adding 5 gives exactly 50, so the second check
	 * activates the combo and resets the count to 0.
	 */
	public void addFill(int amount) {

		/* check if enabled */
		if (GameApp.getServices().getPlayerData().getLevel() < 4) return;

		/* check if in main game mode */
		if (GameApp.getServices().getNavigationManager().getGameMode() != GameMode.GAME) return;

		playFillAnimation(amount);

		if (collectedAmount + amount <= getMaxAmount()){
			collectedAmount += amount;
		} else {
			GameApp.getServices().getDialogManager().activateTaxCombo();
			int overflow = collectedAmount + amount - getMaxAmount();
			collectedAmount = overflow;
		}

		if (collectedAmount >= getMaxAmount()){
			GameApp.getServices().getDialogManager().activateTaxCombo();
			collectedAmount = 0;
		}
	}

	/**
	 * A fixed cap of 50, used both as the bar maximum and in the overflow arithmetic.
	 */
	public int getMaxAmount(){
		return 50;
	}

	/**
	 * While the timer id is absent the label keeps its last text; the remaining time is cast to
	 * int before formatting.
	 */
	public void updateTimerLabel(){
		if (!GameApp.getServices().getTimerManager().contains("city_tax_double_timer")) return;

		final long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft("city_tax_double_timer");

		timerLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) timeLeft));
	}

	/**
	 * Fades this header widget in over 0.5 s; the panel sequence calls it once the icons have
	 * landed.
	 */
	private void pause(){
		addAction(Actions.fadeIn(0.5f));
	}

	private void spawnProgressIcons(int amount){
		addProgressToFillingWidget(amount);
	}

	private void hideFillingWidget(){
		// Only detaches the panel, keeping its children for the next playFillAnimation.
		panel.remove();
	}

}
