/*
 * Layer that stretches a nine-patch sprite, looked up by name, over its whole rectangle at the
 * current x.
 */
package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.graphics.Color;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ImageBackground extends Background {

	private final NinePatchDrawable image;

	public ImageBackground (String spriteName, float x, float y, float width, float height, float parallax, Color topColor) {
		super(x, y, width, height, parallax);


		image = SpriteFactory.getSplitDrawable(spriteName);
	}

	@Override
	public void render(Batch canvas) {
		super.render(canvas);

		// Resets the tint so a colour left on the batch by an earlier draw does not tint the
		// image.
		canvas.setColor(Color.WHITE);
		image.draw(canvas, x, y, 0, 0, width, height, 1, 1, 0);

	}
}
