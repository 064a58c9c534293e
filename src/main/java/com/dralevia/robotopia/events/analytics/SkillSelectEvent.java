/*
 * Collects a skill choice into params: setAllSkills, setManagerId, setSelectedSkill and
 * setSlotIndex each write their own keys. eventProperties adds progression and geo when
 * AnalyticsEventHelper.buildPayload reads it, and sending goes through canSend, which accepts
 * every event.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;

import org.json.JSONObject;

import app.platform.GameApp;

/**
 * Event for choosing one skill out of the three offered skills,
 * the offered skills are passed as well
 */
public class SkillSelectEvent extends Event implements IAnalyticsEvent {
    /**
     * Being protected, this container can be written by subclasses as well.
     */
    protected final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().put("geo", GameApp.getServices().getSaveManager().getGeo());
    }

    public void setAllSkills(Array<AbstractSkill> skills) {
        if (skills == null) return;
        // Any list other than exactly three skills is ignored. In that case no skill_N keys are
        // written at all, rather than a partial set.
        if (skills.size != 3) return;



        for (int i = 0; i < skills.size; i++) {
            int id = skills.get(i).getId();
            // Keys are one-based: the skill at index 0 goes under skill_1 and index 2 under
            // skill_3.
            params.put("skill_" + (i + 1), id);
        }
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SKILL_SELECT;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setManagerId(String managerId) {
        params.put("manager_id", managerId);
    }

    public void setSelectedSkill(int skillId) {
        params.put("chosen_skill", skillId);
    }

    public void setSlotIndex(int index) {
        params.put("skill_slot", index);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }
}
