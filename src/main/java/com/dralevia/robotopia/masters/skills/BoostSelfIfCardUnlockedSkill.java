/*
 * Adds the master's skill value to its own card boost key while the player owns the card named by
 * the required card child in the XML. canExecute tests ownership as a key lookup in the player's
 * masters map. Execute itself checks nothing and boosts unconditionally.
 */
package com.dralevia.robotopia.masters.skills;

import com.dralevia.robotopia.masters.SkillKeys;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import app.platform.GameApp;

public class BoostSelfIfCardUnlockedSkill extends AbstractSkill {
    private String cardToHave;

    @Override
    public boolean canExecute(SkillManager skillManager, String masterId) {
        return GameApp.getServices().getPlayerData().getMasters().containsKey(cardToHave);
    }

    @Override
    protected void configure(XmlReader.Element data) {
        super.configure(data);

        cardToHave = data.getChildByName("card").getText();
    }

    @Override
    public void execute(SkillManager.SkillContext skillContext) {
        skillContext.boost(SkillKeys.cardBoost.forCard(skillContext.getMasterId()), getValue(skillContext.getMasterId()));
    }

    @Override
    public int getPriority() {
        return 10;
    }
}
