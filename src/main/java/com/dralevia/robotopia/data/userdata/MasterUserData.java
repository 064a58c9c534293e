/*
 * Stores a master's id, level, card count and a map of skill levels. Counts change through the add
 * methods or are replaced outright by the setters.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.IntMap;

public class MasterUserData {

    private String id;

    private int level;
    private int cards;

    /**
     * Maps skill id to skill level.
     */
    private final IntMap<Integer> skillsMap = new IntMap<>();

    public void removeSkill(int skillId) {
        int skillIdIndex = skillsMap.findKey(skillId, false, -1);
        if (skillIdIndex == -1) return;
        skillsMap.remove(skillIdIndex);
    }

    public void addCard(int amount) {
        // Adds to the running card count; setCards replaces it instead.
        cards += amount;
    }

    public void addLevel() {
        level++;
    }

    public void addSkill(int skillId, int skillLevel) {
        // put replaces any level already stored for the same skill id.
        skillsMap.put(skillId, skillLevel);
    }

    public int getCards() {
        return cards;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public IntMap<Integer> getSkills() {
        return skillsMap;
    }

    public void setCards(int cards) {
        this.cards = cards;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
