/*
 * A horizontal integer slider whose thumb position is stored as a ratio from 0 to 1 along the
 * track. Dragging moves the thumb, recomputes the ratio, centres the value bubble over the thumb,
 * and notifies the listener. setRange keeps the ratio, so the thumb stays in place while the value
 * is rescaled. The bubble text is not set by the slider itself; the listener has to call
 * updateLabel.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WarehouseSliderWidget extends TimedBackgroundGroup {


	private final Table bubble;
	private final Table thumb;
	private final WrappingLabel valueLabel;

	private ValueListener listener;

	protected int maxValue;
	private int minValue;

	/**
	 * The thumb starts at three quarters of the track, and this ratio is kept across setRange
	 * calls.
	 */
	private float ratio = 0.75f;

	public WarehouseSliderWidget () {
		bottom();

		Actor background = new Image(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_CERULEAN));

		valueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		valueLabel.setAlignment(1);

		bubble = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

		Image pointer = new Image(SpriteFactory.getDrawableWithTint("ui-tooltip-pointer", NamedColor.DEEP_GREEN));


		// A width of 0 combined with growX makes the label fill the bubble's width instead of
		// sizing to its text.
		bubble.add(valueLabel).growX().width(0).padBottom(10);

		pointer.setSize(43, 37);

		pointer.setOrigin(1);
		pointer.setScaling(Scaling.fit);
		// Flipping vertically around the centre origin makes the pointer face down toward the
		// thumb from under the bubble.
		pointer.setScaleY(-1f);

		bubble.addActor(pointer);


		add(background).growX().height(52);

		thumb = new TimedBackgroundGroup();

		thumb.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MEDIUM_TURQUOISE));
		thumb.setSize(124, 92);
		// This placement is provisional; updateView overrides it once the widget has a real width.
		thumb.setX(getPrefWidth() / 2f - thumb.getWidth() / 2f);
		thumb.setY(background.getHeight() / 2f - thumb.getHeight() / 2f);

		thumb.setTouchable(Touchable.enabled);

		Image thumbImage = new Image(SpriteFactory.getDrawable("ui-slider-icon"));

		thumbImage.setScaling(Scaling.fit);
		thumb.add(thumbImage).width(78);

		bubble.setY(110);
		bubble.setSize(244, 62);

		pointer.setPosition(bubble.getWidth() / 2f - pointer.getWidth() / 2f, -pointer.getHeight());


		addActor(thumb);
		addActor(bubble);


		thumb.addListener(new ClickListener() {

			// The touch point in the thumb's own coordinates, so dragging keeps the same spot of
			// the thumb under the finger.
			float startX = 0f;

			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				startX = x;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged (InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);

				// The thumb is clamped to the track: with a width of 600 and a thumb of 124, x
				// stays within 0 to 476.
				float moveX = MathUtils.clamp(thumb.getX() + x - startX, 0, getWidth() - thumb.getWidth());

				// update view
				ratio = moveX / (getWidth() - thumb.getWidth());
				updateView();

				// The listener is called on every drag event, even when the integer value has not
				// changed.
				notifyValueChanged();
			}
		});

		updateView();
	}

	private void notifyValueChanged () {
		if (listener != null) {
			listener.onValueChanged(getValue());
		}
	}

	private void updateView () {
		invalidateHierarchy();

		// The thumb position is derived from the ratio, so a resize or a new range keeps the thumb
		// at the same fraction of the track.
		float moveX = (getWidth() - thumb.getWidth()) * ratio;

		thumb.setX(moveX);


		bubble.setX(moveX + thumb.getWidth() / 2f - bubble.getWidth() / 2f);

	}

	/**
	 * The listener is notified even if the range is unchanged, so callers can refresh dependent
	 * values through it.
	 */
	public void setRange (int min, int max) {
		this.minValue = min;
		this.maxValue = max;
		updateView();

		notifyValueChanged();
	}

	@Override
	protected void sizeChanged () {
		super.sizeChanged();

		// The thumb and bubble x positions depend on the width, so they are recomputed on every
		// resize.
		updateView();
	}

	public int getValue () {
		// The value is truncated: with range 1 to 10 and ratio 0.75 it gives 1 + 9 × 0.75 = 7.75,
		// returned as 7, so max is reached only at ratio exactly 1.
		return (int) (minValue + (maxValue - minValue) * ratio);
	}

	public void setListener (ValueListener valueListener) {
		this.listener = valueListener;
	}

	public void updateLabel (int value) {
		// Only changes the bubble text; it does not move the thumb or change the ratio.
		valueLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(value));
	}

	public interface ValueListener {
		void onValueChanged (int value);
	}

}
