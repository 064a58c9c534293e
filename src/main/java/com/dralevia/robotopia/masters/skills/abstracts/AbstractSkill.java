/*
 * Base type for master skills built from XML elements. generateFor instantiates the subclass named
 * by the element's "class" through reflection and then calls configure. configure fills the id,
 * value, level, rarity, localization keys, icon, focus, priority and multiplier name. Subclasses
 * decide in canExecute whether the skill applies and act in execute, usually through getValue.
 * When a multiplier name is set, getValue scales the stored percentage by the master's level
 * multiplier.
 */
package com.dralevia.robotopia.masters.skills.abstracts;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.utils.Rarity;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import app.platform.GameApp;

public abstract class AbstractSkill {

    private int                   id;
    /**
     * configure never sets this; it is only assigned from outside through setIndex.
     */
    private int                   index;
    protected int                 level;
    private String                primaryFocus;
    /**
     * Defaults to 0 when the XML omits it and is exposed through getPriority.
     */
    private int                   priorityOverride;
    private Rarity                rarity = Rarity.COMMON;
    protected float               value;
    /**
     * Null when the XML has no masterMultiplier child, which makes getValue return value
     * unchanged.
     */
    private String                masterMultiplierName;
    protected Object[]            textParams;
    private LocalizationKey       shortKey;
    private LocalizationKey       titleKey;
    private String                statIcon;
    private boolean       hidden;

    /**
     * "class" is a simple name resolved under com.dralevia.robotopia.masters.skills. Returns null
     * when reflection fails, so callers must check the result.
     */
    public static AbstractSkill generateFor (XmlReader.Element skill) {
        String classname = skill.get("class");
        try {
            AbstractSkill abstractSkill =
                    (AbstractSkill) ClassReflection.newInstance(ClassReflection
                            .forName("com.dralevia.robotopia.masters.skills." + classname));
            abstractSkill.configure(skill);
            return abstractSkill;
        } catch (ReflectionException reflectionException) {
            // A ReflectionException is printed and execution falls through to return null; other
            // exceptions thrown by configure are not caught here.
            System.out.println(reflectionException);
        }
        return null;
    }

    abstract public boolean       canExecute(SkillManager manager, String masterId);

    protected void configure(XmlReader.Element json) {
        // Read without a default; the id is also used below to build the title and short-text
        // localization keys.
        this.id = json.getInt("id");
        if(json.hasChild("value"))
            this.value = Float.parseFloat(json.get("value"));
        else
            this.value = 0f;
        if(json.hasChild("level"))
            this.level = Integer.parseInt(json.get("level"));
        else
            this.level = 1;
        if(json.hasChild("rarity")) {
            // Matches against display names. With no match, rarity keeps its COMMON default; if
            // several names matched, the last one would win.
            for (Rarity r : Rarity.values()) {
                if(r.getDisplayName().equals(json.get("rarity"))) {
                    this.rarity = r;
                }
            }

        }

        // An explicit shortKey wins. Otherwise a shortText child selects the key built from the
        // id, so id 12 looks up SKILL, "12", SHORT, TEXT. With neither child, the key stays EMPTY.
        this.shortKey = LocalizationKey.EMPTY;
        if(json.hasChild("shortKey")) {
            shortKey = LocalizationKey.valueOf(json.get("shortKey"));
        }else if(json.hasChild("shortText")) {
            shortKey = LocalizationKey.find(KeyCategory.SKILL, id+"", KeyPart.SHORT, KeyPart.TEXT);
        }

        this.hidden = json.getBoolean("hidden", false);
        this.masterMultiplierName = json.get("masterMultiplier", null);
        this.priorityOverride = json.getInt("priorityOverride", 0);
        this.titleKey = LocalizationKey.find(KeyCategory.SKILL, String.valueOf(id), KeyPart.TITLE);
        this.statIcon = "ui-refresh-icon";

        if (json.hasChild("statIcon")) {
            this.statIcon = json.get("statIcon");
        }

        this.primaryFocus = "";
        if (json.hasChild("primaryFocus")) {
            this.primaryFocus = json.get("primaryFocus");
        }

        // Holds value as read at configure time, boxed as a Float; the scaling done by getValue
        // does not change it.
        textParams = new Object[1];
        textParams[0] = this.value;
    }

    abstract public void          execute(SkillManager.SkillContext context);

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public String getPrimaryFocus() {
        return primaryFocus;
    }

    public int getPriority() {
        return priorityOverride;
    }

    public Rarity getRarity() {
        return this.rarity;
    }

    /**
     * The int cast truncates toward zero, so 12.9 gives 12.
     */
    public int getSimpleValue () {
        return (int)value;
    }

    public LocalizationKey getSkillShortDescription() {
        return shortKey;
    }

    public LocalizationKey getSkillTitle () {
        return titleKey;
    }

    public String getStatIcon() {
        return statIcon;
    }

    /**
     * With no multiplier name, returns the configured value. Otherwise it converts value from a
     * percent to a multiplier, multiplies it by the named multiplier at the master's level, and
     * converts the product back to a percent.
     */
    public float getValue(String masterID) {
        if (masterMultiplierName != null) {
            MasterData data = GameApp.getServices().getGameData().getMasterByID(masterID);
            MasterUserData userData = GameApp.getServices().getPlayerData().getMasters().get(masterID);
            // A master with no player user data uses the level-0 entry of its level table.
            int level = userData != null ? userData.getLevel() : 0;

            float v = data.getLevels().get(level).getMulByName(masterMultiplierName) * SkillManager.percentToMul(value);
            return SkillManager.mulToPercent(v);
        }
        return value;
    }

    public Object[] getTextParams() {
        return textParams;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Sets the position read back by getIndex; nothing else in this class changes it.
     */
    public void setIndex(int idx) {
        this.index = idx;
    }

}
