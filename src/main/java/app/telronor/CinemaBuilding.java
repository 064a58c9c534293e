/*
 * Runs the cinema building: its renderer draws first, then the UI panel is moved to match, and the
 * ID, origin and icon constants key the shared per-building data and events.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CinemaBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		super.initRenderer();
		// Fully qualified to tell the renderer apart from this controller, which has the same
		// simple name.
		renderer = new buildings.CinemaBuilding(this) {

			@Override
			public void render(Batch c) {
				super.render(c);
				CinemaBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "cinema_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.cinema;
	}

	@Override
	public String getIconName() {
		return "ui-cinema-icon";
	}

}
