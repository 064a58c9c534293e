/*
 * Hosts a street scene of pooled pedestrians. init resets the tracked list, spawns six pedestrians
 * and starts a repeating timer that adds one more per tick while neither cheering nor hiding is
 * active. Every spawn comes from a per-class pool, is attached to this host, is put on a render
 * layer and is tracked in lteActors. process steps each tracked actor every frame, and
 * reportFinish drops one that has finished. The group commands stop the spawn timer before acting
 * on every pedestrian, and dispose despawns and releases all actors.
 */
package com.dralevia.robotopia.managers.citysim.lte.kansas;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.managers.citysim.SimulationHost;
import com.dralevia.robotopia.managers.citysim.CitySimActor;

import com.badlogic.gdx.math.MathUtils;

import app.platform.GameApp;

public class KansasCitySimulation implements IObserver, SimulationHost {

	private Array<CitySimActor<KansasCitySimulation>> lteActors;
	private Timer.Task pedestrianSpawningTask;

	private boolean inited = false;
	private boolean allCheering = false;
	private boolean allHiding = false;

	public KansasCitySimulation() {
		EventManager.getInstance().registerObserver(this);
	}

	private void pedestrianLoop () {
		pedestrianSpawningTask = new Timer.Task() {
			@Override
			public void run () {
				if (!inited) return;
				if ((!allCheering) && (!allHiding))
					spawnPedestrian(true);
			}
		};
		// The first run has no delay, and the task repeats until cancelled (-1). The interval is
		// drawn once per call, a whole number of seconds from 3 to 8, so every spawn in one loop
		// keeps the same spacing.
		Timer.schedule(pedestrianSpawningTask, 0.0f, MathUtils.random(3, 8), -1);
	}

	private <T extends CitySimActor<KansasCitySimulation>> T spawnActor(Class<? extends T> actorClass, boolean top) {

		// Pools.get keeps one pool per class, so all pedestrians share one pool. attach hands the
		// actor its host and that pool, and onSpawned runs before the actor joins a render layer.
		Pool<? extends T> actorPool = Pools.get(actorClass);
		T actor = actorPool.obtain();
		actor.attach(this, actorPool);
		actor.onSpawned();

		// true puts the actor in the front layer; spawnPedestrian passes its fromRight flag here.
		if (top) {
			GameApp.getServices().getRenderLayers().addToFront(actor);
		} else {
			GameApp.getServices().getRenderLayers().addToBack(actor);
		}

		lteActors.add(actor);

		return actor;
	}

	private void stopPedestrianLoop () {
		if (pedestrianSpawningTask == null) return;;
		pedestrianSpawningTask.cancel();
	}

	public void cheerAll() {
		stopPedestrianLoop();
		for (CitySimActor<KansasCitySimulation> actor : lteActors) {
			if (actor instanceof Pedestrian) {
				((Pedestrian)actor).cheer();
			}
		}
		allCheering = true;
	}

	@Override
	public void dispose() {
		if (lteActors == null) return;
		for (CitySimActor<KansasCitySimulation> actor : lteActors) {
			actor.despawn();
			actor.release();
		}
		lteActors.clear();
		lteActors = null;
		inited = false;
		stopPedestrianLoop();
	}

	public void hideAll() {
		stopPedestrianLoop();
		for (CitySimActor<KansasCitySimulation> actor : lteActors) {
			if (actor instanceof Pedestrian) {
				((Pedestrian)actor).hide();
			}
		}
		allHiding = true;
	}

	@Override
	public void init() {
		if (lteActors == null) {
			lteActors = new Array<>();
		}
		lteActors.clear();
		inited = true;
		allCheering = false;
		allHiding = false;

		for (int i = 0; i < 6; i++) {
			spawnPedestrian(true);
		}

		pedestrianLoop();
	}

	public void moveAll(float xPosition) {
		stopPedestrianLoop();
		for (CitySimActor<KansasCitySimulation> actor : lteActors) {
			if (actor instanceof Pedestrian) {
				((Pedestrian)actor).walkTo(xPosition);
			}
		}
	}

	@Override
	public void process (float delta) {
		if (lteActors == null) return;
		for (CitySimActor<KansasCitySimulation> actor : lteActors) {
			actor.updateSlide(delta);
		}
	}

	@Override
	public void reportFinish(CitySimActor actor) {
		if (lteActors == null) return;
		// Removes by identity (true), not by equals.
		lteActors.removeValue(actor, true);
		GameApp.getServices().getRenderLayers().removeActor(actor);
		actor.onDespawned();
	}

	public Pedestrian spawnPedestrian(boolean fromRight, float preferedTabXPosition) {
		Pedestrian pedestrian = spawnActor(Pedestrian.class, fromRight);
		// Runs after onSpawned has placed the pedestrian, so this replaces that x while the walk
		// target picked there is kept.
		pedestrian.setOffsetX(preferedTabXPosition);
		return pedestrian;
	}

	private Pedestrian spawnPedestrian(boolean fromRight) {
		return spawnActor(Pedestrian.class, fromRight);
	}
}
