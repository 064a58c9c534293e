/*
 * Adds the master's skill value to docks count keys. The target is either one docks line, chosen
 * by an optional floor child, or every line the docks building controller currently holds.
 * canExecute requires that controller to exist, because the all-lines branch reads its lines.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import app.platform.GameApp;

public class DocksBoostSkill extends AbstractSkill {

    /**
     * A value of -1 means no floor was given, so every docks line is boosted.
     */
    private int floor = -1;

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);
        // The field is reset before parsing, so an instance that is configured again without a
        // floor child falls back to all lines.
        floor = -1;

        if(data.hasChild("floor")) {
            floor = Integer.parseInt(data.getChildByName("floor").getText());
        }
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        if(floor == -1) {
            // Do it for all
            Array<DocksLineBuildingController> docksLines = GameApp.getServices().getDocksBuildingController().getDocksLines();
            // The index counts lines in iteration order; with three lines, the keys for indices 0,
            // 1 and 2 are boosted. The loop variable itself is never read.
            int index = 0;
            for (DocksLineBuildingController docksLine : docksLines) {
                skillContext.boost(SkillKeys.docksCount.forIndex(index), getValue(skillContext.getMasterId()));
                index++;
            }
        }else {
            skillContext.boost(SkillKeys.docksCount.forIndex(floor), getValue(skillContext.getMasterId()));
        }
    }

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        return GameApp.getServices().getDocksBuildingController() != null;
    }
}
