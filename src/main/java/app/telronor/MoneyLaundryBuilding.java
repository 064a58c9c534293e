/*
 * Runs the money laundry building by drawing it with its renderer, moving the UI after every
 * render, and supplying the ID and icon name plus the money laundering analytics origin.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MoneyLaundryBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		super.initRenderer();
		renderer = new buildings.MoneyLaundryBuilding(this) {

			@Override
			public void render(Batch c) {
				super.render(c);
				MoneyLaundryBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "money_laundry_building";
	}

	@Override
	public Origin getOrigin() {
		// The origin constant name differs from the ID, which uses "laundry".
		return Origin.money_laundering;
	}

	@Override
	public String getIconName() {
		return "ui-money-laundry";
	}
}
