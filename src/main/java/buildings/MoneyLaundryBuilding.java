package buildings;

import app.telronor.TelroNor;

import com.dralevia.robotopia.utils.EffectPlayer;

import v0.i_2;

public class MoneyLaundryBuilding extends BaseBuilding {
	private final String buildingName = "money-laundry";
	/**
	 * This building keeps its own effect field and does not set the inherited animation or
	 * ambience.
	 */
	private EffectPlayer animation4;
	private v0.b_2.d_2 animationListener;

	public MoneyLaundryBuilding(TelroNor controller){
		super(controller);

		animation4 =  new EffectPlayer(buildingName);
		animation4.startAnimation("game-money-laundry-boss", true, 0);
		animation4.startAnimation("game-money-laundry-working", true, 1);

		setWidth(animation4.boundsSize.d);
		setHeight(animation4.boundsSize.e);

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
		animation4.addListener(animationListener);
	}
	@Override
	public void render(x.b_2 batch) {
		super.render(batch);
		// The offset is set before tick and draw so the effect follows the actor. This building
		// posts no sounds.
		this.animation4.baseOffset.d = this.getX();
		this.animation4.baseOffset.e = this.getY();
		this.animation4.tick(o.i_2.b.d());
		this.animation4.draw(batch, 1f);

	}
}
