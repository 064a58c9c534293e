/*
 * Shows a cost as a count label such as "3/10" laid over a dark progress bar, with a separate icon
 * floating over the bar's left end. setProgress updates the bar and the label together. The float
 * setters change only the bar. The icon switches between a looping bounce animation and an empty
 * drawable.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.bars.AnimatedBar;

public class CostWidget extends TimedBackgroundGroup {

	private final WrappingLabel countLabel;

	private final Image iconImage;

	private final AnimatedBar progressBar;
	
	public CostWidget() {
		setPrefWidthOnly(226);
		progressBar = UiFactory.createDarkProgressPanel();

		iconImage = new Image();

		countLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, GameResourceManager.FontType.STROKED, Palette.WHITE);
		countLabel.setAlignment(Align.right);

		SizedTable barWrapper = new SizedTable();
		barWrapper.bottom();
		barWrapper.setPrefHeightOnly(26);
		barWrapper.add(progressBar).height(26).growX();

		// The stack lays the label over the bar wrapper, and bottom() keeps the 26-pixel bar at
		// the bottom of whatever height the label gives the stack.
		stack(barWrapper, countLabel).growX();
		pack();

		iconImage.setSize(42,46);
		iconImage.setPosition(-5,10);

		// The icon is added after pack() as a free actor, so the table does not lay it out and it
		// keeps its fixed 42x46 size at (-5, 10).
		addActor(iconImage);
	}

	public void setProgress(int amount, int maxAmount) {
		progressBar.setValue(amount);
		progressBar.setMaxValue(maxAmount);

		updateLabel(amount, maxAmount);
	}

	public void hideIcon() {
		iconImage.clearActions();
		iconImage.setPosition(-5,10);
		iconImage.setScale(1f);
		iconImage.setDrawable(null);
	}

	public void playUpgradeAnimation() {
		iconImage.setDrawable(SpriteFactory.getDrawable("ui-upgrade-icon"));
		iconImage.clearActions();
		iconImage.setPosition(-5,10);
		iconImage.setScale(1f);
		// With the origin at the bottom, the squash-and-stretch scales from the icon's base. Each
		// cycle moves by -4, +12, -12 and +4, a net of zero, over 0.61 seconds. It ends at scale
		// 1, then waits 1.2 seconds before repeating.
		iconImage.setOrigin(Align.bottom);
		iconImage.addAction(
				Actions.forever(
						Actions.sequence(
								Actions.parallel(
										Actions.sequence(
												Actions.moveBy(0,-4,0.2f),
												Actions.moveBy(0,12,0.13f),
												Actions.moveBy(0,-12,0.18f),
												Actions.moveBy(0,4,0.1f)
										),
										Actions.sequence(
												Actions.scaleTo(1.05f, 0.9f, 0.2f),
												Actions.scaleTo(0.9f, 1.22f, 0.13f),
												Actions.scaleTo(1.1f, 0.9f, 0.18f),
												Actions.scaleTo(1.0f, 1.0f, 0.1f)
										)
								),
								Actions.delay(1.2f)
						)
				)
		);
	}

	public void resetProgress() {
		progressBar.resetCycle();
	}

	public void updateLabel(int amount, int maxAmount) {
		countLabel.setTextSource(LocalizationKey.COMMON_TEXT, amount + "/" + maxAmount);
	}

	public void setValue(float value) {
		progressBar.setMaxValue(value);
	}

	public void setStepSize(float stepSize) {
		progressBar.setShownValue(stepSize);
	}

	public void setCurrent(float current) {
		progressBar.setValue(current);
	}

	public void startAnimation() {
		progressBar.beginOverflow();
	}

	public void stopAnimation() {
		progressBar.skipAhead();
	}
}
