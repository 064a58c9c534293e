package app.text;

/**
 * First part of a composed LocalizationKey name. Each key already ends with "_", because
 * LocalizationKey.find puts nothing between the category and the name. OFFICE is empty: office
 * paper ids already begin with "office_" (office_paper_1 gives OFFICE_PAPER_1_TITLE).
 */
public enum KeyCategory {

    ACHIEVEMENT("ACHIEVEMENT_"),
    BUNKER("BUNKER_"),
    INNER_BUILDING("INNER_BUILDING_"),
    LAB("LAB_"),
    LOG("LOG_"),
    MASTER("MASTER_"),
    MATERIAL("MATERIAL_"),
    MINE("MINE_"),
    MINE_DATA("MINE_DATA_"),
    OFFER("OFFER_"),
    OFFICE(""),
    QUEST("QUEST_"),
    RESEARCH("RESEARCH_"),
    SKILL("SKILL_");

    private final String key;

    KeyCategory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
