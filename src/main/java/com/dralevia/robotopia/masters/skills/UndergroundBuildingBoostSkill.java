/*
 * Passive skill that boosts underground buildings, either the one named by the buildingId child or
 * every inner building listed in game data. configure stores the choice in buildingId. An explicit
 * id stays as it is, while a missing child or the text * becomes the empty string, which execute
 * treats as all.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.data.gamedata.TelroNorData;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.APassiveSkill;

import app.platform.GameApp;

public class UndergroundBuildingBoostSkill extends APassiveSkill {

    private String buildingId;

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        if(data.hasChild("buildingId")) {
            buildingId = data.getChildByName("buildingId").getText();

            if(buildingId.equals("*")) {
                buildingId = "";
            }
        }else {
            buildingId = "";
        }
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {

        // After configure, buildingId is never null, so isEmpty alone chooses the branch, and the
        // empty id is never passed to forCard.
        if(buildingId.isEmpty()) {
            // Do it for all
            ObjectMap<String, TelroNorData> innerBuildings = GameApp.getServices().getGameData().getInnerBuildings();

            // The key uses each inner building's own getId value, not the map entry's key.
            for (ObjectMap.Entry<String, TelroNorData> entry : innerBuildings) {
                TelroNorData telroNorData = entry.value;
                skillContext.boost(SkillKeys.underground.forCard(telroNorData.getId()), getValue(skillContext.getMasterId()));
            }
        }else {
            // Do it for selected one
            skillContext.boost(SkillKeys.underground.forCard(buildingId), getValue(skillContext.getMasterId()));
        }

    }
}
