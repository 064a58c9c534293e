package buildings;

import app.telronor.TelroNor;

import com.dralevia.robotopia.utils.EffectPlayer;

import v0.i_2;

public class StockMarketBuilding extends BaseBuilding {
	private final String buildingName = "stock-market";

	private EffectPlayer animation5;
	private v0.b_2.d_2 animationListener;
	public StockMarketBuilding(TelroNor controller){
		super(controller);

		animation5 = new EffectPlayer(buildingName);
		// Four looping tracks, 0 to 3, none of which the listener swaps.
		animation5.startAnimation("game-stock-market-character-1", true, 0);
		animation5.startAnimation("game-stock-market-character-2", true, 1);
		animation5.startAnimation("game-stock-market-character-3", true, 2);
		animation5.startAnimation("game-stock-market-machine", true, 3);

		setWidth(animation5.boundsSize.d);
		setHeight(animation5.boundsSize.e);

		animationListener = new v0.b_2.c_2(){
			@Override
			public void c(v0.b_2.g_2 entry, i_2 event) {
				super.c(entry, event);
			}

			@Override
			public void d(v0.b_2.g_2 entry) {
				super.d(entry);

			}
		};
		animation5.addListener(animationListener);


	}
	@Override
	public void render(x.b_2 batch) {
		super.render(batch);
		// The offset is set before tick and draw, so the effect is drawn at the actor's current
		// position. No ambience is placed.
		this.animation5.baseOffset.d = this.getX();
		this.animation5.baseOffset.e = this.getY();
		this.animation5.tick(o.i_2.b.d());
		this.animation5.draw(batch, 1f);
	}
	
}
