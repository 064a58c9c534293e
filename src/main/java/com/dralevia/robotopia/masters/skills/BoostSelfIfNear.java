/*
 * Raises production of the owning master's own slot when a specific card sits in an adjacent slot
 * of the same building. canExecute requires the master to be placed, with a building and a slot of
 * zero or more. Execute then compares the ids found at slot minus one and slot plus one with the
 * configured card.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

public class BoostSelfIfNear extends AbstractSkill {
    private String cardToCheck;

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        String managerBuilding = skillManager.getManagerBuilding(masterId);

        if(managerBuilding == null) return false;

        int managerSlot = skillManager.getManagerSlot(masterId);

        return managerSlot >= 0;
    }

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);
        // The card child is required. Without it, getChildByName returns null and the getText call
        // throws.
        cardToCheck = data.getChildByName("card").getText();
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();
        int slot = skillContext.getSlot();

        String leftManagerId = skillContext.getManagerAt2(building, slot - 1);
        String rightManagerId = skillContext.getManagerAt2(building, slot + 1);

        // The two sides are tested separately. With the card on both sides, the same slot key is
        // boosted twice, once for each match.
        if(leftManagerId != null && leftManagerId.equals(cardToCheck)) {
            skillContext.boost(SkillKeys.slotProduction.forSlot(building, slot), getValue(skillContext.getMasterId()));
        }

        if(rightManagerId != null && rightManagerId.equals(cardToCheck)) {
            skillContext.boost(SkillKeys.slotProduction.forSlot(building, slot), getValue(skillContext.getMasterId()));
        }
    }
}
