/*
 * Runs the casino building: it draws with the casino renderer, moves the controller UI after every
 * render, and supplies the constant ID, analytics origin and icon name the shared logic keys on.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CasinoBuilding extends TelroNor {

	@Override
	protected void initRenderer () {
		super.initRenderer();
		// Fully qualified because this class has the same simple name as the renderer type.
		renderer = new buildings.CasinoBuilding(this) {
			@Override
			public void render(Batch c) {
				super.render(c);
				CasinoBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "casino_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.casino;
	}

	@Override
	public String getIconName() {
		return "ui-casino-icon";
	}

}
