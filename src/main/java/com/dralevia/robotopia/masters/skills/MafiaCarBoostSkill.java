/*
 * Passive skill that adds the owning master's skill value to the single mafia car boost key, with
 * no targets or configuration of its own.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.APassiveSkill;

public class MafiaCarBoostSkill extends APassiveSkill {

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        skillContext.boost(SkillKeys.mafiaCar.create(), getValue(skillContext.getMasterId()));
    }
}
