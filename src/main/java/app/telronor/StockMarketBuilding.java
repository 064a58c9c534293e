/*
 * Runs the stock market building: its renderer draws it and then moves the UI panel, and constant
 * ID, analytics origin and icon name select its saved data, game data and events.
 */
package app.telronor;

import com.dralevia.robotopia.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class StockMarketBuilding extends TelroNor {

	@Override
	protected void initRenderer() {
		super.initRenderer();
		renderer = new buildings.StockMarketBuilding(this) {

			@Override
			public void render(Batch c) {
				super.render(c);
				StockMarketBuilding.this.updateUIPosition();
			}
		};
	}

	@Override
	public String getID() {
		return "stock_market_building";
	}

	@Override
	public Origin getOrigin() {
		return Origin.stock_market;
	}

	@Override
	public String getIconName() {
		return "ui-stock-market-icon";
	}
}
