/*
 * Builds the concrete quest object for a QuestData entry by matching its type string against a
 * fixed set of identifiers, and returns null for any type it does not recognise. Each branch
 * passes the same QuestData to the chosen constructor, which reads its own fields from the custom
 * data. Types prefixed lte_ go to classes from the lte.kansas quests package.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.lte.kansas.quests.DummyQuest;
import com.dralevia.robotopia.lte.kansas.quests.KansasRobotPartQuest;
import com.dralevia.robotopia.lte.kansas.quests.LTEBuildMineQuest;
import com.dralevia.robotopia.lte.kansas.quests.LTEGainResourceQuest;
import com.dralevia.robotopia.lte.kansas.quests.LTEHaveCoinsQuest;
import com.dralevia.robotopia.lte.kansas.quests.LTEHaveMiningBuildingQuest;

public class QuestFactory {


    /**
     * The type must be non-null, because each test calls equals on it. The comparison is exact and
     * case-sensitive, so the hyphenated make-mining-station differs from names that use
     * underscores. Each type string appears once, so the order of the tests does not change the
     * result. Callers get null rather than an exception for an unknown type and must check for it
     * before use. Adding a new quest kind means adding a branch here.
     */
    public static AbstractQuest createQuest(QuestData questData) {

        if(questData.getType().equals("gain_resources")) {
            return new GainResourceQuest(questData);
        } else if(questData.getType().equals("repair_mine_area")) {
            return new BuildMineAreatQuest(questData);
        } else if(questData.getType().equals("make-mining-station")) {
            return new MakeMiningStationQuest(questData);
        } else if(questData.getType().equals("clear_mine_area")) {
            return new ClearMineAreaQuest(questData);
        } else if(questData.getType().equals("office")) {
            return new OfficeQuest(questData);
        } else if(questData.getType().equals("have_coins")) {
            return new HaveCoinsQuest(questData);
        } else if(questData.getType().equals("have_mining_building")) {
            return  new HaveMiningBuildingQuest(questData);
        } else if(questData.getType().equals("mining_station_amount_level")) {
            return new HaveMiningBuildingAmountLevelQuest(questData);
        } else if(questData.getType().equals("mining_station_level")) {
            return new MiningBuildingLevelQuest(questData);
        } else if(questData.getType().equals("assign_master")) {
            return new AssignMasterQuest(questData);
        } else if(questData.getType().equals("sell_material")) {
            return new SellResurceQuest(questData);
        } else if(questData.getType().equals("inner_building_level")) {
            return new HaveTelroNorLevelQuest(questData);
        } else if(questData.getType().equals("unlock_research")) {
            return new UnlockResearchQuest(questData);
        } else if(questData.getType().equals("contract")) {
            return new ContractQuest(questData);
        } else if(questData.getType().equals("import")) {
            return new ImporttQuest(questData);
        } else if(questData.getType().equals("bunker_floor")) {
            return new BunkerFloorQuest(questData);
        } else if(questData.getType().equals("bunker_item")) {
            return new BunkerItemQuest(questData);
        } else if(questData.getType().equals("lte_gain_resources")) {
            return new LTEGainResourceQuest(questData);
        } else if(questData.getType().equals("lte_dummy_quest")) {
            return new DummyQuest(questData);
        } else if(questData.getType().equals("lte_build_mine_area")) {
            return new LTEBuildMineQuest(questData);
        } else if(questData.getType().equals("lte_have_mining_building")) {
            return new LTEHaveMiningBuildingQuest(questData);
        } else if(questData.getType().equals("lte_have_coins")) {
            return  new LTEHaveCoinsQuest(questData);
        } else if(questData.getType().equals("lte_robot_part")) {
            return new KansasRobotPartQuest(questData);
        }

        // Reached for any type not listed above, including an empty string.
        return null;
    }

}
