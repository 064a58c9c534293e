/*
 * Lists the player stats that can be recorded, each carrying a lowercase snake_case label, equal
 * to its constant name, that getLabel returns.
 */
package app.analytics;

public enum PlayerStat {

    COINS("coins"),
    CRYSTAL("crystal"),
    TOKENS("tokens"),
    LEVEL("level"),
    SMELTING_SLOT_COUNT("smelting_slot_count"),
    MAKERY_SLOT_COUNT("makery_slot_count"),
    CRAFTING_SLOT_COUNT("crafting_slot_count"),
    CURRENT_MINE_BLD_COUNT("current_mine_bld_count"),
    ASSIGNED_MANAGER_COUNT("assigned_manager_count"),
    ;
    private final String label;

    PlayerStat(String label){this.label = label;}

    public String getLabel(){return label;}
}
