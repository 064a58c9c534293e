/*
 * Contract for anything that draws itself into a libGDX Batch.
 */
package app.city.view;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Renderable {
	void render (Batch batch);
}
