/*
 * Boosts the office key indexed by the owning master's slot, but only when the master sits in a
 * building that the office controller reports as one of its labs.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import app.platform.GameApp;

public class OfficeBoostSkill extends AbstractSkill {
    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        // Without an office controller there are no labs to check against, so the skill cannot
        // run.
        if(GameApp.getServices().getOfficeController() == null) return false;
        String managerBuilding = skillManager.getManagerBuilding(masterId);

        return managerBuilding != null && GameApp.getServices().getOfficeController() != null && GameApp.getServices().getOfficeController().containsLab(managerBuilding);
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        // The slot is read through the skill manager rather than from the context. For example, a
        // master in slot 2 boosts the office key for index 2.
        int managerSlot = skillContext.getManager().getManagerSlot(skillContext.getMasterId());

        skillContext.boost(SkillKeys.office.forIndex(managerSlot), getValue(skillContext.getMasterId()));
    }
}
