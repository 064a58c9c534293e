/*
 * Host contract for city actors: setup, teardown and despawn reports.
 */
package com.dralevia.robotopia.managers.citysim;

import com.dralevia.robotopia.controllers.Updatable;

public interface SimulationHost extends Updatable {

	void dispose ();

	void init ();

	void reportFinish (CitySimActor pActor);
}
