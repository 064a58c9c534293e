/*
 * Renders a surface robot building as six looping Spine tracks plus a one-shot build-up on track
 * 6. One listener maps animation events to audio posts, a camera shake and caller-supplied vacuum
 * callbacks. startBuildUp stores those callbacks and starts the build-up clip, whose vacuum events
 * later fire them from the listener. Clicks are passed straight to the controller.
 */
package kansas.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

public class RobotBuildingActor extends ControllerActor<KansasRobotBuildingController> implements Clickable {
	private final EffectPlayer buildAnimation;
	/**
	 * Set by startBuildUp; each call replaces the previous pair, and a null leaves the matching
	 * event without a callback.
	 */
	private Runnable onVacuumStart;
	private Runnable onVacuumEnd;
	private final AkGameObject buildSound;

	public RobotBuildingActor (KansasRobotBuildingController controller) {
		super(controller);
		this.buildAnimation = new EffectPlayer("lte-robot-building");

		this.buildAnimation.startAnimation("lte-robot-building-chain", true, 0);
		this.buildAnimation.startAnimation("lte-robot-building-hummer", true, 1);
		this.buildAnimation.startAnimation("lte-robot-building-lights", true, 2);
		this.buildAnimation.startAnimation("lte-robot-building-vent", true, 3);
		this.buildAnimation.startAnimation("lte-robot-building-walking", true, 4);
		this.buildAnimation.startAnimation("lte-robot-building-welding", true, 5);

		this.buildAnimation.addListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void event (AnimationState.TrackEntry trackEntry, Event event) {
				super.event(trackEntry, event);

				// Refreshes the HUD before shaking the camera with strength 100.
				if (event.getData().getName().equals("camera-shake")) {
					GameApp.getServices().getEffectsManager().refreshHud();
					GameApp.getServices().getCameraController().shake(100f);
				} else if (event.getData().getName().equals("vacuum-start")) {
					if (onVacuumStart != null) {
						onVacuumStart.run();
					}
				} else if (event.getData().getName().equals("vacuum-end")) {
					if (onVacuumEnd != null) {
						onVacuumEnd.run();
					}
				} else if (event.getData().getName().equals("hammer")) {
					// Each sound event posts one fixed numeric audio event on buildSound.
					GameApp.getServices().getAudio().postEvent(buildSound, 54572468L);
				} else if (event.getData().getName().equals("welding-start")) {
					GameApp.getServices().getAudio().postEvent(buildSound, 1827613204L);
				} else if (event.getData().getName().equals("welding-end")) {
					GameApp.getServices().getAudio().postEvent(buildSound, 298982439L);
				}
			}
		});

		// A fixed size rather than the animation bounds; getBounds reports this area for clicks.
		setWidth(740);
		setHeight(900);

		buildSound = new AkGameObject("kansas robot building");
		GameApp.getServices().getAudio().registerAKGameObject(buildSound);


		// Registered for the LTE_OUTSIDE location mode only.
		GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
	}

	@Override
	public void render (Batch batch) {
		super.render(batch);

		// Anchors the animation at the actor's bottom centre, 5 below its y.
		this.buildAnimation.baseOffset.x = getX() + getWidth2() / 2f;
		this.buildAnimation.baseOffset.y = getY() - 5f;
		this.buildAnimation.tick(Gdx.graphics.getDeltaTime());
		this.buildAnimation.draw(batch, 1f);

		// Keeps the sound at the same anchor as the animation every frame.
		GameApp.getServices().getAudio().setPosition(buildSound, buildAnimation.baseOffset.x, buildAnimation.baseOffset.y, 0);
	}

	public void startBuildUp (Runnable onVacuumStart, Runnable onVacuumEnd) {
		this.onVacuumStart = onVacuumStart;
		this.onVacuumEnd = onVacuumEnd;

		// None of the looping clips uses track 6, so the build-up plays over them without
		// replacing any.
		this.buildAnimation.startAnimation("lte-robot-building-build-up", false, 6);
		// Posts the same audio event id that the welding-end event posts.
		GameApp.getServices().getAudio().postEvent(buildSound, 298982439L);
	}

	@Override
	public void onClick (float x, float y) {
		controller.clicked();
	}

	@Override
	public Rectangle getBounds () {
		return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
	}

	@Override
	public boolean onTouch (float x, float y, boolean isClick) {
		return ClickableHelper.handleClick(this, x, y, isClick);
	}

	@Override
	public int getPriority () {
		return ClickableHelper.getPriority(this);
	}
}
