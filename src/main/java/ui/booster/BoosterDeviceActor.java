/*
 * Draws a booster device whose liquid column height animates between two fill levels over
 * fillSpeed. The column sits inside a frame with a body, an upper part and optional bar markers,
 * and a front detail holds an icon. Callers set the start level with setTargetFill and the
 * duration with setFillSpeed, then call setStartFill, which sets the end level and resets the
 * timer; act then interpolates every frame.
 */
package ui.booster;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class BoosterDeviceActor extends TimedBackgroundGroup {
	private final Table bars;
	private final LiquidView liquid;
	private final Table frame;
	private final Image label;
	/**
	 * Fill level reached when the animation ends, where 0 is empty and 1 is full.
	 */
	private float startFill;
	/**
	 * act overwrites this with the current interpolated level, so it is not a caller's target.
	 */
	private float targetFill;
	/**
	 * Fill level at the animation's start, set through setTargetFill; it starts at -1.
	 */
	private float fillAmount;
	/**
	 * Progress ratio of the current animation, from 0 to 1.
	 */
	private float displayFill;
	private float fillSpeed;
	private float elapsed;

	public BoosterDeviceActor () {
		setPrefSize(296, 316);

		this.frame = new Table();
		Table topper = new Table();
		this.stack(frame, topper).grow();

		startFill = 0;
		targetFill = 0;
		fillAmount = -1;
		displayFill = 0;
		fillSpeed = 0.2f;
		elapsed = 0;

		label = new Image();
		label.setScaling(Scaling.fit);
		TimedBackgroundGroup front = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-booster-device-front-detail"));
		topper.bottom().right();
		topper.add(front).size(110, 157);
		front.add(label).size(64);

		bars = new Table();
		bars.setVisible(false);

		liquid = new LiquidView();
		liquid.setPosition(0, 30);
		liquid.setSize(220, 70);

		buildLayout();
	}

	private void buildLayout () {
		Image main = new Image(SpriteFactory.getDrawable("ui-booster-device-main-body"));
		main.setScaling(Scaling.fit);

		Image topperMain = new Image(SpriteFactory.getDrawable("ui-booster-device-upper"));
		topperMain.setScaling(Scaling.fit);

		Table bottomLayer = new Table();
		Table topperLayer = new Table();
		// The liquid is placed by hand with setPosition and setSize, because a child added through
		// addActor is not laid out in a table cell.
		Group liquidLayer = new Table();
		frame.left();
		frame.stack(bottomLayer, liquidLayer, topperLayer, bars).growY().width(220);
		bottomLayer.bottom();
		bottomLayer.add(main);
		liquidLayer.addActor(liquid);
		topperLayer.top();
		topperLayer.add(topperMain);
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		// Runs one frame past fillSpeed, so the last step clamps progress to 1 and lands exactly
		// on startFill.
		if (elapsed <= fillSpeed + delta) {
			float progress = MathUtils.clamp(elapsed / fillSpeed, 0f, 1f);
			displayFill = progress;
			// Linear interpolation from fillAmount at progress 0 to startFill at progress 1.
			targetFill = Interpolation.linear.apply(fillAmount, startFill, progress);
			// Maps level 0 to height 70 and 1 to 240; level 0.5 gives 155.
			liquid.setHeight(Interpolation.linear.apply(70f, 240f, targetFill));
			elapsed += delta;
		}
	}

	/**
	 * Rebuilds the marker column with count bars between a 96 top pad and a 60 bottom pad, and
	 * makes the column visible.
	 */
	public void setBarCount (int count) {
		bars.setVisible(true);
		bars.clearChildren();
		bars.bottom().left();
		bars.add().padTop(96).row();
		for (int i = 0; i < count; i++) {
			Image barImage = new Image(SpriteFactory.getDrawable("ui-booster-device-bar"));
			barImage.setScaling(Scaling.fit);
			bars.add(barImage).size(38, 32).expandY().row();
		}
		bars.add().padBottom(60);
	}

	public void setStartFill (float startFill) {
		this.startFill = startFill;
		// Restarts the animation, so it is called after the target and speed are set.
		this.elapsed = 0;
	}

	public float getFillSpeed () {
		return fillSpeed;
	}

	public void setFillSpeed (float fillSpeed) {
		this.fillSpeed = fillSpeed;
	}

	public void setLabelIcon (String icon) {
		label.setDrawable(SpriteFactory.getDrawable(icon));
	}

	public void setTargetFill (float targetFill) {
		this.fillAmount = targetFill;
	}

	/**
	 * Liquid column with the surface on top, a stretchable fill in the middle and a base at the
	 * bottom; the fill grows to take up height changes.
	 */
	private static class LiquidView extends Table {

		public LiquidView () {
			Image bottom = new Image(SpriteFactory.getDrawable("ui-booster-device-liquid-bottom"));
			bottom.setScaling(Scaling.fit);

			Image liquid = new Image(SpriteFactory.getDrawable("ui-booster-device-liquid-fill"));
			liquid.setScaling(Scaling.stretchY);

			Image top = new Image(SpriteFactory.getDrawable("ui-booster-device-liquid-surface"));
			top.setScaling(Scaling.fit);

			bottom();
			// The negative pad makes the surface overlap the fill by 20.
			add(top).growX().padBottom(-20).row();
			add(liquid).growY().row();
			add(bottom).growX();

			// Draw order puts the base behind the fill and the surface in front of it.
			bottom.toBack();
			top.toFront();
		}
	}
}
