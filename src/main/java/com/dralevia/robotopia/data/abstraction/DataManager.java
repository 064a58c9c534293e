/*
 * Gives access to static game data: the buildings data as a whole, and master and recipe entries
 * looked up by string ID.
 */
package com.dralevia.robotopia.data.abstraction;

import com.dralevia.robotopia.data.gamedata.BuildingsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.RecipeData;

public interface DataManager {

    BuildingsData getBuildingsData();
    MasterData getMasterByID(String id);
    RecipeData getRecipeById(String id);

}
