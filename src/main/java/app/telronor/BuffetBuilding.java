/*
 * Runs the buffet building, whose renderer is a KitchenBuilding and whose UI panel is repositioned
 * after each draw, and gives the constant ID, analytics origin and icon name the shared logic
 * looks up.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import buildings.KitchenBuilding;

import com.badlogic.gdx.graphics.g2d.Batch;

public class BuffetBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		// The base method does nothing, so the renderer created below is the only one this
		// controller has.
		super.initRenderer();
		renderer = new KitchenBuilding(this) {

			@Override
			public void render(Batch c) {
				super.render(c);
				BuffetBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "buffet_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.buffet;
	}

	@Override
	public String getIconName() {
		return "ui-buffet-icon";
	}
}
