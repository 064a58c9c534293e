/*
 * Rebuilds a table of skill bonuses, in percent per string key, each time simulateData runs: when
 * called directly, after master upgrade and skill add or remove events, and during slot
 * simulations. Each run first maps every assigned master to a building and slot, then queues each
 * master's basic and learned skills, sorts them by priority, and lets every skill whose canExecute
 * passes add bonuses through the shared SkillContext. Bonuses are summed per key in mainMap and
 * logged per source in detailedMap, and readers turn a sum into a multiplier with getMulValue. A
 * ManagerLookup override replays the real assignments with one master moved into a chosen slot, so
 * masters can be ranked for that slot. Random skill offers for a master are drawn with rarity
 * weights that depend on the master's own rarity.
 */
package com.dralevia.robotopia.masters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MasterSkillAddEvent;
import com.dralevia.robotopia.events.MasterSkillRemoveEvent;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.firebase.MasterUpgradeEvent;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.Rarity;
import app.ui.skills.SkillSlotRow;
import com.badlogic.gdx.math.MathUtils;

import java.util.Comparator;
import java.util.Iterator;

import app.platform.GameApp;

public class SkillManager implements IObserver {

    public static final int SKILL_ADD_PRICE = 15;
    public static final int SKILL_REMOVE_COMPENSATION_MULTIPLIER = 3;

    /**
     * When not null, fillLookups calls this provider instead of the default one; the seniority
     * simulation sets it and then resets it to null.
     */
    private LookupProvider lookupProviderOverride = null;

    /**
     * Summed bonus per key, in percent, after each boost is scaled by its source master's card
     * boost; every simulateData call clears and rebuilds it.
     */
    private ObjectFloatMap<String> mainMap = new ObjectFloatMap<>();
    /**
     * For each key, one pooled DetailEntry per boost recording the source master, skill and scaled
     * value; simulateData frees all entries back to the pool before clearing the map.
     */
    private ObjectMap<String, Array<DetailEntry>> detailedMap = new ObjectMap<>();

    /**
     * Master id to the id of the building or office lab it works in, refilled by the lookup
     * provider on each run.
     */
    private ObjectMap<String, String> managerBuildingMap = new ObjectMap<>();
    /**
     * Master id to its slot index there; mining segments are stored one lower, so segment 1
     * becomes slot 0.
     */
    private ObjectMap<String, Integer> managerIndexMap = new ObjectMap<>();
    /**
     * Building id to slot index to master id, answering which master sits in a slot; for office
     * assignments it is keyed by the office id, while managerBuildingMap holds the lab id.
     */
    private ObjectMap<String, ObjectMap<Integer, String>> buildingIdSlotToManagerMap = new ObjectMap<>();
    /**
     * Pending skill runs for the current simulateData call, pooled and sorted before execution.
     */
    private Array<PendingSkill> skillsToTry = new Array<>();

    /**
     * Master rarity to percent weights for the rarity of each rolled skill; every table sums to
     * 100.
     */
    private ObjectMap<Rarity, ObjectIntMap> skillsRarityMap = new ObjectMap<>();

    private final Comparator<PendingSkill> skillComparator = new Comparator<PendingSkill>() {
        @Override
        public int compare(PendingSkill o1, PendingSkill o2) {
            // Sorts descending by priority times 1000 plus index: priority 2 with index 5 scores
            // 2005 and runs before priority 1 with index 900 at 1900, and within one priority the
            // higher index runs first; priority order holds only while indexes stay below 1000.
            return (o2.skill.getPriority() * 1000 + o2.skill.getIndex()) - (o1.skill.getPriority() * 1000 + o1.skill.getIndex());
        }
    };
    /**
     * A single context reused for every skill; bind replaces its skill and master before each run.
     */
    private SkillContext skillReporter = new SkillContext(this);
    /**
     * Rebuilds the lookups from the building controllers' actual master assignments.
     */
    private final LookupProvider defaultLookupProvider;

    public SkillManager() {
        // Registration lets the @EventHandler methods below rebuild the data on master upgrades
        // and skill additions or removals.
        EventManager.getInstance().registerObserver(this);

        defaultLookupProvider = new LookupProvider() {
            @Override
            public void apply() {
                // Each master is checked against smelting, crafting, makery, office labs and
                // mining in that order; a null controller is skipped, and a later match overwrites
                // the building and slot set by an earlier one.
                for (String masterId : GameApp.getServices().getPlayerData().getMasters().keys()) {
                    if(GameApp.getServices().getSmeltingController() != null) {
                        if (GameApp.getServices().getSmeltingController().isMasterAssignedToBuilding(masterId)) {
                            final String buildingID = GameApp.getServices().getSmeltingController().getID();
                            int slot = GameApp.getServices().getSmeltingController().getAssignedMasterSlot(masterId);

                            SkillManager.this.managerBuildingMap.put(masterId, buildingID);
                            SkillManager.this.managerIndexMap.put(masterId, slot);

                            // Slot maps are created once per building and only emptied by
                            // fillLookups, so later runs reuse them.
                            if (!SkillManager.this.buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                SkillManager.this.buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<>());
                            }
                            ObjectMap<Integer, String> map = SkillManager.this.buildingIdSlotToManagerMap.get(buildingID);
                            map.put(slot, masterId);
                        }
                    }

                    if(GameApp.getServices().getCraftingController() != null) {
                        if (GameApp.getServices().getCraftingController().isMasterAssignedToBuilding(masterId)) {
                            final String buildingID = GameApp.getServices().getCraftingController().getID();
                            int slot = GameApp.getServices().getCraftingController().getAssignedMasterSlot(masterId);

                            SkillManager.this.managerBuildingMap.put(masterId, buildingID);
                            SkillManager.this.managerIndexMap.put(masterId, slot);

                            if (!SkillManager.this.buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                SkillManager.this.buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<>());
                            }
                            ObjectMap<Integer, String> map = SkillManager.this.buildingIdSlotToManagerMap.get(buildingID);
                            map.put(slot, masterId);
                        }
                    }

                    if(GameApp.getServices().getMakeryController() != null) {
                        if (GameApp.getServices().getMakeryController().isMasterAssignedToBuilding(masterId)) {
                            final String buildingID = GameApp.getServices().getMakeryController().getID();
                            int slot = GameApp.getServices().getMakeryController().getAssignedMasterSlot(masterId);

                            SkillManager.this.managerBuildingMap.put(masterId, buildingID);
                            SkillManager.this.managerIndexMap.put(masterId, slot);

                            if (!SkillManager.this.buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                SkillManager.this.buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<>());
                            }
                            ObjectMap<Integer, String> map = SkillManager.this.buildingIdSlotToManagerMap.get(buildingID);
                            map.put(slot, masterId);
                        }
                    }

                    if(GameApp.getServices().getOfficeController() != null) {
                        if (GameApp.getServices().getOfficeController().isAssignedToAnyLab(masterId)) {
                            // Office masters are stored with the lab id as their building and the
                            // lab index as slot, but the slot lookup is keyed by the office id.
                            final String labID = GameApp.getServices().getOfficeController().getAssignMasterLabID(masterId);
                            final String buildingID = GameApp.getServices().getOfficeController().getID();
                            final int slot = GameApp.getServices().getOfficeController().getAssignMasterLabIndex(masterId);
                            SkillManager.this.managerBuildingMap.put(masterId, labID);
                            SkillManager.this.managerIndexMap.put(masterId, slot);

                            if (!SkillManager.this.buildingIdSlotToManagerMap.containsKey(buildingID)) {
                                SkillManager.this.buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<>());
                            }
                            ObjectMap<Integer, String> map = SkillManager.this.buildingIdSlotToManagerMap.get(buildingID);
                            map.put(slot, masterId);
                        }
                    }

                    // Mining segments count from 1, so segment 3 is stored as slot 2 in both the
                    // slot map and the reverse lookup.
                    MiningBuildingController buildingController = GameApp.getServices().getMiningBuildingManager().findByMasterId(masterId);
                    if(buildingController != null) {
                        String buildingID = buildingController.getMineAreaData().getId();
                        SkillManager.this.managerIndexMap.put(masterId, buildingController.getSegment() - 1);
                        SkillManager.this.managerBuildingMap.put(masterId, buildingID);
                        if (!SkillManager.this.buildingIdSlotToManagerMap.containsKey(buildingID)) {
                            SkillManager.this.buildingIdSlotToManagerMap.put(buildingID, new ObjectMap<>());
                        }
                        ObjectMap<Integer, String> map = SkillManager.this.buildingIdSlotToManagerMap.get(buildingID);
                        map.put(buildingController.getSegment() - 1, masterId);

                    }
                }
            }
        };

        // Rarity tables must be ready before any skill roll reads them.
        initSkillProbabilities();
    }

    /**
     * Empties both master maps and every building's slot map, keeping the per-building maps
     * themselves, then fills them from the override if one is set, otherwise from the default
     * provider.
     */
    private void fillLookups() {
        managerBuildingMap.clear();
        managerIndexMap.clear();
        for(String buildingId : buildingIdSlotToManagerMap.keys().toArray()) {
            buildingIdSlotToManagerMap.get(buildingId).clear();
        }

        if(lookupProviderOverride != null) {
            lookupProviderOverride.apply();
            return;
        }
        defaultLookupProvider.apply();
    }

    /**
     * Returns the master id in the given slot, or null when the building has no slot map or the
     * slot is empty.
     */
    private String getManagerAt(String id, int slot) {
        if(!buildingIdSlotToManagerMap.containsKey(id)) {
            return null;
        }

        ObjectMap<Integer, String> map = buildingIdSlotToManagerMap.get(id);
        return map.get(slot);
    }

    /**
     * Weights are percent chances for common, rare and epic skills; a higher master rarity shifts
     * chance from common toward rare and epic.
     */
    private void initSkillProbabilities() {
        ObjectIntMap<Rarity> skillsCommon = new ObjectIntMap<>();
        skillsCommon.put(Rarity.COMMON, 80);
        skillsCommon.put(Rarity.RARE, 19);
        skillsCommon.put(Rarity.EPIC, 1);

        skillsRarityMap.put(Rarity.COMMON, skillsCommon);

        ObjectIntMap<Rarity> skillsRare = new ObjectIntMap<>();
        skillsRare.put(Rarity.COMMON, 60);
        skillsRare.put(Rarity.RARE, 37);
        skillsRare.put(Rarity.EPIC, 3);

        skillsRarityMap.put(Rarity.RARE, skillsRare);

        ObjectIntMap<Rarity> skillsEpic = new ObjectIntMap<>();
        skillsEpic.put(Rarity.COMMON, 50);
        skillsEpic.put(Rarity.RARE, 45);
        skillsEpic.put(Rarity.EPIC, 5);

        skillsRarityMap.put(Rarity.EPIC, skillsEpic);
    }

    private void putToTryArray(AbstractSkill skill, String masterId) {
        // The pool keeps up to 100 freed PendingSkill objects for reuse; simulateData frees each
        // one after its skill has run.
        PendingSkill pendingSkill = Pools.get(PendingSkill.class, 100).obtain();
        pendingSkill.skill = skill;
        pendingSkill.masterId = masterId;
        skillsToTry.add(pendingSkill);
    }

    /**
     * Scales the amount by the source master's card boost before adding it, so 10 with a card
     * boost of 50 for that master adds 10 × 1.5 = 15; a zero amount returns early and leaves no
     * detail entry.
     */
    public void boostKeyValue(AbstractSkill parentSkill, String srcMasterId,  String key, float multiplier) {
        if(multiplier == 0) return;
        float totalValue = multiplier;
        // The card boost is read from mainMap as it stands mid-run, so only card boosts added by
        // skills that executed earlier in the sorted order take effect.
        float cardBoost = mainMap.get(SkillKeys.cardBoost.forCard(srcMasterId), 0f);

        float boost = percentToMul(cardBoost);
        totalValue*=boost;

        mainMap.getAndIncrement(key, 0f, totalValue);

        // A key's detail list is created on its first boost and kept until the next simulateData.
        if(!detailedMap.containsKey(key)) {
            detailedMap.put(key, new Array<>());
        }
        Array<DetailEntry> list = detailedMap.get(key);
        DetailEntry detailEntry = Pools.obtain(DetailEntry.class);
        detailEntry.set(srcMasterId, parentSkill, totalValue);
        list.add(detailEntry);
    }

    /**
     * Ranks every master by the multiplier the given slot would get with that master placed there:
     * each master triggers a full simulateData under a ManagerLookup override, then the slot's key
     * is read and results are sorted highest first.
     */
    public Array<SkillResult> generateBuildingSlotSimulationSeniorityResult(String buildingId, int slot) {
        Array<SkillResult> finalResult = new Array<>();

        ManagerLookup lookupProvider = new ManagerLookup();
        setLookupProvider(lookupProvider);

        for (String masterId : GameApp.getServices().getPlayerData().getMasters().keys().toArray()) {
            lookupProvider.configure(masterId, buildingId, slot);
            simulateData();

            float mul = 0f;
            // Office lab slots use the office key by slot index; every other building uses the
            // slot production key for that building and slot.
            if(GameApp.getServices().getOfficeController() != null && GameApp.getServices().getOfficeController().containsLab(buildingId)) {
                mul = getMulValue(SkillKeys.office.forIndex(slot));
            }else {
                mul = getMulValue(SkillKeys.slotProduction.forSlot(buildingId, slot));
            }
            finalResult.add(new SkillResult(masterId, mul));
        }
        finalResult.sort( new Comparator<SkillResult>() {
            @Override
            public int compare(SkillResult o1, SkillResult o2) {
                // Negating the compare orders results from highest multiplier to lowest.
                return -Float.compare(o1.multiplier, o2.multiplier);
            }
        });

        // Clearing the override and rebuilding puts the real assignments back into mainMap and
        // fires SkillMultipliersUpdated, since the loop left the last simulated placement in
        // place.
        setLookupProvider(null);
        onManagerSituationChange();
        return finalResult;
    }
    /**
     * One ranking entry; key holds the master id.
     */
    public static class SkillResult {
        public String key;
        public float multiplier;

        public SkillResult(String key, float multiplier) {
            this.key = key;
            this.multiplier = multiplier;
        }
    }

    /**
     * Groups skills that are not hidden and unlock at or below the player's level by rarity, then
     * draws three, taking each from its chosen rarity list so none repeats.
     */
    public Array<AbstractSkill> generateSkillsForMaster(MasterData masterData) {
        Array<AbstractSkill> skillsOut = new Array<>();

        Array<AbstractSkill> commonSkills = new Array<>();
        Array<AbstractSkill> rareSkills = new Array<>();
        Array<AbstractSkill> epicSkills = new Array<>();

        for(AbstractSkill skill : GameApp.getServices().getGameData().getSkillMap().values()) {
            if(skill.isHidden()) continue;

            if (skill.getLevel() <= GameApp.getServices().getPlayerData().getLevel()) {
                if (skill.getRarity() == Rarity.COMMON) {
                    commonSkills.add(skill);
                } else if (skill.getRarity() == Rarity.RARE) {
                    rareSkills.add(skill);
                } else if (skill.getRarity() == Rarity.EPIC) {
                    epicSkills.add(skill);
                }
            }
        }

        // roll three skills, the rarity chances depending on the master's own rarity
        for(int i = 0;i<3;i++) {
            // random(0, 100) includes both ends, giving 101 outcomes: for a common master 0 picks
            // epic, 1 to 19 rare and 20 to 100 common.
            int prob = MathUtils.random(0, 100);
            int epicProb = skillsRarityMap.get(masterData.getRarity()).get(Rarity.EPIC, 0);
            int rareProb = skillsRarityMap.get(masterData.getRarity()).get(Rarity.RARE, 0);
            int commonProb = skillsRarityMap.get(masterData.getRarity()).get(Rarity.COMMON, 0);

            if(prob >= 0 && prob < epicProb) {
                AbstractSkill skill = epicSkills.random();
                // Removing the drawn skill keeps later draws of the same rarity from offering it
                // again.
                epicSkills.removeValue(skill, false);
                skillsOut.add(skill);
            }else if(prob >= epicProb && prob < epicProb + rareProb) {
                AbstractSkill skill = rareSkills.random();
                rareSkills.removeValue(skill, false);
                skillsOut.add(skill);
            }else {
                AbstractSkill skill = commonSkills.random();
                commonSkills.removeValue(skill, false);
                skillsOut.add(skill);
            }
        }

        return skillsOut;
    }

    /**
     * The paid roll offers skills for the master's empty slot in the skill-select dialog, where the
     * player chooses one (a pool preset through setSkillPool, as the tutorial does, is offered
     * first); the chosen skill goes into the slot and is shown on the source row.
     */
    public void rollSkill(MasterData masterData, int slot, SkillSlotRow source) {
        GameApp.getServices().getDialogManager().showMasterSkillSelect(masterData, slot, source);
    }

    /**
     * Returns -1 when the master has no slot in the current lookups.
     */
    public int getManagerSlot(String masterId) {
        if(!managerIndexMap.containsKey(masterId)) {
            return -1;
        }
        return managerIndexMap.get(masterId);
    }


    /**
     * Rebuilds the bonus data from the current assignments and then tells observers that
     * multipliers changed.
     */
    public void onManagerSituationChange() {
        simulateData();
        EventManager.getInstance().quickFire(SkillMultipliersUpdated.class);
    }

    public void simulateData() {

        // Lookups come first because skills ask the context for their master's building and slot
        // while executing.
        fillLookups();

        ObjectMap<String, MasterUserData> masters = GameApp.getServices().getPlayerData().getMasters();
        mainMap.clear();
        skillsToTry.clear();
        // Detail entries go back to the pool before the map is cleared, since clearing alone would
        // drop them.
        for(String key : detailedMap.keys()) {
            for(DetailEntry entry : detailedMap.get(key)) {
                Pools.free(entry);
            }
        }
        detailedMap.clear();

        for(String masterId : masters.keys().toArray()) {
            // Each master contributes its basic skills from game data and then its learned skills
            // from user data; learned ids with no matching skill are skipped.
            for(AbstractSkill skill : GameApp.getServices().getGameData().getMasterByID(masterId).getBasicSkills()) {
                putToTryArray(skill, masterId);
            }

            for(Integer key : masters.get(masterId).getSkills().values()) {
                AbstractSkill skill = GameApp.getServices().getGameData().getSkillById(key);
                if(skill == null) continue;

                putToTryArray(skill, masterId);
            }
        }

        // Sorting fixes execution order, which matters because values such as card boosts are read
        // back from mainMap by later boosts.
        skillsToTry.sort(skillComparator);


        for(PendingSkill pendingSkill : skillsToTry) {
            AbstractSkill skill = pendingSkill.skill;
            // The shared context is rebound before each run so boosts are credited to this skill
            // and master.
            skillReporter.bind(skill, pendingSkill.masterId);
            skillReporter.tryExecute();

            // Only the PendingSkill wrapper is freed; the skill objects come from game data and
            // are not pooled here.
            Pools.free(pendingSkill);
        }

    }

    public static int mulToPercent(float mul) {
        return IdleTimeUtils.toPercent(mul);
    }

    /**
     * Converts a percent bonus to a factor: 25 gives 1.25, 0 gives 1 and -100 gives 0.
     */
    public static float percentToMul(float percent) {
        return (percent / 100f) + 1f;
    }

    public ObjectMap<String, Array<DetailEntry>> getDetailedMap() {
        return detailedMap;
    }
    public String getManagerBuilding(String masterId) {
        return managerBuildingMap.get(masterId);
    }

    /**
     * Truncates the sum to whole percent before converting, so 12.7 gives 1.12; a sum below -100
     * percent would give a negative factor, which is returned as 0.
     */
    public float getMulValue(String key) {
        float valuePercent = getPercentValue(key);

        float mul = percentToMul(valuePercent);
        if(mul < 0f) {
            return 0f;
        }
        return mul;
    }

    public int getPercentValue(String key) {
        // Keys with no boost read as 0; the cast drops any fraction toward zero, so -3.5 becomes
        // -3.
        return (int) mainMap.get(key, 0f);
    }

    public ObjectMap<Rarity, ObjectIntMap> getSkillsRarityMap() {
        return skillsRarityMap;
    }

    /**
     * Record of one boost; key holds the source master id, and reset clears the fields before the
     * entry goes back to the pool.
     */
    public static class DetailEntry implements Pool.Poolable {
        public String key;
        public AbstractSkill skill;
        public float value;

        public void set(String key, AbstractSkill skill, float value) {
            this.key = key;
            this.skill = skill;
            this.value = value;
        }

        @Override
        public void reset() {
            this.key = null;
            this.skill = null;
            this.value = 0f;
        }
    }

    /**
     * Pairs a skill with the master it runs for, pooled for each simulateData run.
     */
    public static class PendingSkill implements Pool.Poolable {
        public AbstractSkill skill;
        public String masterId;

        @Override
        public void reset() {
            this.skill = null;
            this.masterId = null;
        }
    }


    /**
     * Each of these events triggers a full rebuild and a SkillMultipliersUpdated notification.
     */
    @EventHandler
    public void onMasterCardUpgrade(MasterUpgradeEvent event) {
        onManagerSituationChange();
    }

    @EventHandler
    public void onMasterSkillAddEvent(MasterSkillAddEvent event) {
        onManagerSituationChange();
    }

    @EventHandler
    public void onMasterSkillRemoveEvent(MasterSkillRemoveEvent event) {
        onManagerSituationChange();
    }

    /**
     * The view a skill gets while executing: it carries the bound skill and master, sends boosts
     * to boostKeyValue under that pair, and answers lookups from the manager's current maps.
     */
    public class SkillContext {
        private AbstractSkill skill;
        private String masterId;
        private SkillManager manager;


        protected SkillContext(SkillManager manager) {
            this.manager = manager;
        }

        /**
         * canExecute receives the manager and master id, while execute receives this context so it
         * can call boost.
         */
        protected void tryExecute() {
            if(skill.canExecute(manager, masterId)) {
                skill.execute(this);
            }
        }

        protected void bind(AbstractSkill skill, String masterId) {
            this.skill = skill;
            this.masterId = masterId;
        }

        public void boost(String key, float multiplier) {
            manager.boostKeyValue(skill, masterId, key, multiplier);
        }

        /**
         * Returns the master in a building slot through the building slot lookup, or null.
         */
        public String getManagerAt2(String id, int slot) {
            return manager.getManagerAt(id, slot);
        }

        /**
         * Building or lab id of the bound master, or null when it has none.
         */
        public String getBuilding() {
            return manager.getManagerBuilding(getMasterId());
        }


        /**
         * Slot of the bound master, or -1 when unassigned.
         */
        public int getSlot() {
            return manager.getManagerSlot(getMasterId());
        }


        public String getMasterId() {
            return masterId;
        }


        public SkillManager getManager() {
            return manager;
        }
    }

    /**
     * Passing null returns fillLookups to the default provider.
     */
    public void setLookupProvider(LookupProvider lookupProviderOverride) {
        this.lookupProviderOverride = lookupProviderOverride;
    }

    // default lookups, then the configured master moved into the given building slot
    class ManagerLookup implements LookupProvider{
        public int slot;
        private String buildingId;
        public String masterId = null;
        @Override
        public void apply() {
            // Real assignments come first, then the target building's current master is unassigned
            // and the configured master is placed in the target slot.
            SkillManager.this.defaultLookupProvider.apply();

            // findKey matches by value with equals and returns the first master whose building is
            // the target id, or null; removing that master makes the target appear vacant.
            String currentBuilding = SkillManager.this.managerBuildingMap.findKey(buildingId, false);
            if(currentBuilding != null) {
                SkillManager.this.managerBuildingMap.remove(currentBuilding);
                SkillManager.this.managerIndexMap.remove(currentBuilding);
            }

            SkillManager.this.managerBuildingMap.remove(masterId);
            SkillManager.this.managerIndexMap.remove(masterId);

            // Only the master-to-building and master-to-slot maps change; the building slot lookup
            // still holds the real assignments, so getManagerAt2 answers from those.
            SkillManager.this.managerBuildingMap.put(masterId, buildingId);
            SkillManager.this.managerIndexMap.put(masterId, slot);
        }

        /**
         * Sets the master and target slot used by the next apply; the seniority simulation calls
         * it once per master before simulateData.
         */
        public void configure(String masterId, String buildingId, int slot) {
            this.masterId = masterId;
            this.slot = slot;
            this.buildingId = buildingId;
        }
    }

    /**
     * Called by fillLookups after it empties the lookups; an implementation must refill them.
     */
    public interface LookupProvider {
        void apply();
    }
}
