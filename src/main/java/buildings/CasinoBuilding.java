/*
 * Draws the casino's animations at the actor's position each frame and drives a small cycle
 * through a Spine listener. The croupier alternates between idle and spin on track 3. A spin event
 * inside the croupier animation posts a sound and starts the lucky wheel spinning on track 2. The
 * wheel returns to idle when its spin completes. The casino's own audio object follows the camera
 * horizontally and the building's vertical centre.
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

public class CasinoBuilding extends BaseBuilding {
	private final String buildingName = "casino";
	protected final AkGameObject ambience2;

	private EffectPlayer animation2;
	private AnimationState.AnimationStateListener animationListener;
	public CasinoBuilding (TelroNor controller){
		super(controller);



		// The casino keeps its own audio object and registers it with the audio service before any
		// event is posted to it.
		ambience2 = new AkGameObject("casino");
		GameApp.getServices().getAudio().registerAKGameObject(ambience2);


		animation2 = new EffectPlayer(buildingName);
		// Four idle loops start on tracks 0 to 3. The listener later swaps animations only on
		// tracks 2 and 3, so the slot and jackpot loops run unchanged.
		animation2.startAnimation("casino-slot-idle", true, 0);
		animation2.startAnimation("casino-jackpot-idle", true, 1);
		animation2.startAnimation("lucky-wheel-idle", true, 2);
		animation2.startAnimation("casino-croupier-idle", true, 3);

		setWidth(animation2.boundsSize.x);
		setHeight(animation2.boundsSize.y);

		animationListener = new AnimationState.AnimationStateAdapter(){

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);

				// Keyed events fire from inside a playing animation, so the wheel starts partway
				// through the croupier's spin, not when the track changes.
				if(event.getData().getName().equals("casino-croupier-spin")){
					GameApp.getServices().getAudio().postEvent(ambience2, 686439294L);
					animation2.startAnimation("lucky-wheel-spinning", true, 2);
				}else if(event.getData().getName().equals("casino-wheel-stop")){
					GameApp.getServices().getAudio().postEvent(ambience2, 255348447L);
				}

			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				if(entry.getAnimation().getName().equals("casino-croupier-idle")){
					animation2.startAnimation("casino-croupier-spin", true, 3);
				}else if(entry.getAnimation().getName().equals("casino-croupier-spin")){
					animation2.startAnimation("casino-croupier-idle", true, 3);
				}else if(entry.getAnimation().getName().equals("lucky-wheel-spinning")){
					animation2.startAnimation("lucky-wheel-idle", true, 2);
				}
			}
		};
		animation2.addListener(animationListener);
	}

	@Override
	public void render(Batch batch) {
		super.render(batch);
		// The offset is copied from the actor before tick and draw, so the animation is drawn
		// where the actor is this frame.
		this.animation2.baseOffset.x = this.getX();
		this.animation2.baseOffset.y = this.getY();
		this.animation2.tick(Gdx.graphics.getDeltaTime());
		this.animation2.draw(batch, 1f);
		float xPos = GameApp.getServices().getCameraController().getCamera().position.x;
		// Example: baseOffset.y 100 and bounds height 300 give an audio height of 100 + 150 = 250,
		// the vertical centre; x always tracks the camera.
		float yPos = this.animation2.baseOffset.y + (this.animation2.boundsSize.y) / 2f;
		GameApp.getServices().getAudio().setPosition(ambience2, xPos, yPos, 0);

	}

}
