/*
 * Draws an enlarged white rectangle through a gradient shader, passing a top colour, a bottom
 * colour and a slowly oscillating value h. The colours go through ColorAction objects advanced
 * every frame; with equal start and end colours they hold steady. Nothing is drawn if the shader
 * did not compile.
 */
package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GradientBackground extends Background{

	private Color color = new Color();

	private final Color topColor;
	private final Color bottomColor;
	private final ColorAction topTint;
	private final ColorAction bottomTint;

	private final TextureRegion rect;
	private final ShaderProgram shader;


	public GradientBackground (float x, float y, float width, float height, float parallax, Color topColor, Color bottomColor) {
		super(x, y, width, height, parallax);
		this.topColor = topColor;
		this.bottomColor = bottomColor;

		// Each instance loads its own texture and shader from internal files.
		rect = new TextureRegion(new Texture(Gdx.files.internal("images/game-white-rect.png")));

		topTint = new ColorAction();
		topTint.setColor(topColor);
		topTint.setEndColor(topColor);

		bottomTint = new ColorAction();
		bottomTint.setColor(bottomColor);
		bottomTint.setEndColor(bottomColor);

		String vertexShader = Gdx.files.internal("shaders/gradient/gradient.vert").readString();
		String fragmentShader = Gdx.files.internal("shaders/gradient/gradient.frag").readString();
		shader = new ShaderProgram(vertexShader, fragmentShader);
	}

	/**
	 * Starts above the oscillation band. The first frame turns the direction down, and at 0.02 per
	 * second the phase takes 12.5 s to reach 0.25. After that it bounces between 0.25 and 0.35,
	 * taking 5 s for each leg.
	 */
	private float wavePhase = 0.5f;
	private int waveDirection = 1;

	@Override
	public void render(Batch canvas) {
		super.render(canvas);

		topTint.act(Gdx.graphics.getDeltaTime());
		bottomTint.act(Gdx.graphics.getDeltaTime());

		if (shader.isCompiled()) {
			wavePhase += waveDirection * Gdx.graphics.getDeltaTime() * 0.02f;

			if (wavePhase >= 0.35f) {
				waveDirection = -1;
			} else if (wavePhase <= 0.25f) {
				waveDirection = 1;
			}

			canvas.setShader(shader);
			shader.setUniformf("topColor", topTint.getColor());
			shader.setUniformf("bottomColor", bottomTint.getColor());
			shader.setUniformf("h", wavePhase);

			// The rectangle extends 100 units past each side and 100 units below the layer, but
			// not above it.
			canvas.draw(rect, x - 100, y - 100, 0, 0, width + 200, height + 100, 1, 1, 0);

			// Restores the batch's default shader for the layers drawn afterwards.
			canvas.setShader(null);
		}



	}

}
