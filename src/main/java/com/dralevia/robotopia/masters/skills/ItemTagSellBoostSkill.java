/*
 * Passive skill that raises the sell boost of every material that game data lists under the
 * configured item tag. It adds one itemSell key per material id, each with the same skill value.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.APassiveSkill;

import app.platform.GameApp;

public class ItemTagSellBoostSkill extends APassiveSkill {

    private String itemTag;

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        itemTag = data.getChildByName("itemTag").getText();
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        // The material list is fetched on every execution rather than stored in configure, so it
        // follows game data's current tag lists.
        for(MaterialData materialData: GameApp.getServices().getGameData().getMaterialsByTag(itemTag)) {
            skillContext.boost(SkillKeys.itemSell.forCard(materialData.getId()), getValue(skillContext.getMasterId()));
        }
    }
}
