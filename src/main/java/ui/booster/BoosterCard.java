/*
 * Builds a shop card for one booster with a title, a description, a fill device, a duration row
 * and a crystal price button. When the player can afford the price, a tap on the button raises the
 * device's liquid over 0.2 seconds. It then calls activate, which spends crystals, starts the
 * booster and binds the countdown, and lets the liquid drain over the booster's duration.
 * refreshActiveState and refreshAfterActivation swap the button and the duration row for the
 * active label and the timer and back, using cells saved by construct. updateProgress
 * resynchronises the device with the booster's remaining time.
 */
package ui.booster;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.flex.FlexButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.boosts.AbstractBooster;
import com.dralevia.robotopia.boosts.OfficeBooster;
import com.dralevia.robotopia.boosts.WarehousePriceBooster;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.widgets.PriceLabelWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BoosterCard extends TimedBackgroundGroup {
	private final AbstractBooster booster;

	private final WrappingLabel titleLabel;
	protected final WrappingLabel descriptionLabel;
	protected final BoosterDeviceActor activeBar;
	private final WrappingLabel activeLabel;
	private final WrappingLabel commonLabel;

	private final Table timerRow;
	private final PriceLabelWidget clockTimer;
	private final Table durationRow;

	protected final FlexButton priceButton;
	protected Cell<?> durationCell;
	protected Cell<?> activeCell;
	protected Cell<? extends Actor> contentCell;

	public BoosterCard (AbstractBooster booster) {
		this.booster = booster;

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.CORNFLOWER));

		GameApp.getServices().languageManager.refresh();
		titleLabel = LabelFactory.createFull(booster.getTitle(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, booster.getBoostSize());
		// Alignment 1 is libGDX Align.center.
		titleLabel.setAlignment(1);
		titleLabel.setUppercase();

		descriptionLabel = LabelFactory.createFull(booster.getDescription(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, booster.getBoostDescription());
		descriptionLabel.setAlignment(1);
		descriptionLabel.setWrap(true);

		activeBar = new BoosterDeviceActor();

		activeLabel = LabelFactory.createFull(LocalizationKey.BOOST_ACTIVATED, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
		activeLabel.setAlignment(1);

		commonLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, booster.getBoostDescription());
		commonLabel.setAlignment(1);

		timerRow = new Table();
		Image timerIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
		timerIcon.setScaling(Scaling.fit);
		clockTimer = UiFactory.createTimerWidget();
		clockTimer.setTextColor(Palette.DARK_SLATE_GRAY);
		timerRow.add(timerIcon).size(90).padBottom(30).padLeft(10).expandX();
		timerRow.add(clockTimer).growX();

		durationRow = new Table();
		Image durationIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
		durationIcon.setScaling(Scaling.fit);

		// Math.toIntExact throws ArithmeticException if the duration does not fit in an int.
		Label durationValue = LabelFactory.createFull(LocalizationKey.DIALOG_BOOSTER_DURATION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, TimeFormatter.formatShort(Math.toIntExact(booster.getDuration())));
		// Alignment 8 is libGDX Align.left.
		durationValue.setAlignment(8);

		durationRow.add(durationIcon).size(72, 76).padLeft(32);
		durationRow.add(durationValue).growX().padLeft(17);

		// The label is empty because the button shows the price set on the next line.
		priceButton = ButtonFactory.greenFlexButton(LocalizationKey.EMPTY);
		priceButton.setPrice(booster.getPrice());

		priceButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Only an affordable price starts the animation; activate checks again when the
				// sequence reaches it, after the 0.2 rise and a 0.2 delay.
				if (GameApp.getServices().getPlayerData().canAffordCrystals(booster.getPrice())) {
					playActivateAnimation(activeBar);
				}
			}
		});

		construct();
	}

	/**
	 * Runs at the end of the activation sequence: activates the booster, then drains the device
	 * from full to empty over the booster's duration.
	 */
	private void fillActiveBar (BoosterDeviceActor activeBar) {
		this.activate(booster);
		activeBar.setFillSpeed(booster.getDuration());
		activeBar.setTargetFill(1f);
		activeBar.setStartFill(0f);
	}

	/**
	 * Sets full as the end level and restarts the device's timer, so the liquid rises from the
	 * target of 0 to full over fillSpeed.
	 */
	private static void prepareFill (BoosterDeviceActor activeBar) {
		activeBar.setStartFill(1f);
	}

	/**
	 * Keeps durationCell and contentCell so the refresh methods can swap their actors without
	 * rebuilding the layout.
	 */
	protected void construct () {
		top();
		add(titleLabel).growX().height(53).pad(18, 15, 0, 15).row();
		add(descriptionLabel).growX().height(93).pad(0, 15, 0, 15).row();
		add(activeBar).padTop(32).row();
		durationCell = add(durationRow).height(76).growX().padTop(21);
		row();
		activeCell = justAdd(commonLabel).size(452, 114);
		row();
		contentCell = add(priceButton).size(452, 114).padTop(16);
	}

	/**
	 * Clears earlier actions so repeated taps do not stack sequences; the delay equals the 0.2
	 * fill speed, so the rise finishes before fillActiveBar runs.
	 */
	protected void playActivateAnimation (final BoosterDeviceActor activeBar) {
		activeBar.clearActions();
		activeBar.setFillSpeed(0.2f);
		activeBar.setTargetFill(0f);
		activeBar.addAction(Actions.sequence(
			Actions.run(() -> prepareFill(activeBar)),
			Actions.delay(activeBar.getFillSpeed()),
			Actions.run(() -> fillActiveBar(activeBar))
		));
	}

	/**
	 * Makes the device drain from progress/duration to empty over progress; for example, duration
	 * 600 and progress 300 start it half full and empty it over 300.
	 */
	public void updateProgress (float progress) {
		activeBar.setTargetFill(progress / booster.getDuration());
		activeBar.setFillSpeed(progress);
		activeBar.setStartFill(0f);
		clockTimer.bind(booster.getRemainingTimeProvider());
	}

	/**
	 * Active look: the whole card ignores touch, gets a green outlined background and white text,
	 * the active label replaces the price button and the countdown replaces the duration row.
	 */
	public void refreshActiveState () {
		setTouchable(Touchable.disabled);

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN));

		contentCell.setActor(activeLabel);
		durationCell.setActor(timerRow);

		titleLabel.setColor(Color.WHITE);
		descriptionLabel.setColor(Color.WHITE);
		commonLabel.setColor(Color.WHITE);
	}

	/**
	 * Reverses refreshActiveState, restoring touch, the price button, the duration row, the tint
	 * and the text colour.
	 */
	public void refreshAfterActivation () {
		setTouchable(Touchable.enabled);

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.CORNFLOWER));

		contentCell.setActor(priceButton);
		durationCell.setActor(durationRow);

		titleLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
		descriptionLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
		commonLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
	}

	/**
	 * The origin passed to spendCrystals is warehouse or permit_office for those booster types and
	 * standard otherwise; when crystals are short, the shop's gems page is selected and the
	 * booster is not started.
	 */
	protected void activate (AbstractBooster booster) {
		if (GameApp.getServices().getPlayerData().canAffordCrystals(booster.getPrice())) {
			Origin origin = Origin.standard;

			if (booster instanceof WarehousePriceBooster) {
				origin = Origin.warehouse;
			} else if (booster instanceof OfficeBooster) {
				origin = Origin.permit_office;
			}

			GameApp.getServices().getPlayerData().spendCrystals(booster.getPrice(), OriginType.boost, origin);
			booster.start();

			clockTimer.bind(booster.getRemainingTimeProvider());
		} else {
			GameApp.getServices().getMenu().getShopPage().selectGemsButton();
		}
	}

	public void onShow () {
		if (booster instanceof OfficeBooster) {
			// Below the office building unlock level an office booster's button is dimmed to half
			// alpha and made untouchable; other boosters keep their button state.
			if (GameApp.getServices().getPlayerData().getLevel() < GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
				priceButton.getColor().a = 0.5f;
				priceButton.setTouchable(Touchable.disabled);
			} else {
				priceButton.getColor().a = 1f;
				priceButton.setTouchable(Touchable.enabled);
			}
		}

		GameApp.getServices().languageManager.refresh();
	}

	public void refreshAvailability () {
		// The button is marked available only when the player can afford the price.
		priceButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(booster.getPrice()));
	}

	public void setStatusText (String text) {
		activeBar.setLabelIcon(text);
	}

}
