package app.city.view;

import graphics2d.Canvas;

public interface Renderable {
	/**
	 * Implementers draw themselves onto the given canvas.
	 */
	void render (Canvas batch);
}
