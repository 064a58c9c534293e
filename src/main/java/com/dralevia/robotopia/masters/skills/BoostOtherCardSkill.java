/*
 * Reads an optional target card id and an optional master tag from XML. On execute it adds the
 * owning master's skill value to the card boost key of that single card, or of every master that
 * carries the tag. When both are set, the card wins. When neither is set, execute does nothing.
 * canExecute always returns true, so only the configured data decides what gets boosted.
 */
package com.dralevia.robotopia.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import java.util.Locale;

import app.platform.GameApp;

public class BoostOtherCardSkill extends AbstractSkill {
    private String cardToBoost;
    private String tagToBoost;

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        // Both children are optional. A missing child leaves its field null, and execute reads
        // null as no target of that kind.
        if(data.hasChild("card")) {
            cardToBoost = data.getChildByName("card").getText();
        }

        if(data.hasChild("tag")) {
            tagToBoost = data.getChildByName("tag").getText();
        }
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        if(cardToBoost != null) {
            skillContext.boost(SkillKeys.cardBoost.forCard(cardToBoost), getValue(skillContext.getMasterId()));
        }else if(tagToBoost != null) {
            // The tag text is uppercased with Locale.US so it matches enum constant names whatever
            // the device locale is. Text that names no constant makes valueOf throw
            // IllegalArgumentException.
            Array<MasterData> byTag = GameApp.getServices().getGameData().getMastersByTag(MasterData.Tag.valueOf(tagToBoost.toUpperCase(Locale.US)));

            if(byTag != null) {
                for (MasterData masterData : byTag) {
                    skillContext.boost(SkillKeys.cardBoost.forCard(masterData.getId()), getValue(skillContext.getMasterId()));
                }
            }

        }
    }

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        return true;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
