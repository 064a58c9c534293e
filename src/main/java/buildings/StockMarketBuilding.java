/*
 * Draws the stock market's three characters and its machine as four looping tracks at the actor's
 * position. There is no audio and no listener-driven change, so the tracks run as started.
 */
package buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import app.telronor.TelroNor;

import com.dralevia.robotopia.utils.EffectPlayer;

import com.esotericsoftware.spine.Event;

public class StockMarketBuilding extends BaseBuilding {
	private final String buildingName = "stock-market";

	private EffectPlayer animation5;
	private AnimationState.AnimationStateListener animationListener;
	public StockMarketBuilding(TelroNor controller){
		super(controller);

		// Tracks 0 to 3 each hold one loop for the building's lifetime.
		animation5 = new EffectPlayer(buildingName);
		animation5.startAnimation("game-stock-market-character-1", true, 0);
		animation5.startAnimation("game-stock-market-character-2", true, 1);
		animation5.startAnimation("game-stock-market-character-3", true, 2);
		animation5.startAnimation("game-stock-market-machine", true, 3);

		setWidth(animation5.boundsSize.x);
		setHeight(animation5.boundsSize.y);

		animationListener = new AnimationState.AnimationStateAdapter(){
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

			}
		};
		animation5.addListener(animationListener);


	}
	@Override
	public void render(Batch batch) {
		super.render(batch);
		// super.render runs first, so the base speed-boost timer advances even though this
		// building draws its own animation. The offset is then synced before tick and draw.
		this.animation5.baseOffset.x = this.getX();
		this.animation5.baseOffset.y = this.getY();
		this.animation5.tick(Gdx.graphics.getDeltaTime());
		this.animation5.draw(batch, 1f);
	}
	
}
