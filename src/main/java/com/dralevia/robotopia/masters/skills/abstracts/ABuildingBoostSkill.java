/*
 * Decides whether a production-boost skill applies to the building and slot its master is assigned
 * to, and applies it. configure reads an optional building tag from the skill XML; a missing tag
 * or "*" both become empty. canExecute needs an assigned building and a slot of 0 or more. With an
 * empty tag, office labs are excluded; otherwise the building must carry the tag. execute boosts
 * that slot's production by the master-specific value.
 */
package com.dralevia.robotopia.masters.skills.abstracts;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;

import app.platform.GameApp;

public abstract class ABuildingBoostSkill extends AbstractSkill {

    /**
     * Empty means any building that is not an office lab; configure must run before canExecute
     * reads it.
     */
    private String buildingTag;

    @Override
    public boolean canExecute(SkillManager manager, String masterId) {
        String buildingId = manager.getManagerBuilding(masterId);
        int slotId = manager.getManagerSlot(masterId);

        if (buildingId == null) return false;

        Array<String> tags = GameApp.getServices().getGameScreen().getBuildingTagsById(buildingId);
        // skills without a building tag never apply to office labs
        if (buildingTag.isEmpty() && GameApp.getServices().getOfficeController() != null) {

            for (OfficeLabBuildingController officeLab : GameApp.getServices().getOfficeController().getOfficeLabs()) {
                if (buildingId.equals(officeLab.getID())) return false;
            }
        }
        // Example: empty tag, a non-lab building and slot 2 give true, while slot -1 gives false.
        if (buildingTag.isEmpty()) return slotId >= 0;
        else {
            // With identity false, libGDX Array.contains compares with equals, so the tag strings
            // need not be the same instance.
            return tags.contains(buildingTag, false) && slotId >= 0;
        }

    }

    @Override
    protected void configure(XmlReader.Element json) {
        super.configure(json);

        if(json.hasChild("buildingTag")) {
            buildingTag = json.get("buildingTag");
            // "*" is normalised to empty so a wildcard and a missing tag behave the same way.
            if(buildingTag.equals("*")) buildingTag = "";
        } else {
            buildingTag = "";
        }
    }

    @Override
    public void execute(SkillManager.SkillContext context) {
        String buildingID = context.getBuilding();
        int slot = context.getSlot();
        // The boost key is specific to this building and slot, and getValue lets a master
        // multiplier scale the amount.
        context.boost(SkillKeys.slotProduction.forSlot(buildingID, slot), getValue(context.getMasterId()));
    }

    public String getBuildingTag() {
        return buildingTag;
    }
}
