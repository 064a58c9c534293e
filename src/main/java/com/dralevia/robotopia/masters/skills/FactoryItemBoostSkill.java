/*
 * Boosts the owning master's slot only while that slot's recipe is the configured item. canExecute
 * first defers to the parent condition, then looks up the master's above-ground building. If that
 * is a recipe building, the entry at the master's slot index is read as a RecipeSlot and its
 * recipe id is compared with the item id. Any other kind of building, or a slot with no recipe,
 * yields false.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.masters.SkillManager;

import app.production.RecipeSlot;
import app.platform.GameApp;

public class FactoryItemBoostSkill extends BuildingSlotBoostSkill {
    private String itemId;

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        boolean can = super.canExecute(skillManager, masterId);

        if(!can) return false;

        String building = skillManager.getManagerBuilding(masterId);
        int slot = skillManager.getManagerSlot(masterId);

        BaseController buildingController = GameApp.getServices().getGameScreen().getUpGroundBuildingsByID(building);

        if(buildingController instanceof RecipeBuildingController) {
            RecipeBuildingController recipeBuildingController = (RecipeBuildingController) buildingController;

            RecipeSlot recipeSlot = (RecipeSlot) recipeBuildingController.getSlots().get(slot);

            RecipeData recipe = recipeSlot.getRecipe();

            if(recipe == null) return false;

            return recipe.getId().equals(itemId);
        }

        return false;
    }

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        itemId = data.getChildByName("item").getText();

        // textParams holds the skill value at index 0 and the item's material key at index 1.
        // Index 1 is filled each time getTextParams is called, from a fresh game data lookup.
        this.textParams = new Object[2];
        this.textParams[0] = this.value;
    }

    @Override
    public Object[] getTextParams() {
        this.textParams[1] = GameApp.getServices().getGameData().getMaterialByID(itemId).getKey();
        return super.getTextParams();
    }
}
