/*
 * Draws the karaoke room on four animation tracks. Once per render it moves its audio object and
 * reports the camera's distance from the building to the audio service as a global parameter.
 * update() copies the actor position into the animation before the sound is placed and before tick
 * and draw, so audio and drawing use this frame's position.
 */
package buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import app.telronor.TelroNor;
import app.platform.GameApp;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseController;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.esotericsoftware.spine.Event;

public class KaraokeBuilding extends BaseBuilding {
	private final String buildingName = "karaoke";
	private AnimationState.AnimationStateListener animationListener;

	public KaraokeBuilding(TelroNor controller) {
		super(controller);

		animation = new EffectPlayer(buildingName);
		animation.startAnimation("dancing-1", true, 0);
		// Track 1 is started without looping, while the other three tracks loop.
		animation.startAnimation("dancing-2", false, 1);
		animation.startAnimation("room", true, 2);
		animation.startAnimation("singer", true, 3);

		setWidth(animation.boundsSize.x);
		setHeight(animation.boundsSize.y);

		ambience = new AkGameObject("karaoke");
		GameApp.getServices().getAudio().registerAKGameObject(ambience);
		
		animationListener = new AnimationState.AnimationStateAdapter(){
			@Override
			public void start(AnimationState.TrackEntry entry) {
				super.start(entry);
			}
			
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}
			
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

			}
		};
		
		animation.addListener(animationListener);
		GameApp.getServices().getAudio().postEvent(ambience, 3563886253L);
	}

	private void updateAmbiencePosition() {
		float xPos = GameApp.getServices().getCameraController().getCamera().position.x;
		float yPos = animation.baseOffset.y + (animation.boundsSize.y) / 2f;
		GameApp.getServices().getAudio().setPosition(ambience, xPos, yPos, 0);
		
		
		float distance;
		// Distance is measured in 3D from the camera to the point at the animation's x offset and
		// mid-height. Example: a camera at (400, 250, 0), an offset of (100, 100) and a height of
		// 300 give the point (100, 250, 0) and a distance of 300.
		distance =  GameApp.getServices().getCameraController().getCamera().position.dst(animation.baseOffset.x,
				animation.baseOffset.y + animation.boundsSize.y / 2, 0);
		
		float rtpcValue = distance;
		
		// The raw distance is sent unscaled under a global scope, not tied to this building's
		// audio object.
		GameApp.getServices().getAudio().setRTPCValue("distance_from_karaoke", rtpcValue, WwiseController.GLOBAL);
	}
	
	@Override
	public void render(Batch batch) {
		super.render(batch);
		update();
		
		animation.tick(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1f);

		updateMusic(Gdx.graphics.getDeltaTime());
	}

	private void updateMusic(float delta) {
	}
	
	@Override
	public void update(){
		animation.baseOffset.x = getX();
		animation.baseOffset.y = getY();
		updateAmbiencePosition();
	}
}
