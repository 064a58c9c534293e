/*
 * Plays the cinema animation on a single track at the actor's position. It alternates between an
 * idle pass and a customer animation each time the current one completes.
 */
package buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import app.telronor.TelroNor;
import app.platform.GameApp;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.esotericsoftware.spine.Event;

public class CinemaBuilding extends BaseBuilding {
	private final String buildingName = "cinema";
	private final AkGameObject ambience3;

	private EffectPlayer animation3;
	private AnimationState.AnimationStateListener animationListener;

	public CinemaBuilding(TelroNor controller) {
		super(controller);

		ambience3 = new AkGameObject("cinema building");
		GameApp.getServices().getAudio().registerAKGameObject(ambience3);

		animation3 = new EffectPlayer(buildingName);
		// Idle starts without looping on track 0, so its first completion hands over to the
		// customer animation.
		animation3.startAnimation("cinema-idle", false, 0);

		setWidth(animation3.boundsSize.x);
		setHeight(animation3.boundsSize.y);

		animationListener = new AnimationState.AnimationStateAdapter(){
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

				// Each completion swaps track 0 to the other animation, so idle and customer take
				// turns; these later passes are started with looping on.
				if(entry.getAnimation().getName().equals("cinema-idle")){
					animation3.startOnTrack("cinema-customer", true, 0);
				}else if (entry.getAnimation().getName().equals("cinema-customer")){
					animation3.startOnTrack("cinema-idle", true, 0);
				}
			}

			@Override
			public void start(AnimationState.TrackEntry entry) {
				super.start(entry);
			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}
		};

		animation3.addListener(animationListener);


	}
	@Override
	public void render(Batch batch) {
		super.render(batch);
		// The offset is copied from the actor before tick and draw, so the drawing follows the
		// actor in the same frame.
		this.animation3.baseOffset.x = this.getX();
		this.animation3.baseOffset.y = this.getY();
		this.animation3.tick(Gdx.graphics.getDeltaTime());
		this.animation3.draw(batch, 1f);

		onTick(Gdx.graphics.getDeltaTime());
	}

	private void onTick(float delta) {
	}

}
