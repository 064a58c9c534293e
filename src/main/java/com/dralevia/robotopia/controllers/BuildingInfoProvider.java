/*
 * Declares what a building needs from its host: building, master and recipe data looked up by ID,
 * a warehouse provider, the simulator and a level.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.gamedata.BuildingsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import simulation.Simulator;

public interface BuildingInfoProvider {
	BuildingsData getBuildingsData();
	MasterData getMasterByID(String id);
	RecipeData getRecipeByID(String id);

	WarehouseProvider getWarehouseProvider();

	Simulator getSimulator();

	int getLevel ();
}
