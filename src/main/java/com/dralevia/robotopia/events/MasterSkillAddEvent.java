/*
 * Appsflyer event for a skill added to a master; its setters look up game data and fill the
 * parameter map as they go. setMasterID reads the player's master to derive a level, setSkillID
 * turns the skill's title into a lowercase English key, and eventParams merges environment values
 * before the map is returned.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import app.platform.GameApp;
import app.text.Language;
import app.text.LocalizationKey;
import app.text.TextFormatter;

import java.util.Locale;

public class MasterSkillAddEvent extends Event implements IAppsflyerEvent {

    private String masterID;
    private int skillID;
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    public void setMasterID(String masterID) {
        this.masterID = masterID;
        appsflyerParams.put("character_name", masterID);
        // The reported level is the master's current level plus one, so a master at level 3 is
        // sent as 4.
        int level = GameApp.getServices().getPlayerData().getMaster(masterID).getLevel()+1;
        appsflyerParams.put("character_level", level);
    }

    public void setSkillID(int skillID) {
        this.skillID = skillID;

        // Resolves the skill title through game data when the setter is called, not when the event
        // is sent.
        LocalizationKey localizationKey = GameApp.getServices().getGameData().getSkillById(skillID).getSkillTitle();
        // English title without markup tags, spaces replaced by underscores
        String skillName = TextFormatter.format(Language.EN, localizationKey).toLowerCase(Locale.US)
                .replaceAll("\\[.*?\\]", "").replace(" ", "_");
        // Locale.US keeps lowercasing the same on any device locale; for example a title "Fast
        // [b]Hands[/b]" ends up as fast_hands.
        appsflyerParams.put("skill_name", skillName);
    }

    /**
     * Position of the skill, sent as skill_number; no field keeps it.
     */
    public void setIndex(int index) {
        appsflyerParams.put("skill_number", index);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CHARACTER_UPSKILL;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment values are merged into the kept map on each call, and character_type is then
        // forced to main.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("character_type", "main");
        return appsflyerParams;
    }

    public String getMasterID() {
        return masterID;
    }

    public int getSkillID() {
        return skillID;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
