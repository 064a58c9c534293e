/*
 * Shows the buffet on two looping tracks and keeps its animation and audio object on the actor's
 * position each frame. Sound is posted at three points: once before the listener is attached, once
 * after it, and each time an animation fires an event named "start".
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

public class KitchenBuilding extends BaseBuilding {

	private final String buildingName = "kitchen";
	private AnimationState.AnimationStateListener animationListener;

	public KitchenBuilding(TelroNor controller) {
		super(controller);
		// The inherited fields are assigned here, so BaseBuilding's speed boost changes this
		// animation's speed and posts to this audio object.
		ambience= new AkGameObject("buffet");
		GameApp.getServices().getAudio().registerAKGameObject(ambience);

		animation = new EffectPlayer(buildingName);
		animation.startAnimation("eating", true, 0);
		animation.startAnimation("robot-lady", true, 1);

		setWidth(animation.boundsSize.x);
		setHeight(animation.boundsSize.y);

		//Sound
		GameApp.getServices().getAudio().postEvent(ambience, 3057365064L);
		animationListener = new AnimationState.AnimationStateAdapter(){
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				// Only the "start" keyed event is handled; every other event, and every
				// completion, passes to the adapter and does nothing more.
				if(event.getData().getName().equals("start")){
					GameApp.getServices().getAudio().postEvent(ambience, 574558733L);
				}
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

			}
		};
		animation.addListener(animationListener);
		GameApp.getServices().getAudio().postEvent(ambience, 562828549L);
	}




	private void updateAmbiencePosition() {
		float xPos = GameApp.getServices().getCameraController().getCamera().position.x;
		// x follows the camera; y is the vertical centre, e.g. 100 + 300 / 2 = 250.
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
