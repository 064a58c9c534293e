/*
 * Base for pooled street actors: the constructor creates the effect player, sets the ground-level
 * offset and lets the subclass build its view. attach binds the actor to its pool and host, and
 * updateSlide fades the view's alpha toward a slide target each frame. despawn returns the actor
 * to its pool and then tells the host to drop it.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import app.platform.GameApp;
import app.city.view.LayoutActor;
import com.badlogic.gdx.graphics.g2d.Batch;

public abstract class CitySimActor<T extends SimulationHost> extends LayoutActor implements Pool.Poolable {

	protected EffectPlayer view;
	protected float slideProgress;
	protected T simulation;
	private float slideDuration;
	private float slideTarget;
	private Pool pool;

	private Runnable onSlideFinished = null;

	private Vector2 positionVector = new Vector2();

	public CitySimActor () {
		initView();
		createView();
	}

	private void initView () {
		view = new EffectPlayer();
		setOffset(0, GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() - 2.0f);
	}

	public void updateSlide (float deltaTime) {
		// Progress moves at 2 units per second because the duration is set to 0.5 here, so a full
		// 0-to-1 slide takes half a second; on crossing the target it snaps there and the callback
		// runs once.
		if (slideProgress != slideTarget) {
			float previousProgress = slideProgress;
			slideDuration = 0.5f;
			float deltaSpeed = (1.0f / slideDuration) * (slideProgress > slideTarget ? -1 : 1);

			slideProgress += deltaTime * deltaSpeed;

			if ((previousProgress < slideTarget && slideProgress >= slideTarget) || (previousProgress > slideTarget
				&& slideProgress <= slideTarget)) {
				slideProgress = slideTarget;

				if (onSlideFinished != null) {
					onSlideFinished.run();
					onSlideFinished = null;
				}
			}
		}
		view.getTransform().a = slideProgress;
	}

	@Override
	public void reset () {

	}

	public <P> void attach (T pH, Pool<P> pool) {
		this.pool = pool;
		this.simulation = pH;
	}

	protected abstract void createView ();

	public void onDespawned () {

	}

	public void despawn () {
		// Only an attached actor is freed and reported; libGDX Pool.free calls reset before the
		// host removes the actor.
		if (pool != null) {
			pool.free(this);
			simulation.reportFinish(this);
		}
	}

	@Override
	public void render (Batch renderer) {

		view.baseOffset.x = getX();
		view.baseOffset.y = getY();

		positionVector.set(view.getScaleX(), view.getScaleY());

		// The effect advances at twice real time.
		view.tick(Gdx.graphics.getDeltaTime() * 2);
		renderer.setColor(Color.WHITE);
		view.draw(renderer, 1.0f);
		renderer.setColor(Color.WHITE);
	}

	public void release () {
		if (pool != null) {
			// Clears the whole pool shared by this actor's class, not just this actor.
			pool.clear();
		}
		pool = null;
		view = null;
	}

	protected void beginSlideIn (Runnable pCallback, float pDuration) {
		slideDuration = pDuration;
		slideProgress = 0.0f;
		slideTarget = 1.0f;
		onSlideFinished = pCallback;
	}

	protected void beginSlideOut (Runnable pCallback, float pDuration) {
		slideDuration = pDuration;
		slideProgress = 1.0f;
		slideTarget = 0.0f;
		onSlideFinished = pCallback;
	}

	public void onSpawned () {

	}

	protected void slideIn (Runnable pCallback) {
		beginSlideIn(pCallback, 0.5f);
	}

	protected void slideOut (Runnable pCallback) {
		beginSlideOut(pCallback, 0.5f);
	}

	protected void slideInInstant (float pDelay) {
		beginSlideIn(null, 0.5f);
	}

}
