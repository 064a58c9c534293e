/*
 * Boosts the owning master's own slot production, but refuses when the master sits in an office
 * lab or already has a nonzero amount recorded on that slot key. canExecute first scans the office
 * labs by id. It then sums this master's entries in the detailed map for its slot, and execute is
 * allowed only when that sum is zero.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.ABuildingBoostSkill;

import app.platform.GameApp;

public class OtherSlotBoostSkill extends ABuildingBoostSkill {

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        // this cant boost if its in the office

        String managerBuilding = skillManager.getManagerBuilding(masterId);

        if(managerBuilding != null && GameApp.getServices().getOfficeController() != null) {
            for (OfficeLabBuildingController officeLab : GameApp.getServices().getOfficeController().getOfficeLabs()) {
                // Any lab whose id equals the master's building blocks the skill outright.
                if (managerBuilding.equals(officeLab.getID())) return false;
            }
        }

        // this cant boost itself
        int managerSlot = skillManager.getManagerSlot(masterId);

        if(managerBuilding != null && managerSlot >= 0) {
            // The detailed map holds a list of entries per key, each keyed by master id. A missing
            // or empty list gives a sum of zero.
            Array<SkillManager.DetailEntry> oldValues = skillManager.getDetailedMap().get(SkillKeys.slotProduction.forSlot(managerBuilding, managerSlot));

            float sum = 0f;

            if(oldValues != null && oldValues.size > 0) {
                for (SkillManager.DetailEntry oldValue : oldValues) {
                    if(oldValue.key.equals(masterId)) {
                        sum += oldValue.value;
                    }
                }
            }

            // For example, entries of 0.1 from this master and 0.2 from another give a sum of 0.1,
            // so the skill refuses. An entry from the other master alone gives 0 and allows it. A
            // master that is not placed falls through to false.
            return sum == 0f;
        }

        return false;
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();
        int slot = skillContext.getSlot();

        skillContext.boost(SkillKeys.slotProduction.forSlot(building, slot), getValue(skillContext.getMasterId()));
    }
}
