/*
 * Runs the background street life: once the tutorial is finished, init spawns six pedestrians and
 * starts timer loops that keep adding pedestrians, traffic cars and planes. Each actor comes from
 * a per-class libGDX pool through spawnActor, is added to a render layer and to the actors list,
 * is advanced in process, and leaves through reportFinish when it despawns. The balloon, the
 * merchant car and the delivery truck are kept to one on screen each, because their spawn methods
 * return the instance already there.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.Updatable;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.appsflyer.TutorialFinishEvent;
import com.dralevia.robotopia.managers.GameHelperManager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import app.platform.GameApp;

public class CitySimulation implements IObserver, Updatable, SimulationHost {

	private long MERCHANT_CAR_APPEAR_COOLDOWN;

	private Array<CitySimActor<CitySimulation>> actors = new Array<>();

	public CitySimulation () {
		EventManager.getInstance().registerObserver(this);

		// Seconds, passed to Timer.schedule as the merchant car's delay: 3 * 60 = 180.
		MERCHANT_CAR_APPEAR_COOLDOWN = 3 * 60;
	}

	private void carLoop() {
		spawnCar();

		// Reschedules itself, so each car is followed by another 40–100 s later for as long as the
		// timer runs.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				carLoop();
			}
		}, MathUtils.random(40f, 100f));
	}


	private void initSimulation (boolean bandwagon) {
		if (bandwagon) {
			for (int i = 0; i < 6; i++) {
				spawnPedestrian();
			}
		}

		// Each init call starts a further set of these loops; both the game start and the tutorial
		// finish handlers call init.
		pedestrianLoop();
		carLoop();
		planeLoop();
	}


	private void pedestrianLoop () {
		// Runs at once and then forever (repeat count -1), at one interval of 4–12 s drawn a
		// single time rather than per spawn.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				spawnPedestrian();
			}
		}, 0, MathUtils.random(4f, 12f), -1);
	}

	private void planeLoop () {
		spawnPlane();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				planeLoop();
			}
		}, MathUtils.random(50f, 100f));
	}

	// Manage actor pooling, add/remove

	@SuppressWarnings({"unchecked", "rawtypes"})
	private <T> T spawnActor (Class<? extends T> pClass, boolean appendToRunnerStack) {
		// Pools.get returns the one pool for this class; obtain reuses a freed actor or constructs
		// a new one, so per-spawn setup belongs in onSpawned.
		Pool sParticlePool = Pools.get(pClass);

		CitySimActor actor = (CitySimActor) sParticlePool.obtain();
		actor.attach(this, sParticlePool);
		actor.onSpawned();

		if (appendToRunnerStack) {
			GameApp.getServices().getRenderLayers().addToFront(actor);
		} else {
			GameApp.getServices().getRenderLayers().addToBack(actor);
		}

		actors.add(actor);

		return (T) actor;
	}

	// Actor creation & management

	public void callCabFor (Pedestrian pedestrian, float stopAt) {
		CabActor cab = spawnActor(CabActor.class, true);
		cab.startRide(pedestrian, stopAt);
	}

	@Override
	public void dispose () {
		for (CitySimActor actor : actors) {
			actor.release();
		}
		actors.clear();
		// The list is nulled, so process and spawning must not run after dispose.
		actors = null;
	}

	@EventHandler
	public void onGameStartEvent (GameStartEvent event) {
		if (GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
			init();
		}
	}

	@Override
	public void process (float delta) {
		for (CitySimActor<CitySimulation> actor : actors) {
			// Takes the frame time from Gdx.graphics instead of the delta argument.
			actor.updateSlide(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void reportFinish (CitySimActor pActor) {
		// Removes by identity, then the render layer drops the actor and its onDespawned hook
		// runs.
		actors.removeValue(pActor, true);
		GameApp.getServices().getRenderLayers().removeActor(pActor);
		pActor.onDespawned();
	}

	public TrafficCar spawnCar (boolean appendToRunnerStack) {
		return spawnActor(TrafficCar.class, appendToRunnerStack);
	}

	public void tryDelivery() {
		// At game start, once the tutorial is done, the delivery truck drives in (paid for by a
		// video; a truck already on screen is kept).
		if (GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
			spawnDeliveryTruck();
		}
	}

	public DeliveryTruckActor spawnDeliveryTruck() {
		return spawnDeliveryTruck(false);
	}

	public void tryMerchantCar() {
		// At game start, once the tutorial is done, the merchant car comes after its cooldown; the
		// merchant dialog schedules the next one when it closes.
		if (GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
			scheduleMerchantCar();
		}
	}

	public Zeppelin spawnLTEBalloon () {
		for(CitySimActor actor : actors) {
			if(actor instanceof Zeppelin) {
				// Already is on screen, dont spawn
				return (Zeppelin)actor;
			}
		}

		Zeppelin balloon = spawnActor(Zeppelin.class, true);
		balloon.beginApproach();

		return balloon;
	}

	public MerchantCar spawnMerchantCar (float stopPosition) {
		for(CitySimActor actor : actors) {
			if(actor instanceof MerchantCar) {
				// Already is on screen, dont spawn
				return (MerchantCar)actor;
			}
		}
		MerchantCar car = spawnActor(MerchantCar.class, true);
		car.beginApproach(stopPosition);
		return car;
	}

	public TrafficCar spawnCar () {
		return spawnCar(true);
	}

	public DeliveryTruckActor spawnDeliveryTruck(boolean free){

		for(CitySimActor actor : actors) {
			if(actor instanceof DeliveryTruckActor) {
				DeliveryTruckActor truckActor = (DeliveryTruckActor) actor;
				// An existing truck is made free whatever the argument, so a later call upgrades a
				// truck that was waiting for a video.
				truckActor.setFree(true);
				// Already is on screen, dont spawn
				return (DeliveryTruckActor)actor;
			}
		}

		DeliveryTruckActor truck = spawnActor(DeliveryTruckActor.class, true);
		truck.setFree(free);
		truck.driveIn();
		return truck;
	}

	private Pedestrian spawnPedestrian () {
		return spawnActor(Pedestrian.class, true);
	}

	public void forceTerminateActor (CitySimActor actor) {
		actor.despawn();
	}

	@Override
	public void init () {
		initSimulation(true);
	}

	@EventHandler
	public void onTutorialFinishEvent (TutorialFinishEvent event) {
		init();
	}


	public PlaneActor spawnPlane () {
		return spawnActor(PlaneActor.class, false);
	}

	public void scheduleMerchantCar() {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				spawnMerchantCar(-1);
			}
		}, MERCHANT_CAR_APPEAR_COOLDOWN);
	}
}
