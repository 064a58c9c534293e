/*
 * Shows a timed-unlock panel: two content panes stacked in one cell, with a button row beneath.
 * The unlocked pane shows a title, a clock and a duration next to an Unlock button. Clicking it,
 * if canProceed allows, swaps in a finish-now or free-finish button, fades the labels and slides
 * the clock left, then shows the locked pane's progress bar and countdown. The clock icon is a
 * single actor that refreshUnlockedContent and showTimer move between the two panes. Callers
 * supply the timer, costs, callbacks and the free and ad flags through setters before the flows
 * that read them.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import ui.bars.ProgressBase;
import app.ui.buttons.CoinIconButton;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import app.platform.GameApp;
import functions.Provider;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class TimedUnlockWidget extends SizedTable<TimedUnlockWidget> {

	private final CoinIconButton unlockButton = ButtonFactory.blueLabelButton(LocalizationKey.COMMON_UNLOCK);
	private final GemIconButton finishNowButton;
	private final LabeledButton finishForFreeButton;
	private final ProgressBase timerWidget;
	private final WrappingLabel titleLabel;
	private final WrappingLabel durationLabel;
	private final WrappingLabel remainingLabel;
	private final CountdownButton adButton;
	private final Image clockIcon;

	private final Table lockedPane;
	private final Table unlockedPane;

	/**
	 * The defaults do nothing, so a click before setOnFinishNow or setOnFinishForFree has no
	 * effect.
	 */
	private Runnable onFinishNow = TimedUnlockWidget::onDefaultFinishNow;

	private Runnable onFinishForFree = TimedUnlockWidget::onDefaultFinishForFree;
	/**
	 * Read only in updateState, when the timer cannot be finished for free.
	 */
	private boolean adAvailable;
	/**
	 * Chooses between the free-finish button and the paid finish-now button, both after the unlock
	 * click and in refresh.
	 */
	private boolean free;

	public final Cell<Stack> contentStack;
	private final Cell<CoinIconButton> unlockCell;
	private final Cell<CountdownButton> adCell;
	private final Container<ProgressBase> timerCell;
	private final Container<WrappingLabel> remainingCell;

	/**
	 * Returns true until replaced, so the unlock click is never gated by default.
	 */
	private Provider<Boolean> canProceed = TimedUnlockWidget::alwaysAllowed;

	public TimedUnlockWidget() {
		GameApp.getServices().getInteractionManager().registerClickableUIElement(unlockButton);

		Drawable UnlockDrawable = SpriteFactory.getDrawable("ui-main-blue-button");
		unlockButton.setBackground(UnlockDrawable);

		finishNowButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_FINISH_NOW);
		Drawable finishDrawable = SpriteFactory.getDrawable("ui-main-green-button");
		finishNowButton.setBackground(finishDrawable);

		finishForFreeButton = ButtonFactory.createLabeledButton(LocalizationKey.COMMON_FINISH_NOW_FOR_FREE, LabelFactory.FontSize.SIZE_50);

		timerWidget = UiFactory.createProgressBar(ProgressBase.Mode.TIME,
				NamedColor.QUEST_BG,
				NamedColor.MEDIUM_SEA_GREEN, false);

		titleLabel = LabelFactory.createFull(LocalizationKey.UNLOCK_TIME,
				LabelFactory.FontSize.SIZE_40,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE);

		titleLabel.setAlignment(1);

		durationLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE);

		remainingLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE);

		remainingLabel.setAlignment(1);

		adButton = ButtonFactory.finishNowButton();

		Drawable icon = SpriteFactory.getDrawable("ui-clock-icon");
		clockIcon = new Image(icon);

		clockIcon.setScaling(Scaling.fit);

		final ClickListener self = new ClickListener() {

			private void afterUnlock() {
				showTimer();
				updateState(free);

				// Touch was disabled in clicked, so the swapped-in button cannot be pressed during
				// the 0.2-second transition.
				finishNowButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
				finishForFreeButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// A false result stops the click before any button swap or animation.
				if (!canProceed.call()) return;

				if (free) {
					unlockCell.setActor(finishForFreeButton);
					finishForFreeButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				} else {
					unlockCell.setActor(finishNowButton);
					finishNowButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
				}

				titleLabel.addAction(Actions.fadeOut(0.2f));
				durationLabel.addAction(Actions.fadeOut(0.2f));

				// moveTo keeps the current y and changes only x; afterUnlock then rebuilds the
				// locked pane once the move ends.
				clockIcon.addAction(Actions.sequence(
						Actions.moveTo(15f, clockIcon.getY(), 0.2f), Actions.run(() -> this.afterUnlock()))
				);
			}

		};

		unlockButton.addListener(self);

		finishNowButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onFinishNow.run();
			}
		});

		finishForFreeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onFinishForFree.run();
			}
		});

		this.lockedPane = new Table();
		this.unlockedPane = new Table();

		// Both panes share one stack cell, and only their visibility flags decide which one is
		// shown.
		this.contentStack = stack(unlockedPane, lockedPane).grow();
		// Ends the row, so the button table added next sits below the content.
		this.contentStack.row();


		Table table = new Table();

		add(table).height(160);

		// This cell is reused: its actor is swapped between the unlock, finish-now and free-finish
		// buttons.
		unlockCell = table.add(unlockButton).size(376, 160).padLeft(10).padRight(10);

		adCell = table.add(adButton).size(376, 160).padLeft(10).padRight(10);


		// These containers are built here but are placed into the locked pane only by showTimer.
		timerCell = new Container<>(timerWidget).fillX();

		remainingCell = new Container<>(remainingLabel).fillX().pad(1.0f);
	}

	private static Boolean alwaysAllowed() {
		return true;
	}

	private static void onDefaultFinishForFree() {

	}

	private static void onDefaultFinishNow() {

	}

	/**
	 * Starts at 1, so the first act call already reaches the threshold and fills the countdown
	 * label at once.
	 */
	private float secondAccumulator = 1;

	private void secondlyAct() {
		if (timeRemaining == null) {
			return;
		}

		// The fraction is truncated to whole units, and negative values leave the label unchanged.
		int remaining = (int) timeRemaining.getFraction();

		if (remaining < 0) {
			return;
		}

		remainingLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways(remaining, false));
	}

	public void showUnlockState() {
		refreshUnlockedContent();

		unlockedPane.setVisible(true);
		lockedPane.setVisible(false);

		unlockCell.setActor(unlockButton);

		// Setting size and padding to zero collapses the ad slot, so the unlock button is laid out
		// alone.
		adCell.clearActor().size(0).pad(0);
	}

	private Measurable timeRemaining;

	public void setRemainingTime(final Measurable measurable) {
		this.timeRemaining = measurable;
		timerWidget.setTimer(measurable);
	}

	public void updateState(final boolean canDoTimerUnlock) {
		// Resetting to 1 forces a label refresh on the next frame after the state change.
		secondAccumulator = 1;

		lockedPane.setVisible(true);
		unlockedPane.setVisible(false);

		// In the free branch the ad cell is left as it was.
		if (canDoTimerUnlock) {
			unlockCell.setActor(finishForFreeButton);
		} else {
			unlockCell.setActor(finishNowButton);

			if (adAvailable) {
				adCell.setActor(adButton).size(376, 160);
			} else {
				adCell.clearActor().size(0).pad(0);
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		secondAccumulator += delta;

		// refresh the remaining time label about once per second
		if (secondAccumulator >= ((delta / 2) + 1)) {
			secondlyAct();
			secondAccumulator = 0;
		}
	}

	public void refreshUnlockedContent() {
		Table detailPane = new Table();

		// Alpha is restored because the unlock click fades both labels out.
		titleLabel.getColor().a = 1;
		durationLabel.getColor().a = 1;

		unlockedPane.clearChildren();

		unlockedPane.add(titleLabel).grow().row();
		unlockedPane.add(detailPane).growX().padBottom(15f);

		// Adding clockIcon here moves it out of the locked pane, since a scene2d actor has only
		// one parent.
		detailPane.add(clockIcon).size(75);
		detailPane.add(durationLabel);

	}

	public void showTimer() {
		lockedPane.left().bottom();
		lockedPane.clearChildren();

		lockedPane.add(clockIcon).padBottom(15).padRight(15);

		timerCell.clearActions();
		// The negative left padding pulls the bar under the clock icon, and toFront then draws the
		// icon over it.
		lockedPane.stack(timerCell, remainingCell).growX().height(52).padLeft(-50);

		clockIcon.toFront();

		// Alpha starts at zero so the bar fades in over 0.2 seconds.
		timerCell.getColor().a = 0;
		timerCell.addAction(Actions.fadeIn(0.2f));
	}

	public void playEntryAnimation() {
		unlockButton.getColor().a = 0f;

		// After a 0.2-second delay the button jumps 200 down instantly, then fades in while rising
		// the same 200 over 0.75 seconds, so it ends where it started.
		unlockButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveBy(0, -200, 0), Actions.parallel(
				Actions.fadeIn(0.3f),
				Actions.moveBy(0, 200, 0.75f, Interpolation.swingOut)
		)));
	}

	public void setOnFinishNow(Runnable onFinishNow) {
		this.onFinishNow = onFinishNow;
	}

	public void setAdAvailable(boolean adAvailable) {
		this.adAvailable = adAvailable;
	}

	public void showRewardedAd(Runnable runnable,
							   VideoAdViewEvent.Goal goal,
							   VideoAdViewEvent.Reward reward,
							   long amount) {
		adButton.showAdWithReward(runnable, goal, reward, amount);

	}

	public void setUnlockAvailable(boolean val) {
		unlockButton.setAvailable(val);
	}

	public void setCanProceed(Provider<Boolean> function) {
		canProceed = function;
	}

	public void setUnlockAmount(long amount) {
		unlockButton.setCoins(amount);
	}

	public void setDurationText(int duration) {
		durationLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(duration));
	}

	public void setTitleText(LocalizationKey key, Object... args) {
		titleLabel.setTextSource(key, args);
	}

	public void refresh() {
		// Reapplies the button layout for the current free flag without touching the timer.
		updateState(free);
	}

	public CountdownButton getAdButton() {
		return adButton;
	}

	public CoinIconButton getUnlockButton() {
		return unlockButton;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setFinishNowAvailable(final boolean available) {
		finishNowButton.setAvailable(available);
	}

	public void setOnFinishForFree(Runnable onFinishForFree) {
		this.onFinishForFree = onFinishForFree;
	}

	public void setFinishNowCost(int cost) {
		finishNowButton.setCoins(cost);
	}
}
