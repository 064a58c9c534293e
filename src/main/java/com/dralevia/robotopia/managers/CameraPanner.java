package com.dralevia.robotopia.managers;

import com.dralevia.robotopia.audio.WwiseController;
import com.dralevia.robotopia.utils.WobbleInterpolation;

import m0.f_2;
import m0.h_2;
import m0.m_2;
import m0.n;

import u0.d_2;

import w.a_2;
import w.j_2;

import app.platform.GameApp;

public class CameraPanner {
	private final d_2 owner;
	private final a_2 viewport;

	com.badlogic.gdx.scenes.scene2d.Actor shakeX = new com.badlogic.gdx.scenes.scene2d.Actor();
	com.badlogic.gdx.scenes.scene2d.Actor shakeY = new com.badlogic.gdx.scenes.scene2d.Actor();

	private boolean lockedX;
	private boolean lockedY;

	private n tempBounds = new n();
	private m_2 tempPosition = new m_2();

	com.badlogic.gdx.scenes.scene2d.Actor content;

	private boolean moving;


	public CameraPanner(d_2 owner) {
		this.owner = owner;
		this.viewport = owner.d();
		content = new com.badlogic.gdx.scenes.scene2d.Actor() {
			@Override
			public void setX(float x) {
				super.setX(x);
			}
		};
	}

	public void setPosition2(float xPos, float yPos) {
		setClampedX(xPos);
		setY(yPos);
	}

	public void updateCameraPan(float x, float y) {
		if (GameApp.get().getUserData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
			return;
		}
		if (lockedX || lockedY) return;

		if (GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			setY(y);
		}

		if (GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE ||
			GameApp.get().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			setClampedX(x);
		}
	}

	public void setClampedX(float x) {
		float leftViewLimit = viewport.j * -0.3f;
		float rightViewLimit = GameApp.get().getNavigationManager().getRightLinePosition();

		if (x < leftViewLimit || x > rightViewLimit) return;

		float translatedX = x;

		content.setX(translatedX);
	}

	public void resetOffsetsAnimated(float frequency, float amplitude, float time) {
		shakeX.setX(0);
		shakeY.setY(0);

		shakeX.clearActions();
		shakeY.clearActions();

		WobbleInterpolation shakeInterpolationX = new WobbleInterpolation(frequency, h_2.o());
		WobbleInterpolation shakeInterpolationY = new WobbleInterpolation(frequency, h_2.o());

		shakeX.addAction(p0.a_2.n(amplitude, 0, time, shakeInterpolationX));
		shakeY.addAction(p0.a_2.n(0, amplitude, time, shakeInterpolationY));
	}

	public void applyOffsetsToWorld() {
		final float x = content.getX() + shakeX.getX();
		final float y = content.getY() + shakeY.getY();
		// the content actor's color alpha carries the camera zoom
		final float zoom = content.getColor().d;

		owner.d().a.d = x;
		owner.d().a.e = y;

		((j_2) viewport).o = zoom;

		GameApp.get().getAudioController().setPosition(WwiseController.WORLD_LISTENER, x, y, zoom);
	}

	public n getHorizontalRange() {
		float cameraCenter = viewport.a.d;
		float viewportWidth = viewport.j;

		tempBounds.d = cameraCenter - viewportWidth / 2f;
		tempBounds.e = cameraCenter + viewportWidth / 2f;

		return tempBounds;
	}

	public m_2 getCameraBounds() {
		j_2 zoomCamera = (j_2) getViewport();
		m_2 bounds = tempPosition.j(zoomCamera.j * zoomCamera.o, zoomCamera.k * zoomCamera.o);
		bounds.g(zoomCamera.a.d, zoomCamera.a.e);
		return tempPosition;
	}


	public void attachToStage() {
		com.badlogic.gdx.scenes.scene2d.Group stage = GameApp.get().getGameUi().getUiStage().L0();
		stage.addActor(content);
		stage.addActor(shakeX);
		stage.addActor(shakeY);
	}

	public void stopMovement() {
		content.clearActions();
		unlockX();
		GameApp.get().getInputController().enableClick();
		moving = false;
	}

	public void moveToWithZoom(float newX, float newY, float newZoom, float time, Runnable then) {
		if (moving && GameApp.get().getGameUi().getOngoingMovieScript() == null) return;

		moving = true;
		lockX();
		GameApp.get().getInputController().disableClick();

		content.addAction(p0.a_2.H(
			p0.a_2.r(
				p0.a_2.c(
					newZoom,
					time,
					f_2.f
				),
				p0.a_2.p(
					newX,
					newY,
					time,
					f_2.f
				)
			),
			p0.a_2.e(0.1f),
			p0.a_2.A(new Runnable() {
				@Override
				public void run() {
					unlockX();
					GameApp.get().getInputController().enableClick();
					moving = false;
					then.run();
				}
			})
		));
	}

	public void animateTo(float newX, float newY, float newZoom, float time) {
		moveToWithZoom(newX, newY, newZoom, time, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public void slideTo(float newX, float newY, Runnable then) {
		slideToWithDuration(newX, newY, then, 0.2f);
	}

	public void slideToWithDuration(float newX, float newY, Runnable then, float duration) {
		if (moving && GameApp.get().getGameUi().getOngoingMovieScript() == null) return;

		moving = true;

		content.addAction(p0.a_2.q(p0.a_2.H(p0.a_2.p(newX, newY, duration, f_2.j), p0.a_2.e(0.1f), p0.a_2.A(() -> {
			then.run();
			moving = false;
		}))));
	}

	public void slideToX(float newX) {
		 slideToXWithCallback(newX, () -> {});
	}

	public void slideToXWithDuration(float newX, float duration) {
		 slideToXWithDurationAndCallback(newX, duration, () -> {});
	}

	public void slideToXWithDurationAndCallback(float newX, float duration, Runnable then) {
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
		resetOffsetsAnimated(7f, 30f, 0.4f);
	}

	public void moveBy(float x, float y) {
		content.addAction(p0.a_2.c(x, y, f_2.f));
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

	public a_2 getViewport() {
		return viewport;
	}

	public d_2 getOwner() {
		return owner;
	}

	public boolean isLockedX() {
		return lockedX;
	}

	public boolean isMoving() {
		return moving;
	}

	public void slideToY(float newY) {
		slideToYWithCallback(newY, () -> {});
	}

	public void slideToYWithDuration(float newY, float duration) {
		slideToWithDuration(content.getX(), newY, () -> {

		}, duration);
	}

	public void slideToYWithCallback(float newY, Runnable then) {
		slideTo(content.getX(), newY, then);
	}
}
