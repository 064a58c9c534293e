/*
 * Paints the background shared by full-screen dialogs, then the dialog's own content on top. The
 * first pass draws a vignette with a shader over a tinted square sized to the dialog. The second
 * pass draws a staggered grid of decor sprites that drifts as act advances offset, with each tile
 * faded by its distance from the centre. Showing pauses the game renderer and hiding resumes it.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.NamedColor;
import app.ads.Opacity;
import com.badlogic.gdx.utils.Pools;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import app.particles.ShaderLoader;
import app.particles.ShaderFactory;
import app.particles.TextBuffer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.graphics.Color;

public class AnimatedBackgroundDialog extends BaseDialog {

	private Vector2 resolution = new Vector2();


	float offset = 0.0f;

	/**
	 * Base alpha for decor tiles; draw scales it per tile and overrides the alpha the drawable was
	 * created with.
	 */
	protected float decorTransparency = 0.05f;
	protected Drawable backgroundDrawable;
	private final Drawable decorItem;
	private ShaderProgram shader;
	protected Color colorInside;
	protected Color colorOutside;

	public AnimatedBackgroundDialog () {
		super();
		setGrowable(true);
		hideTitleTable();

		backgroundDrawable = SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.FULL_SCREEN_DIALOG_BG);
		decorItem = SpriteFactory.getDrawableWithAlpha("ui-fullscreen-decor", Opacity.OPACITY_10);

		shader = ShaderFactory.create("core/uiVignette",
			ShaderLoader.vertexShader("core/uivignette").readString(),
			ShaderLoader.fragmentShader("core/uivignette").readString(),
			new TextBuffer()
		);

		colorInside = new Color(0.11372549f, 0.7882353f, 0.89411765f, 1f);
		colorOutside = new Color(0.09019608f, 0.36078432f, 0.5254902f, 1f);

	}

	@Override
	public void act (float delta) {
		super.act(delta);
		// Grows by 0.1 per second, so the 0..2 cycle takes 20 seconds.
		offset += delta * 0.1f;
		// Wrapping at 2 moves the grid by exactly two columns (456 px) and two rows (718 px); an
		// even column shift keeps the odd/even stagger, so the jump back to 0 is not visible.
		offset %= 2.0f;
	}

	@Override
	public void draw (com.badlogic.gdx.graphics.g2d.Batch canvas, float parentAlpha) {
		canvas.setColor(Color.WHITE);

		//draw background
		ShaderProgram prevShader = canvas.getShader();
		canvas.setShader(shader);

		resolution.set(getWidth(), getHeight());

		shader.setUniformf("u_res", resolution);
		shader.setUniformf("u_color_in", colorInside);
		shader.setUniformf("u_color_out", colorOutside);

		backgroundDrawable.draw(canvas, 0, 0, getWidth(), getHeight());
		canvas.setShader(prevShader);

		//draw tiles
		SpriteDrawable decor = (SpriteDrawable) decorItem;
		// The vector comes from a pool and is returned after the loop, so no vector is allocated
		// each frame.
		Vector2 tmpVec = Pools.obtain(Vector2.class);
		float xOff = (offset * 228);
		float yOff = (offset * 359);
		// Starting at -2 places tiles off the left and bottom edges, so drifting up to two tile
		// steps leaves no gap; the grid holds 14 x 7 = 98 tiles.
		for (int x = -2; x < 12;x++) {
			for (int y = -2; y < 5;y++) {
				// Even columns are raised by half a row (179.5 of 359), which gives the staggered
				// pattern.
				tmpVec.set(x * 228f + xOff, y * 359f + yOff + (x % 2 == 0 ? 179.5f : 0f));
				// The distance from the centre is clamped to 0..1500 and mapped to 0.3..1. A tile
				// at the centre gets 0.3, one 750 px away gets 0.65, and 1500 px or more gets 1,
				// so the final alpha runs from 0.015 to 0.05.
				float t_ = MathUtils.map(0, 1500, 0.3f, 1f, MathUtils.clamp(tmpVec.dst(getWidth() / 2f, getHeight() / 2f), 0, 1500));
				decor.getSprite().getColor().a = (decorTransparency * t_);
				decor.draw(canvas, tmpVec.x, tmpVec.y, 200, 200);
			}
		}
		Pools.free(tmpVec);
		super.draw(canvas, parentAlpha);
	}

	@Override
	public void hide (Runnable afterAction) {
		GameApp.getServices().getGameScreen().getGameRenderer().resume();
		super.hide(afterAction);
	}

	@Override
	public void show (Runnable afterAction) {
		super.show(afterAction);

		GameApp.getServices().getGameScreen().getGameRenderer().pause();
	}
}
