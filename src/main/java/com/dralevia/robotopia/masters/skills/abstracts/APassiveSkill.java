/*
 * Base for skills whose canExecute always returns true, so only execute is left to the subclass.
 */
package com.dralevia.robotopia.masters.skills.abstracts;

import com.dralevia.robotopia.masters.SkillManager;

public abstract class APassiveSkill extends AbstractSkill {
    @Override
    public boolean canExecute(SkillManager manager, String masterId) {
        return true;
    }
}
