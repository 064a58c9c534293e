/*
 * Shows the gym on five looping animation tracks and keeps both the drawing and its audio object
 * tied to the actor. Each render runs the base class's boost timing first. Then update() copies
 * the actor position to the animation and repositions the sound, and only after that does the
 * animation tick and draw. A launch sound is posted once at construction.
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

public class GymBuilding extends BaseBuilding {
	
	private final String buildingName = "gym";
	private AnimationState.AnimationStateListener animationListener;
	
	public GymBuilding(TelroNor controller) {
		super(controller);
		
		animation = new EffectPlayer(buildingName);
		// The inherited fields are assigned here, so BaseBuilding's speed-boost methods change
		// this animation's speed and post to this audio object.
		ambience = new AkGameObject("gym");

		GameApp.getServices().getAudio().registerAKGameObject(ambience);
		
		animation.startAnimation("grandma-walking", true, 0);
		animation.startAnimation("rooting-robot", true, 1);
		animation.startAnimation("runner-dude", true, 2);
		animation.startAnimation("vent", true, 3);
		animation.startAnimation("entrance", true, 4);
		
		setWidth(animation.boundsSize.x);
		setHeight(animation.boundsSize.y);
		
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
		animation.addListener(animationListener);

		// LAUNCH SOUND
		GameApp.getServices().getAudio().postEvent(ambience, 1046408108L);
	}

	private void updateAmbiencePosition() {
		float xPos = GameApp.getServices().getCameraController().getCamera().position.x;
		// Sound x follows the camera; y is the building's vertical centre, e.g. offset 100 plus
		// half of 300 gives 250.
		float yPos = animation.baseOffset.y + (animation.boundsSize.y) / 2f;
		GameApp.getServices().getAudio().setPosition(ambience, xPos, yPos, 0);
		
	}

	@Override
	public void render(Batch batch) {
		
		super.render(batch);
		update();
		
		animation.tick(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1f);
	}
	
	@Override
	public void update(){
		animation.baseOffset.x = getX();
		animation.baseOffset.y = getY();
		updateAmbiencePosition();
	}
}
