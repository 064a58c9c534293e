/*
 * Runs a city scene's pedestrian crowd. init resets state, spawns six pedestrians and starts a
 * repeating timer that spawns more. process advances every tracked actor by the frame delta.
 * Actors that report finishing are removed from the list and passed to the x() service. Actors
 * come from libGDX pools and go to one of two x() service methods depending on isForeground.
 * cheerAll, hideAll and moveAll stop the spawn timer and act on each pedestrian. dispose cancels
 * the timer and drops the list, so init must run again before the methods that iterate or add to
 * it.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;

import com.badlogic.gdx.math.MathUtils;

import t8.Pedestrian;

import x7.Services;

public class LteCitySimulation implements IObserver, CityActorOwner {

    private Array<CityActor<LteCitySimulation>> lteActors;
    private Timer.Task pedestrianSpawningTask;

    private boolean inited = false;
    private boolean allCheering = false;
    private boolean allHiding = false;

    public LteCitySimulation() {
        EventManager.getInstance().registerObserver(this);
    }

    private void pedestrianLoop() {
        stopPedestrianLoop();
        // A delay of 0 and a repeat count of -1 make the task fire at once and then forever. The
        // interval is drawn once per loop start; for example, a roll of 5 spawns one pedestrian
        // every 5 seconds until the task is cancelled.
        Timer.schedule(pedestrianSpawningTask = new Timer.Task() {
            @Override
            public void run() {
                // Rechecked on every run, so a task that fires after dispose or after cheering or
                // hiding starts does not spawn.
                if (!inited) return;
                if (allCheering || allHiding) return;

                spawnPedestrian(true);
            }
        }, 0, MathUtils.random(3, 8), -1);
    }

    private void stopPedestrianLoop() {
        if (pedestrianSpawningTask == null) return;
        pedestrianSpawningTask.cancel();
    }

    public void cheerAll() {
        stopPedestrianLoop();
        for (CityActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof Pedestrian) {
                ((Pedestrian) actor).P();
            }
        }
        // This flag, like allHiding, is cleared only by init, so spawning stays blocked until the
        // next init.
        allCheering = true;
    }

    public void dispose() {
        // A null list means already disposed or never initialised, so a second dispose does
        // nothing.
        if (lteActors == null) return;
        stopPedestrianLoop();
        for (CityActor<LteCitySimulation> actor : lteActors) {
            actor.F();
            actor.u();
        }
        lteActors.clear();
        lteActors = null;
        inited = false;
    }

    public void hideAll() {
        stopPedestrianLoop();
        for (CityActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof Pedestrian) {
                ((Pedestrian) actor).N();
            }
        }
        allHiding = true;
    }

    public void init() {
        if (lteActors == null) {
            lteActors = new Array<>();
        }
        lteActors.clear();
        inited = true;
        allCheering = false;
        allHiding = false;
        // Let's just spawn some guys; pedestrians to start with;

        for (int i = 0; i < 6; i++) {
            spawnPedestrian(true);
        }

        pedestrianLoop();
    }

    public void moveAll(float moveSpeedMultiplier) {
        // Unlike cheerAll and hideAll, this sets no flag; spawning still stays off, because only
        // init restarts the loop.
        stopPedestrianLoop();
        for (CityActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof Pedestrian) {
                ((Pedestrian) actor).R(moveSpeedMultiplier);
            }
        }
    }

    public void process(float delta) {
        if (lteActors == null) return;
        for (CityActor<LteCitySimulation> actor : lteActors) {
            actor.A(delta);
        }
    }

    @Override
    public void reportFinish(CityActor actor) {
        if (lteActors == null) return;
        // Passing true compares by identity, so only this exact pooled instance is removed.
        lteActors.removeValue(actor, true);
        Services.d().x().e(actor);
        actor.v();
    }

    public Pedestrian spawnPedestrian(boolean isForeground, float addedZIndex) {
        Pedestrian actor = spawnActor(Pedestrian.class, isForeground);
        actor.r(addedZIndex);
        return actor;
    }

    private <T extends CityActor<LteCitySimulation>> T spawnActor(Class<? extends T> clazz, boolean isForeground) {

        // Pools.get returns the shared pool for the class and creates it on first use, so finished
        // actors can be reused by later spawns.
        Pool<? extends T> pool = Pools.get(clazz);
        T actor = pool.obtain();
        actor.B(this, pool);
        actor.y();

        if (isForeground) {
            Services.d().x().c(actor);
        } else {
            Services.d().x().b(actor);
        }

        // Requires init to have created lteActors; the list is null after dispose.
        lteActors.add(actor);

        return actor;
    }

    private Pedestrian spawnPedestrian(boolean isForeground) {
        return spawnActor(Pedestrian.class, isForeground);
    }
}
