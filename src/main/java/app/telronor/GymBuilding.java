/*
 * Runs the gym building by drawing it with the gym renderer, moving its UI after each draw, and
 * supplying the ID, analytics origin and icon name the shared logic keys on.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class GymBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		super.initRenderer();
		renderer = new buildings.GymBuilding(this) {

			@Override
			public void render(Batch c) {
				super.render(c);
				GymBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "gym_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.gym;
	}

	@Override
	public String getIconName() {
		return "ui-gym-icon";
	}
}
