/*
 * Runs the karaoke building: the renderer draws it, the UI panel is repositioned after each
 * render, and constant ID, origin and icon name key its data and events.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class KaraokeBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		super.initRenderer();

		renderer = new buildings.KaraokeBuilding(this) {
			@Override
			public void render(Batch c) {
				super.render(c);
				KaraokeBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "karaoke_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.karaoke;
	}

	@Override
	public String getIconName() {
		return "ui-karaoke-icon";
	}
}
