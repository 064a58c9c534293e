/*
 * Boosts production of the slots directly left and right of the owning master, but only slots that
 * hold a manager. canExecute requires the master to be placed. Execute bounds both neighbours by
 * the building's slot count from the buildings data.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import app.platform.GameApp;

public class NeighbourBoostSkill extends AbstractSkill {
    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        String managerBuilding = skillManager.getManagerBuilding(masterId);

        if(managerBuilding == null) return false;

        int managerSlot = skillManager.getManagerSlot(masterId);

        return managerSlot >= 0;
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();
        int slot = skillContext.getSlot();

        int worldBuildingSlotCount = GameApp.getServices().getGameData().getBuildingsData().getSlotCountForISlottableBuilding(building);

        int leftSlot = slot - 1;

        // Both ids are fetched before the bounds checks, so at the edges a lookup is made for an
        // out-of-range slot, but its result is then ignored.
        String leftManagerId = skillContext.getManagerAt2(building, leftSlot);
        int rightSlot = slot + 1;
        String rightManagerId = skillContext.getManagerAt2(building, rightSlot);

        // For example, a master at slot 0 of a 4-slot building gives leftSlot -1, which is
        // skipped, and rightSlot 1, which is boosted if occupied. At slot 3, only slot 2 can
        // qualify.
        if(leftSlot >= 0) {
            if(leftManagerId != null) {
                skillContext.boost(SkillKeys.slotProduction.forSlot(building, leftSlot), getValue(skillContext.getMasterId()));
            }
        }

        if(rightSlot < worldBuildingSlotCount) {
            if(rightManagerId != null) {
                skillContext.boost(SkillKeys.slotProduction.forSlot(building, rightSlot), getValue(skillContext.getMasterId()));
            }
        }
    }
}
