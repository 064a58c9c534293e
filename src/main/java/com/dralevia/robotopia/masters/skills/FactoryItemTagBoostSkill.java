/*
 * Boosts the owning master's slot only while the recipe in that slot produces a material carrying
 * the configured tag. canExecute checks in layers: the parent condition, a non-null above-ground
 * building, that building being a recipe building, the slot index lying inside its slot array, and
 * a recipe being set. The recipe id is then used as a material id to fetch that material's tags.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.masters.SkillManager;

import app.production.RecipeSlot;
import app.platform.GameApp;

public class FactoryItemTagBoostSkill extends BuildingSlotBoostSkill {
    private String itemTag;

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        boolean can = super.canExecute(skillManager, masterId);

        if(!can) return false;


        String building = skillManager.getManagerBuilding(masterId);
        int slot = skillManager.getManagerSlot(masterId);

        BaseController buildingController = GameApp.getServices().getGameScreen().getUpGroundBuildingsByID(building);

        if(buildingController == null) return false;

        if(buildingController instanceof RecipeBuildingController) {
            RecipeBuildingController recipeBuildingController = (RecipeBuildingController) buildingController;

            // Indexes at or past the slot array size are rejected. For example, a master at slot 3
            // of a 3-slot building gets no boost and the slot array is never read.
            if(slot >= recipeBuildingController.getSlots().size) return false;

            RecipeSlot recipeSlot = (RecipeSlot) recipeBuildingController.getSlots().get(slot);

            RecipeData recipe = recipeSlot.getRecipe();

            if(recipe == null) return false;

            MaterialData materialData = GameApp.getServices().getGameData().getMaterialByID(recipe.id());

            // With identity set to false, contains compares by equals, so the tag strings match by
            // content rather than by reference.
            return materialData.getTags().contains(itemTag, false);
        }

        return false;
    }

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);
        itemTag = data.getChildByName("itemTag").getText();

    }
}
