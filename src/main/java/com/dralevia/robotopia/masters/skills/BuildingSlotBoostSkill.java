/*
 * Boosts production of only the slot the owning master occupies, taking the building and slot
 * straight from the skill context. FactoryItemBoostSkill and FactoryItemTagBoostSkill reuse this
 * execute and add their own conditions in canExecute.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.ABuildingBoostSkill;

public class BuildingSlotBoostSkill extends ABuildingBoostSkill {
    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();
        int skillContextSlot = skillContext.getSlot();
        skillContext.boost(SkillKeys.slotProduction.forSlot(building, skillContextSlot), getValue(skillContext.getMasterId()));
    }
}
