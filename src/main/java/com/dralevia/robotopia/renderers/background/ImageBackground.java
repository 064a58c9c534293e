package com.dralevia.robotopia.renderers.background;

import com.dralevia.robotopia.utils.SpriteFactory;

import q0.i_2;

import x.b_2;

public class ImageBackground extends Background {

	private final i_2 image;

	public ImageBackground (String spriteName, float x, float y, float width, float height, float parallax, w.b_2 topColor) {
		super(x, y, width, height, parallax);


		image = SpriteFactory.getSplitDrawable(spriteName);
	}

	@Override
	public void render(b_2 canvas) {
		super.render(canvas);

		canvas.O(w.b_2.e);
		image.l(canvas, x, y, 0, 0, width, height, 1, 1, 0);

	}
}
