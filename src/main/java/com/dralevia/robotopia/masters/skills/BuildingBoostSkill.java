/*
 * Boosts production of every slot in the building that holds the owning master, using the slot
 * count that game data reports for that building.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.ABuildingBoostSkill;

import app.platform.GameApp;

public class BuildingBoostSkill extends ABuildingBoostSkill {
    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();

        int worldBuildingSlotCount = GameApp.getServices().getGameData().getSlotCountForISlottableBuilding(building);

        // Slots run from 0 to count minus one. A building with 3 slots gets keys for slots 0, 1
        // and 2, and a count of zero boosts nothing.
        for(int i = 0; i < worldBuildingSlotCount; i++) {
            // Boost this building key
            skillContext.boost(SkillKeys.slotProduction.forSlot(building, i), getValue(skillContext.getMasterId()));
        }
    }
}
