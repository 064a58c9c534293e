/*
 * Passive skill that adds the master's skill value to the sell boost key of one configured item.
 * Its text has two parameters: the skill value, stored in configure, and the item's material key,
 * looked up again on each getTextParams call.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.APassiveSkill;

import app.platform.GameApp;

public class ItemSellBoostSkill extends APassiveSkill {

    private String itemId;

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        itemId = data.getChildByName("item").getText();

        this.textParams = new Object[2];
        this.textParams[0] = this.value;
    }

    @Override
    public Object[] getTextParams() {
        this.textParams[1] = GameApp.getServices().getGameData().getMaterialByID(itemId).getKey();
        return super.getTextParams();
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        skillContext.boost(SkillKeys.itemSell.forCard(itemId), getValue(skillContext.getMasterId()));
    }
}
