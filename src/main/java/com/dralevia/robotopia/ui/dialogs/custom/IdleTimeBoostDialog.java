/*
 * Shows a full-screen notice that idle time was increased and closes it by itself. showIdleTime
 * writes the formatted bonus into the label, empties the booster device and runs one timed action
 * chain on it. The chain fills the device, then allows tap-to-close, then hides the dialog.
 * readyToHide is the state shared between that chain and the click listener, so taps in roughly
 * the first 2.3 seconds are ignored.
 */
package com.dralevia.robotopia.ui.dialogs.custom;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import ui.booster.BoosterDeviceActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.AnimatedBackgroundDialog;
import com.dralevia.robotopia.utils.TimeFormatter;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class IdleTimeBoostDialog extends AnimatedBackgroundDialog {
	private final WrappingLabel timeLabel;
	private boolean readyToHide = false;

	private final BoosterDeviceActor pulseImage;

	public IdleTimeBoostDialog () {
		pulseImage = new BoosterDeviceActor();
		pulseImage.setBarCount(3);

		// Without touch enabled the dialog-wide click listener below would not receive taps.
		setTouchable(Touchable.enabled);

		timeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);

		timeLabel.setAlignment(Align.center);

		addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Taps before the action chain sets the flag do nothing.
				if (readyToHide) {

					hide();
				}
			}
		});

		add(timeLabel).padBottom(20).row();
		add(pulseImage).padBottom(20);
	}
	@Override
	public void hide () {
		super.hide();

		GameApp.getServices().getAudio().postGlobalEvent(1452744548);
		GameApp.getServices().getGameScreen().getUiStage().onFullscreenDialogHidden();
		GameApp.getServices().getGameHelperManager().getGameHelperWidget().setVisible(true);

		// The device is made visible again by the next showIdleTime call.
		pulseImage.setVisible(false);
	}

	public void showIdleTime (int bonusSeconds) {
		super.show();

		pulseImage.setVisible(true);

		// Reset on every show so a flag left set by an earlier showing cannot allow an instant
		// close.
		readyToHide = false;
		GameApp.getServices().getGameScreen().getUiStage().onFullscreenDialogShown();

		GameApp.getServices().getAudio().postGlobalEvent(1325481129);
		// Target and start fill both go to 0 so the device starts empty; the first run block later
		// raises the start fill to 1 at speed 1.5.
		pulseImage.setTargetFill(0);
		pulseImage.setStartFill(0);

		timeLabel.setTextSource(LocalizationKey.IDLE_TIME_INCREASED, TimeFormatter.formatShort(bonusSeconds));

		// Drops any chain still running from an earlier show so its delayed hide cannot close this
		// showing early.
		pulseImage.clearActions();
		// Timing: fill starts at 0.3 s, taps are accepted from 2.3 s, and the dialog hides itself
		// at 4.3 s.
		pulseImage.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(() -> {
			pulseImage.setFillSpeed(1.5f);
			pulseImage.setStartFill(1);
		}), Actions.delay(2), Actions.run(() -> {
			markReadyToHide();
		}), Actions.delay(2), Actions.run(() -> {
			hide();


		})));
	}

	private void markReadyToHide() {
		readyToHide = true;
	}
}
