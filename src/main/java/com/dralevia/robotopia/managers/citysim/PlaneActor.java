/*
 * Flies a pooled plane across the sky between off-screen points on either side and despawns it
 * when it crosses its exit point. onSpawned, which runs on every spawn from the pool, picks the
 * sprite, side, direction and height; updateSlide moves the plane, keeps it facing its heading and
 * centres its sound emitter.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.audio.AkGameObject;

import com.badlogic.gdx.math.MathUtils;

import app.platform.GameApp;

public class PlaneActor extends CitySimActor<CitySimulation> {
	protected AkGameObject sound;

	private static final Array<String> flyingObjectNames = new Array<String>();

	private float scale = 0.63f;
	private float speed = 0;
	private float volume = 1.0f;
	private String flyingObjectName;
	private float exitX;

	@Override
	public void updateSlide (float deltaTime) {
		super.updateSlide(deltaTime);

		// super.updateSlide has already moved progress toward its default target of 0 and set the
		// alpha from it; resetting to 1 each frame keeps alpha near 1, about 0.97 at 60 fps.
		slideProgress = 1.0f;

		if (speed > 0) {
			view.setScale(scale, scale);
		} else if (speed < 0) {
			view.setScale(-scale, scale);
		}

		float oX = getOffsetX();
		setOffsetX(getOffsetX() + deltaTime * speed);

		if ((oX < exitX && getOffsetX() >= exitX) || (oX > exitX && getOffsetX() <= exitX)) {
			despawn();
		}

		// The emitter sits at the centre of the scaled sprite.
		float offX = offsetX + getWidth2() * scale / 2;
		float offY = offsetY + getHeight2() * scale / 2;
		GameApp.getServices().getAudio().setPosition(this.sound, offX, offY, 0);
	}

	@Override
	public void despawn () {
		GameApp.getServices().getAudio().postEvent(this.sound, 92457288L);

		super.despawn();
	}

	@Override
	protected void createView () {
		slideProgress = 1.0f;

		view.load("flying-object");

		setWidth(view.boundsSize.x);
		setHeight(view.boundsSize.y);

		// This static list is shared by all planes and filled once with a single name, which
		// pickFlyingObject then picks.
		if (flyingObjectNames.size == 0) {
			flyingObjectNames.add("flying-object");
		}

		offsetY = GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() + 670;

		this.sound = new AkGameObject("plane");

		GameApp.getServices().getAudio().registerAKGameObject(sound);
	}

	@Override
	public void onSpawned () {
		pickFlyingObject();
		view.load(flyingObjectName);
		view.playAnimation("animation", true);

		// Define start side & speed
		if (MathUtils.randomBoolean()) {
			setOffsetX((GameApp.getServices().getCameraController().getViewport().getWorldWidth() * -1.0f / 2f) - 1000);
			exitX = GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000;

			speed = 200;
		} else {
			setOffsetX(GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000);
			exitX = (GameApp.getServices().getCameraController().getViewport().getWorldWidth() * -1.0f / 2f) - 1000;
			speed = -200;
		}

		GameApp.getServices().getAudio().postEvent(this.sound, 2039571886L);

		// Height above ground lands between 600 and 750 on each spawn.
		offsetY = GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() + 570 + MathUtils.random(30f, 180f);
	}

	private void pickFlyingObject () {
		flyingObjectName = flyingObjectNames.get(MathUtils.random(0, flyingObjectNames.size-1));
	}
}
