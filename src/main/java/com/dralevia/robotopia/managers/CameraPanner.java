package com.dralevia.robotopia.managers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dralevia.robotopia.audio.WwiseController;
import com.dralevia.robotopia.utils.WobbleInterpolation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.platform.GameApp;

public class CameraPanner {
	private final Viewport owner;
	private final Camera viewport;

	com.badlogic.gdx.scenes.scene2d.Actor shakeX = new com.badlogic.gdx.scenes.scene2d.Actor();
	com.badlogic.gdx.scenes.scene2d.Actor shakeY = new com.badlogic.gdx.scenes.scene2d.Actor();

	private boolean lockedX;
	private boolean lockedY;

	private Vector2 tempBounds = new Vector2();
	private Rectangle tempPosition = new Rectangle();

	com.badlogic.gdx.scenes.scene2d.Actor content;

	private boolean moving;

	private boolean inputLocked;


	public CameraPanner(Viewport owner) {
		this.owner = owner;
		this.viewport = owner.getCamera();
		content = new com.badlogic.gdx.scenes.scene2d.Actor() {
			@Override
			public void setX(float x) {
				super.setX(x);
			}
		};
	}

	public void setPosition(float xPos, float yPos) {
		setClampedX(xPos);
		setY(yPos);
	}

	public void updateCameraPan(float x, float y) {
		if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
			return;
		}
		if (lockedX || lockedY) return;

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			setY(y);
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE ||
			GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			setClampedX(x);
		}
	}

	public void setClampedX(float x) {
		float leftViewLimit = viewport.viewportWidth * -0.3f;
		float rightViewLimit = GameApp.getServices().getNavigationManager().getRightLinePosition();

		x = MathUtils.clamp(x, leftViewLimit, rightViewLimit);

		float translatedX = x;

		content.setX(translatedX);
	}

	public void shake(float frequency, float amplitude, float time) {
		shakeX.setX(0);
		shakeY.setY(0);

		shakeX.clearActions();
		shakeY.clearActions();

		WobbleInterpolation shakeInterpolationX = new WobbleInterpolation(frequency, MathUtils.random());
		WobbleInterpolation shakeInterpolationY = new WobbleInterpolation(frequency, MathUtils.random());

		shakeX.addAction(Actions.moveBy(amplitude, 0, time, shakeInterpolationX));
		shakeY.addAction(Actions.moveBy(0, amplitude, time, shakeInterpolationY));
	}

	public void update() {
		final float x = content.getX() + shakeX.getX();
		final float y = content.getY() + shakeY.getY();
		// the content actor's color alpha carries the camera zoom
		final float zoom = content.getColor().a;

		owner.getCamera().position.x = x;
		owner.getCamera().position.y = y;

		((OrthographicCamera) viewport).zoom = zoom;

		GameApp.getServices().getAudio().setPosition(WwiseController.WORLD_LISTENER, x, y, zoom);
	}

	public Vector2 getVisibleRange() {
		float cameraCenter = viewport.position.x;
		float viewportWidth = viewport.viewportWidth;

		tempBounds.x = cameraCenter - viewportWidth / 2f;
		tempBounds.y = cameraCenter + viewportWidth / 2f;

		return tempBounds;
	}

	public Rectangle getCameraBounds() {
		OrthographicCamera zoomCamera = (OrthographicCamera) viewport;
		Rectangle bounds = tempPosition.setSize(zoomCamera.viewportWidth * zoomCamera.zoom, zoomCamera.viewportHeight * zoomCamera.zoom);
		bounds.setCenter(zoomCamera.position.x, zoomCamera.position.y);
		return tempPosition;
	}


	public void reset() {
		com.badlogic.gdx.scenes.scene2d.Group stage = GameApp.getServices().getGameScreen().getUiStage().getRoot();
		stage.addActor(content);
		stage.addActor(shakeX);
		stage.addActor(shakeY);
	}

	public void stopMovement() {
		content.clearActions();
		unlockX();
		GameApp.getServices().getInteractionManager().enableClick();
		moving = false;
	}

	public void animateTo(float newX, float newY, float newZoom, float time, Runnable then) {
		if (moving && GameApp.getServices().getGameScreen().getOngoingMovieScript() == null) return;

		moving = true;
		lockX();
		GameApp.getServices().getInteractionManager().disableClick();

		content.addAction(Actions.sequence(
			Actions.parallel(
				Actions.alpha(
					newZoom,
					time,
					Interpolation.pow2
				),
				Actions.moveTo(
					newX,
					newY,
					time,
					Interpolation.pow2
				)
			),
			Actions.delay(0.1f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					unlockX();
					GameApp.getServices().getInteractionManager().enableClick();
					moving = false;
					then.run();
				}
			})
		));
	}

	public void animateTo(float newX, float newY, float newZoom, float time) {
		animateTo(newX, newY, newZoom, time, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public void slideTo(float newX, float newY, Runnable then) {
		slideToWithDuration(newX, newY, then, 0.2f);
	}

	public void slideToWithDuration(float newX, float newY, Runnable then, float duration) {
		if (moving && GameApp.getServices().getGameScreen().getOngoingMovieScript() == null) return;

		moving = true;

		content.addAction(Actions.parallel(Actions.sequence(Actions.moveTo(newX, newY, duration, Interpolation.fastSlow), Actions.delay(0.1f), Actions.run(() -> {
			moving = false;
			then.run();
		}))));
	}

	public void slideToX(float newX) {
		 slideToXWithCallback(newX, () -> {});
	}

	public void panTo(float newX, float duration) {
		 moveTo(newX, duration, () -> {});
	}

	public void moveTo(float newX, float duration, Runnable then) {
		slideToWithDuration(newX, content.getY(), then, duration);
	}

	public void slideToXWithCallback(float newX, Runnable then) {
		slideTo(newX, content.getY(), then);
	}

	public void slideByX(float deltaX) {
		slideByXWithCallback(deltaX, () -> {});
	}

	public void slideByXWithCallback(float deltaX, Runnable then) {
		slideToXWithCallback(content.getX() + deltaX, then);
	}

	public void setY(float y) {
		content.setY(y);
	}

	public void resetToDefault() {
		shake(7f, 30f, 0.4f);
	}

	public void moveBy(float x, float y) {
		content.addAction(Actions.moveBy(x, y));
	}

	public boolean lockX() {
		lockedX = true;
		return true;
	}

	public boolean lockY() {
		lockedY = true;
		return true;
	}

	public boolean unlockX() {
		lockedX = false;
		return false;
	}

	public boolean unlockY() {
		lockedY = false;
		return false;
	}

	public Viewport getViewport() {
		return owner;
	}

	public Viewport getOwner() {
		return owner;
	}

	public boolean isLockedX() {
		return lockedX;
	}

	public boolean isAnimating() {
		return moving;
	}

	public void moveToY(float newY) {
		scrollToY(newY, () -> {});
	}

	public void scrollTo(float newY, float duration) {
		slideToWithDuration(content.getX(), newY, () -> {

		}, duration);
	}

	public void scrollToY(float newY, Runnable then) {
		slideTo(content.getX(), newY, then);
	}

	public Camera getCamera() {
		return viewport;
	}

	/**
	 * One shake with the default frequency and duration of resetToDefault and the given amplitude.
	 */
	public void shake(float amplitude) {
		shake(7f, amplitude, 0.4f);
	}

	/**
	 * Moves the camera to x over duration, replacing an earlier fling; while a slide or a zoom
	 * into a building runs (isAnimating), it is left to finish. The drag handler uses it to settle
	 * a fling inside the city bounds.
	 */
	public void moveCamera(float x, float duration) {
		if (moving) return;
		content.clearActions();
		content.addAction(Actions.moveTo(x, content.getY(), duration, Interpolation.fastSlow));
	}

	public void moveCameraX(float x, float time) {
		content.addAction(Actions.moveTo(x, content.getY(), time, Interpolation.pow2));
	}

	public void moveCameraY(float y, float time) {
		content.addAction(Actions.moveTo(content.getX(), y, time, Interpolation.pow2));
	}

	/**
	 * The zoom travels in the content actor's colour alpha, which update() writes to the camera.
	 */
	public void zoomCamera(float zoom, float time) {
		content.addAction(Actions.alpha(zoom, time, Interpolation.pow2));
	}

	/**
	 * The zoom is given as a step from the normal zoom 1: 0 puts the camera back to it.
	 */
	public void setZoom(float zoom) {
		content.getColor().a = 1f + zoom;
	}

	/**
	 * While the camera is locked, drags from the player do not move it; taps still reach the world
	 * (helpers lock the camera while they point at a building), and code can still move it.
	 */
	public void lockCamera() {
		lock();
	}

	public void unlockCamera() {
		unlock();
	}

	public boolean isInputLocked() {
		return inputLocked;
	}

	/**
	 * Takes the camera from the player until resumeCamera. A slide already running goes on to its
	 * end and callback: helpers pause the camera right after a move that ends in the event they
	 * wait for (entering the mine ends in PostEnterBuildingEvent).
	 */
	public void pauseCamera() {
		inputLocked = true;
	}

	public void resumeCamera() {
		inputLocked = false;
	}

	/**
	 * As pauseCamera, and the drag pan (updateCameraPan) is locked on both axes too.
	 */
	public void pauseCameraFully() {
		pauseCamera();
		lockedX = true;
		lockedY = true;
	}

	public void resumeCameraFully() {
		lockedX = false;
		lockedY = false;
		inputLocked = false;
	}

	/**
	 * Locks the drag pan on both axes (updateCameraPan returns at once); slides still run.
	 */
	public void lock() {
		lockedX = true;
		lockedY = true;
	}

	public void unlock() {
		lockedX = false;
		lockedY = false;
	}
}
