/*
 * Drives a pooled taxi across the street to fetch a pedestrian: startRide places it off screen on
 * the side away from the passenger and sets its speed. updateSlide moves it until it crosses the
 * stop point, holds it there 2.5 s while boarding, then turns the far exit into the stop point and
 * despawns it when it crosses that. Audio events and the emitter position follow the cab.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import app.platform.GameApp;

public class CabActor extends CitySimActor<CitySimulation> {
	/**
	 * Assigned in createView, which the base constructor calls before this class's field
	 * initializers run, so this field must keep having no initializer or the emitter would be
	 * overwritten.
	 */
	protected AkGameObject sound;

	private float scale = 0.7f;
	private float speed = 0;
	private float pauseTime = 1.0f;
	private float boardTimer;
	private Pedestrian passenger;
	private float stopX;
	private float leaveX;
	private CabState state = CabState.driving;
	private boolean pickedUp = false;
	private float speedMultiplier = 1.0f;

	private Vector3 cameraFollower = new Vector3();

	@Override
	public void updateSlide (float deltaTime) {
		super.updateSlide(deltaTime);

		float oX = this.getOffsetX();

		// Overrides the alpha the base class just set from slideProgress, so the cab is drawn
		// fully opaque.
		view.getTransform().a = 1.0f;

		if (state == CabState.driving || state == CabState.leaving) {
			if (speed > 0) {
				view.setScale(scale, scale);
			} else if (speed < 0) {
				view.setScale(-scale, scale);
			}

			// Playback follows ground speed: 600 plays at 1.0, and a cab slowed to 300 plays at
			// 0.5.
			view.setSpeed(Math.abs(speed) / 600.0f);

			setOffsetX(getOffsetX() + (speed * deltaTime));

			// Catches the crossing in either direction, so a frame that overshoots stopX still
			// counts; the first crossing starts boarding, and the second, after stopX has become
			// leaveX, despawns.
			if ((oX < stopX && getOffsetX() >= stopX) || (oX > stopX && getOffsetX() <= stopX)) {
				if(!pickedUp) {
					// Pick up passenger and drive away
					state = CabState.boarding;
					boardTimer = 2.5f;
					passenger.stopAtTarget();
					view.playAnimation("taxi-pull-over", false);
					GameApp.getServices().getAudio().postEvent(sound, 3853655357L);
				} else {
					despawn();
				}
			}
		}

		if (state == CabState.boarding) {
			boardTimer -= deltaTime;

			if (boardTimer <= 0) {
				pickedUp = true;
				boardTimer = 0.0f;
				stopX = leaveX;

				state = CabState.leaving;

				// speedMultiplier is 1 or -1, so these nudges move the cab 25 units, then 17 more
				// after 0.7 s, in its direction of travel; speed keeps its approach value.
				setOffsetX(getOffsetX() + (speedMultiplier * 25));
				view.startAnimation("taxi-start-off", false, 0);

				view.startAnimation("taxi-unavailable", false, 1);

				GameApp.getServices().getAudio().postEvent(sound, 258747547L);

				Timer.schedule(new Timer.Task() {
					@Override
					public void run () {
						setOffsetX(getOffsetX() + (speedMultiplier * 17));
						view.startAnimation("ride", true, 0);
					}
				}, 0.7f);
			}
		}

		GameApp.getServices().getAudio().setPosition(sound, getOffsetX(), getOffsetY(), 0);
		cameraFollower.set(getOffsetX(), GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() + 650, 70f);
	}

	@Override
	public void despawn () {
		GameApp.getServices().getAudio().postEvent(this.sound, 2301930755L);

		super.despawn();
	}

	public void startRide (Pedestrian pedestrian, float stopAt) {
		passenger = pedestrian;
		stopX = pedestrian.getOffsetX();

		if (pedestrian.getOffsetX() < stopAt) {
			speedMultiplier = 1;
			setOffsetX((GameApp.getServices().getCameraController().getViewport().getWorldWidth() * -1.0f / 2f) - 1000);
			leaveX = GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000;

			speed = 600;
			// The stop point moves left of the pedestrian by the scaled half-width minus a margin:
			// with a width of 400 that is 0.7*400/2-20 = 120 units here and 110 in the other
			// branch.
			stopX -= scale * (getWidth2()) / 2 - 20;
		} else {
			speedMultiplier = -1;
			setOffsetX(GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000);
			leaveX = (GameApp.getServices().getCameraController().getViewport().getWorldWidth() * -1.0f / 2f) - 1000;

			speed = -600;
			stopX -= scale * (getWidth2()) / 2 - 30;
		}

		// Scales speed to 50–120 percent, so 600 becomes 300–720 units per second.
		speed *= MathUtils.random(0.5f, 1.2f);

		view.getTransform().a = 1.0f;
		state = CabState.driving;

		GameApp.getServices().getAudio().postEvent(sound, 3378656697L);
	}

	@Override
	public void reset () {
		state = CabState.driving;
		speed = 0;
		boardTimer = 0.0f;
		stopX = 0.0f;
		leaveX = 0.0f;
		pickedUp = false;

		super.reset();
	}

	@Override
	protected void createView () {
		view.load("taxi-car");
		view.startAnimation("ride", true, 0);
		view.startAnimation("taxi-available", false, 1);

		setWidth(view.boundsSize.x);
		setHeight(view.boundsSize.y);

		sound = new AkGameObject("cab");
		GameApp.getServices().getAudio().registerAKGameObject(sound);
	}

	private enum CabState {
		driving,
		boarding,
		leaving
	}

	@Override
	public int getLayer() {
		return 2;
	}
}
