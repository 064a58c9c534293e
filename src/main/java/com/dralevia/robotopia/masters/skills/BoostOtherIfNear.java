/*
 * Boosts cards that sit next to the owning master in its building. Execute looks up the managers
 * at slot minus one and slot plus one. If either is the configured card, or carries the configured
 * tag, the master's skill value goes to that card's boost key. canExecute requires the master to
 * be placed, meaning it has a building and a slot of zero or more, so execute always works from a
 * real position. The card target takes precedence over the tag.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.data.gamedata.MasterData;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import java.util.Locale;

import app.platform.GameApp;

public class BoostOtherIfNear extends AbstractSkill {

    private String card;
    private String tag;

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

        if(data.hasChild("card")) {
            card = data.getChildByName("card").getText();
        }

        if(data.hasChild("tag")) {
            tag = data.getChildByName("tag").getText();
        }
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        String building = skillContext.getBuilding();
        int slot = skillContext.getSlot();

        // Neither neighbour slot is range-checked before the lookup. At slot 0 the left lookup is
        // made for slot -1, and only a non-null id returned for it is acted on.
        String leftManagerId = skillContext.getManagerAt2(building, slot - 1);
        String rightManagerId = skillContext.getManagerAt2(building, slot + 1);

        if(card != null) {
            // Target this card
            if(leftManagerId != null && leftManagerId.equals(card)) {
                skillContext.boost(SkillKeys.cardBoost.forCard(card), getValue(skillContext.getMasterId()));
            }else if(rightManagerId != null && rightManagerId.equals(card)) {
                skillContext.boost(SkillKeys.cardBoost.forCard(card), getValue(skillContext.getMasterId()));
            }
        }else if(tag != null) {
            MasterData.Tag pertainedTag = MasterData.Tag.valueOf(tag.toUpperCase(Locale.US));
            // This is targeting a tag
            if(leftManagerId != null) {
                MasterData masterByID = GameApp.getServices().getGameData().getMasterByID(leftManagerId);
                if(masterByID.getTags().contains(pertainedTag)) {
                    skillContext.boost(SkillKeys.cardBoost.forCard(masterByID.getId()), getValue(skillContext.getMasterId()));
                }
            }

            if(rightManagerId != null) {
                MasterData masterByID = GameApp.getServices().getGameData().getMasterByID(rightManagerId);
                if(masterByID.getTags().contains(pertainedTag)) {
                    skillContext.boost(SkillKeys.cardBoost.forCard(masterByID.getId()), getValue(skillContext.getMasterId()));
                }
            }
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
