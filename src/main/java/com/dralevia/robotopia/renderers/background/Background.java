/*
 * Base layer that holds a rectangle (x, y, width, height) and a parallax value and draws nothing
 * itself. Subclasses do the drawing, and x stays public so BackgroundLayers can reposition the
 * layer every frame.
 */
package com.dralevia.robotopia.renderers.background;

import app.city.view.Renderable;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Background implements Renderable {

	protected final float y;
	public float x;
	protected final float width;
	protected final float height;
	/**
	 * BackgroundLayers divides the camera x by this value, so a larger value makes the layer trail
	 * the camera more.
	 */
	public float parallax;

	public Background (float x, float y, float width, float height, float parallax) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.parallax = parallax;
	}

	public float getParallax () {
		return parallax;
	}

	public float getX () {
		return x;
	}

	@Override
	public void render(Batch canvas) {

	}
}
