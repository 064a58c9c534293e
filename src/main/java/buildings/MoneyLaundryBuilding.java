/*
 * Draws the money laundry animation, a boss loop and a working loop on tracks 0 and 1, at the
 * actor's position each frame. It sets up no audio, and its listener only forwards to the adapter.
 */
package buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import app.telronor.TelroNor;

import com.dralevia.robotopia.utils.EffectPlayer;

import com.esotericsoftware.spine.Event;

public class MoneyLaundryBuilding extends BaseBuilding {
	private final String buildingName = "money-laundry";
	private EffectPlayer animation4;
	private AnimationState.AnimationStateListener animationListener;

	public MoneyLaundryBuilding(TelroNor controller){
		super(controller);

		animation4 =  new EffectPlayer(buildingName);
		animation4.startAnimation("game-money-laundry-boss", true, 0);
		animation4.startAnimation("game-money-laundry-working", true, 1);

		// The actor is sized from the animation's bounds, so its width and height match what is
		// drawn.
		setWidth(animation4.boundsSize.x);
		setHeight(animation4.boundsSize.y);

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
		animation4.addListener(animationListener);
	}
	@Override
	public void render(Batch batch) {
		super.render(batch);
		// The offset is copied before tick and draw, so the animation follows any actor move
		// within the same frame.
		this.animation4.baseOffset.x = this.getX();
		this.animation4.baseOffset.y = this.getY();
		this.animation4.tick(Gdx.graphics.getDeltaTime());
		this.animation4.draw(batch, 1f);

	}
}
