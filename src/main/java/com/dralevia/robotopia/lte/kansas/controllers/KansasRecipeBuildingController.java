/*
 * Runs the event's recipe production building: it seeds and restores per-slot user data, builds
 * one slot controller per saved slot, and drives the building's panel and scene actor. It also
 * keeps slot speeds in step with boosters and assigned masters. Slot data flows from initData into
 * initProductionSlot, which creates controllers, binds them to the panel and sets their unlock
 * price, level and duration from a fixed table indexed by slot count. At load, addSlotsToSimulator
 * turns filled slots into offline producers, and onSimulatorFinishEvent maps each result back to
 * its slot by position to restart, stop or re-time it. Booster timers, slot-unlock timers, level
 * changes and warehouse changes arrive as bus events and are forwarded to the slots.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.temporary.BoosterTempData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.events.DummyQuestEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.KansasRecipeBuildingUserData;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;
import com.dralevia.robotopia.lte.kansas.ui.menu.LTEProductionPage;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import app.platform.GameApp;
import kansas.scene.KansasRecipeSmeltingActor;
import simulation.Producer;
import app.production.RecipeSlot;
import com.badlogic.gdx.graphics.g2d.Batch;

public class KansasRecipeBuildingController extends RecipeBuildingController<KansasRecipeBuildingUserData> {

    /**
     * Upper bound on slot count; unlockNewSlot stops appending locked slots once it is reached,
     * and it equals the 15 entries of the unlock table, which keeps the getSlotUnlock getters in
     * range.
     */
    private final int MAX_SLOTS_AMOUNT = 15;

    private LTEProductionPage productionPage;

    /**
     * slot unlock data array
     */
    private Array<SlotUnlockData> slotUnlockDataList;

    public KansasRecipeBuildingController() {

        productionPage = GameApp.getLteState().getLteUi().getProductionPage();
        // The page gets this controller before any producer is registered below.
        productionPage.init(this);

        addSlotsToSimulator(Producer.ProductionType.CRAFTING);
    }


    /**
     * Fills the unlock table in slot order: slot number n reads entry n-1 through the
     * getSlotUnlock getters, giving its coin price, the required event level and its unlock
     * duration. The first entry belongs to the starting empty slot and costs nothing; from the
     * 11th entry on, the level stays at 11 and the duration at 18000 while only the price rises.
     */
    private void initSlotUnlockData() {

        slotUnlockDataList.add(new SlotUnlockData(0, 0, 0));
        slotUnlockDataList.add(new SlotUnlockData(100, 2, 10));
        slotUnlockDataList.add(new SlotUnlockData(4000, 3, 300));
        slotUnlockDataList.add(new SlotUnlockData(35000, 4, 3000));
        slotUnlockDataList.add(new SlotUnlockData(320000, 5, 6000));
        slotUnlockDataList.add(new SlotUnlockData(1200000, 6, 9000));
        slotUnlockDataList.add(new SlotUnlockData(1800000, 7, 12000));
        slotUnlockDataList.add(new SlotUnlockData(3000000, 8, 15000));
        slotUnlockDataList.add(new SlotUnlockData(5000000, 9, 18000));
        slotUnlockDataList.add(new SlotUnlockData(7500000, 10, 18000));
        slotUnlockDataList.add(new SlotUnlockData(10000000, 11, 18000));

        slotUnlockDataList.add(new SlotUnlockData(11000000, 11, 18000));
        slotUnlockDataList.add(new SlotUnlockData(12000000, 11, 18000));
        slotUnlockDataList.add(new SlotUnlockData(13000000, 11, 18000));
        slotUnlockDataList.add(new SlotUnlockData(15000000, 11, 18000));
    }


    /**
     * Makes sure the first recipe of the event recipe list is unlocked; the equals-based contains
     * check keeps a reload or reset from adding it twice.
     */
    private void unlockFirstRecipe() {
        String id = GameApp.getLteState().getGameData().getRecipesList().first().getId();
        if (!data.getUnlockedRecipesArray().contains(id, false)) {
            data.unlockNewRecipe(id);
        }
    }

    @Override
    public void addBooster(String boostId, float multiplier, long endTime, boolean init, boolean silent) {
        // After the base class registers the booster, the scene actor is told; silent passes
        // through unchanged, so checkBoost restores with true and startBoost starts with false.
        super.addBooster(boostId, multiplier, endTime, init, silent);
        ((KansasRecipeSmeltingActor) renderer).onVisibilityChanged(silent);
    }

    @Override
    public void addMasterToSlot(String masterId, int slotIndex) {
        // Both findAndRemove calls run before the assignment, so this master is taken out of other
        // slots and out of the mining building first; speeds are then recomputed because a master
        // changes its slot's speed factor.
        findAndRemoveMaterFromSlot(masterId);
        GameApp.getLteState().getLteWorld().findAndRemoveMasterFromMiningBuillding(masterId);

        RecipeSlot slot = this.getSlots().get(slotIndex);

        slot.assignMaster(masterId);
        updateSlotsSpeedMultipliers(true);

        GameApp.getServices().getSaveManager().save();
    }

    @Override
    public void addSlotsToSimulator() {
        addSlotsToSimulator(Producer.ProductionType.CRAFTING);
    }

    @Override
    protected void checkBoost() {
        if (hasActiveBooster()) {
            ((RepairBuildingGroup) ui).setBoosted(true);
            // The remaining time is in seconds; multiplying by 1000L in long arithmetic gives the
            // wall-clock end in ms, e.g. 90 s left yields now + 90000. Passing init false and
            // silent true re-applies a booster that was active before.
            long endTime = System.currentTimeMillis() + getActiveBoosterRemainingTime() * 1000L;
            addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), endTime, false, true);
        } else {
            ((RepairBuildingGroup) ui).setBoosted(false);
        }
    }

    @Override
    public void clicked() {
        // While the building is still in repair mode a click opens nothing.
        if (!isInRepairMode()) {
            GameApp.getLteState().getLteUi().selectProduction();
        }
    }

    @Override
    public void endBoost() {
        // removeBoost reads the active booster ID, so it must run before the ID is cleared below;
        // the save and forceSave pair follows, as after other state changes in this building.
        removeBoost(data.getActiveBoosterID());

        data.setActiveBoosterID(null);

        ((RepairBuildingGroup) ui).setBoosted(false);

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    protected void initData() {
        // The getSlotUnlock getters read this table, so it must be built before slots are
        // initialised.
        slotUnlockDataList = new Array<>();
        initSlotUnlockData();

        data = (KansasRecipeBuildingUserData) GameApp.getLteState().getLteManager().getLteUserData().getRecipeBuildingUserData(getID());
        // A building with no saved slots is new: it gets the first recipe plus one empty and one
        // locked slot, the same seed that recreateData uses.
        if (data.getSlots().size == 0) {
            unlockFirstRecipe();
            data.addSlot(RecipeSlot.SlotState.EMPTY);
            data.addSlot(RecipeSlot.SlotState.LOCKED);
        }
    }


    @Override
    protected void initProductionSlot(SlotUserData slotData, int slotIndex) {
        KansasRecipeSlotController slot = new KansasRecipeSlotController(this, slotData, getSlotUnlockTimerKey(), slotIndex);

        SlotListener listener = new SlotListener(this, slot, slotData);
        // These callbacks mirror the slot's running or halted state into its panel row.
        slot.bind(listener, new RecipeSlot.Callbacks() {
            @Override
            public void onRunning() {
                ((RepairBuildingGroup) KansasRecipeBuildingController.this.ui).setSlotActive(slot, true);
            }

            @Override
            public void onHalted() {
                ((RepairBuildingGroup) KansasRecipeBuildingController.this.ui).setSlotActive(slot, false);
            }
        });

        // The slot is appended before the price lookup below, so getSlotUnlockPrice reads the
        // entry for this slot's own position: the second slot sees size 2 and entry 1, price 100,
        // level 2, time 10.
        getSlots().add(slot);

        ((RepairBuildingGroup) ui).updateSlots(getSlots());

        slot.getView().setCoinsAmount(getSlotUnlockPrice());

        // Only locked slots compare their required level with the event level.
        if (slot.getState() == RecipeSlot.SlotState.LOCKED) {
            slot.updateUnlockState(getSlotUnlockLevel());
        }

        slot.setLockDuration(getSlotUnlockTime());
        // A slot with a saved recipe gets its panel row back, shown active unless the save marked
        // it stopped.
        if (slotData.getRecipeId() != null) {
            ((RepairBuildingGroup) ui).addSlot(slot);
            ((RepairBuildingGroup) ui).setSlotActive(slot, !slotData.isStopped());
        }

        slot.getView().setType(Producer.ProductionType.SMELTING);
    }

    @Override
    protected void initRenderer() {
        // The actor is subclassed so that each rendered frame also repositions the floating UI
        // over the building.
        renderer = new KansasRecipeSmeltingActor(this) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                KansasRecipeBuildingController.this.updateUIPosition();
            }
        };
        // Placed 200 units to the right of the base building's renderer, measured from its x plus
        // getWidth2.
        renderer.setOffsetX(GameApp.getLteState().getLteWorld().getLteBaseBuildingController().getRenderer().getX() +
            GameApp.getLteState().getLteWorld().getLteBaseBuildingController().getRenderer().getWidth2() + 200);
    }

    @Override
    protected void initUI() {
        // Sized to its preferred size before being added to the LTE above-ground building layer;
        // repair mode then decides between the repair button and the details layout.
        ui = new RepairBuildingGroup(this);

        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getServices().getGameUI().addLTEUpGroundBuildingUI(ui);

        if (isInRepairMode()) {
            ((RepairBuildingGroup) ui).showRepairButton();
        } else {
            ((RepairBuildingGroup) ui).showDetailsLayout();
        }
    }

    @EventHandler
    public void onLevelChange(LTELevelChangeEvent event) {
        // Each locked slot is checked again against getSlotUnlockLevel, which reads the table
        // entry for the last slot position.
        for (int i = 0; i < getSlots().size; i++) {
            if (getSlots().get(i).getState() == RecipeSlot.SlotState.LOCKED) {
                getSlots().get(i).updateUnlockState(getSlotUnlockLevel());
            }
        }
    }

    @EventHandler(context = GameContext.LTE)
    @Override
    public void onSimulatorFinishEvent(SimulatorFinishEvent event) {
        // workerCount on a crafting producer holds the slot position assigned in
        // addSlotsToSimulator, so it serves as the index into getSlots below.
        for (Producer producer : event.getThroughputs()) {
            // check if it belongs to suitable producer
            if (producer.getOwner() == Producer.ProductionType.CRAFTING) {

                // if it is paused, check whether it has enough materials
                if (producer.paused) {
                    // A paused producer restarts only if the warehouse holds at least the needed
                    // amount of every ingredient; one shortfall, e.g. 3 in stock against 5 needed,
                    // leaves hasMaterials false and stops the slot.
                    boolean hasMaterials = true;

                    // check if has enough materials
                    for (ObjectIntMap.Entry input : producer.inputs) {
                        int available = GameApp.getLteState().getLteWorld().getWarehouseProvider().getMaterialAmount((String) input.key);
                        if (available < input.value) {
                            hasMaterials = false;
                        }
                    }

                    if (hasMaterials) {
                        getSlots().get(producer.workerCount).startProduction();
                    } else {
                        getSlots().get(producer.workerCount).stopProduction();
                    }
                } else {

                    // A running producer carries simulated progress in seconds; the slot is
                    // stopped, its start time moved back by that progress, e.g. 30 gives 30000 ms
                    // before now, and then rebound to a fresh production timer so it resumes where
                    // the simulation left it.
                    getSlots().get(producer.workerCount).stopProduction();

                    long startTime = System.currentTimeMillis() - (long) (producer.progress / 1f * 1000);
                    getSlots().get(producer.workerCount).setStartTime(startTime);
                    getSlots().get(producer.workerCount).setStopped(false);
                    getSlots().get(producer.workerCount).bindProductionTimer();

                    GameApp.getServices().getSaveManager().save();
                }
            }
        }
    }

    @EventHandler
    @Override
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // The slot unlock timer key contains the building ID, so only this building's unlock timer
        // completes a slot here.
        if (event.getTimerKey().equals(getSlotUnlockTimerKey())) {
            unlockNewSlot();
        }

        // The booster key is built from the active booster ID, so it is compared only while a
        // booster is active.
        if (hasActiveBooster()) {
            if (event.getTimerKey().equals(getBoosterTimerKey(data.getActiveBoosterID()))) {
                endBoost();
            }
        }
    }

    /**
     * Called from process; each slot checks whether its own production has completed.
     */
    protected void processSlots() {
        for (int i = 0; i < getSlots().size; i++) {
            getSlots().get(i).checkCompletion();
        }
    }

    /**
     * Rebuilds the building from scratch: old slot controllers get their timers cancelled and
     * panel rows reset before the list is cleared, so none is left running behind the new slots.
     */
    public void recreateData() {

        for (RecipeSlot slot : getSlots()) {
            ((KansasRecipeSlotController) slot).cancelTimer();
            // the panel forgets the slot's row, so the new day's panel reads "no production" again
            ((RepairBuildingGroup) ui).resetSlot(slot);
        }
        getSlots().clear();

        // Data is reset and seeded with the same first recipe and empty/locked slot pair as a new
        // building in initData.
        data.reset();
        unlockFirstRecipe();
        data.addSlot(RecipeSlot.SlotState.EMPTY);
        data.addSlot(RecipeSlot.SlotState.LOCKED);

        // The index is increased before each call, so the slots here are numbered from 1.
        int index = 0;
        for (SlotUserData slotData : ((KansasRecipeBuildingUserData) data).getSlots()) {
            index += 1;
            initProductionSlot(slotData, index);
        }

        // The production page is rebuilt from the new slots, and the building returns to showing
        // its repair button.
        GameApp.getLteState().getLteUi().getProductionPage().clearSlots();
        GameApp.getLteState().getLteUi().getProductionPage().initSlots();

        ((RepairBuildingGroup) ui).showRepairButton();
    }

    @Override
    public void removeBoost(String boostId) {
        // After the base class drops the booster, the scene actor is reset.
        super.removeBoost(boostId);
        ((KansasRecipeSmeltingActor) renderer).onReset();
    }

    /**
     * Repairs the building: announces the repair on the event bus, plays a sound, marks the data
     * repaired, switches the panel to its details layout, deactivates the actor, reports the
     * "build_lte_production" quest step and spawns a boost effect at the building.
     */
    public void repair() {
        RepairBuildingEvent repairBuildingEvent = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
        repairBuildingEvent.setBuildingId(getID());
        EventManager.getInstance().fireEvent(repairBuildingEvent);

        GameApp.getServices().getAudio().postGlobalEvent(1449274035L);

        data.repair();

        ((RepairBuildingGroup) ui).showDetailsLayout();

        ((KansasRecipeSmeltingActor) renderer).setActive(false);
        DummyQuestEvent dqe = EventManager.getInstance().obtainEvent(DummyQuestEvent.class);
        dqe.setParam("build_lte_production");
        EventManager.getInstance().fireEvent(dqe);

        // The effect sits at x plus half of getWidth2 and 170 units above the actor's y.
        GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-building-boost", EffectsManager.RenderLayer.LTE_FRONT, renderer.getX() + renderer.getWidth2() / 2, renderer.getY() + 170);
    }

    @Override
    public void setProductionSpeed(boolean updateUI) {
        // The base speed comes from the event world rather than a building level; every slot speed
        // is then recomputed from it.
        productionSpeed = GameApp.getLteState().getLteWorld().getProductionBuildingSpeed();
        updateSlotsSpeedMultipliers(updateUI);
    }

    @Override
    public void startBoost(String boostId) {
        // The ID must be stored first, because the booster lookup and getActiveBoostMultiplier
        // below read it from data.
        data.setActiveBoosterID(boostId);

        ((RepairBuildingGroup) ui).setBoosted(true);

        BuildingBoosterData boosterData = GameApp.getLteState().getGameData().getLTERecipeBuildingBoosterById(data.getActiveBoosterID());

        // Booster durations are in seconds: the timer gets the raw duration, and the end time
        // below converts it with 1000L, e.g. 600 s ends 600000 ms from now.
        GameApp.getServices().getTimerManager().addTimer(getBoosterTimerKey(boostId), boosterData.getDuration());

        CrystalSpendEvent crystalSpendEvent;
        // Only boosters bought with gems report a crystal spend, sent as a negative amount with a
        // target naming the current event.
        if (boosterData.isGem()) {
            crystalSpendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
            crystalSpendEvent.setAmount(-boosterData.getGemPrice());
            crystalSpendEvent.setTarget("lte_" + GameApp.getLteState().getLteWorld().getLTEEvent() + "_production_building");
            crystalSpendEvent.setOriginType(OriginType.boost);
            EventManager.getInstance().fireEvent(crystalSpendEvent);
        }

        long endTime = System.currentTimeMillis() + boosterData.getDuration() * 1000L;
        addBooster(data.getActiveBoosterID(), getActiveBoostMultiplier(), endTime, false, false);

        BuildingBoosterStartEvent buildingBoosterStartEvent = EventManager.getInstance().obtainEvent(BuildingBoosterStartEvent.class);
        buildingBoosterStartEvent.setBoostId(boostId);
        // setMeans receives whether the booster is free with a video ad.
        buildingBoosterStartEvent.setMeans(boosterData.isFreeWithVideoAd());
        buildingBoosterStartEvent.setBoostType(Origin.lte_recipe_building.name());
        EventManager.getInstance().fireEvent(buildingBoosterStartEvent);
    }

    @Override
    public void unlockNewSlot() {
        // The last slot, the one being unlocked, becomes empty; below the cap of 15 a new locked
        // slot is appended to the data, the controller list and the production page.
        getSlots().get(getSlots().size - 1).setState(RecipeSlot.SlotState.EMPTY);
        getSlots().get(getSlots().size - 1).refreshView();

        if (getSlots().size < MAX_SLOTS_AMOUNT) {
            SlotUserData newUserSlotData = data.addSlot(RecipeSlot.SlotState.LOCKED);
            initProductionSlot(newUserSlotData, getSlots().size + 1);

            GameApp.getLteState().getLteUi().getProductionPage().addSlot(getSlots().get(getSlots().size - 1));
        }

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();


        // The last slot's speed is productionSpeed times the product of all booster multipliers,
        // with no master factor; e.g. boosters 2 and 1.5 at speed 1 give 3.
        float multiplier = 1;

        for (BoosterTempData tempData : boostersMap.values()) {
            multiplier *= tempData.multiplier;
        }

        getSlots().get(getSlots().size - 1).setSpeed(1f * productionSpeed * multiplier, false);

    }

    @Override
    public void updateSlotsSpeedMultipliers(boolean animated) {
        float multiplier = 1;

        for (BoosterTempData tempData : boostersMap.values()) {
            multiplier *= tempData.multiplier;
        }

        for (RecipeSlot slot : getSlots()) {
            float speedMod = 1;
            if (slot.hasMaster()) {
                MasterData masterData = GameApp.getLteState().getLteWorld().getMasterByID((slot.getMasterId()));

                if (masterData.getType().getPrimaryFocus().equals("lte_smelting")) {
                    speedMod = masterData.getLevels().get(0).getPrimarySpeedMul();
                } else {
                    speedMod = masterData.getLevels().get(0).getSecondarySpeedMul();
                }

            }

            slot.setSpeed(1f * productionSpeed * multiplier * speedMod, animated);
        }
    }

    @Override
    public void warehouseChange(String materialID, int changeAmount, int materialAmount) {
        for (RecipeSlot slot : getSlots()) {
            // Each slot receives the material, the change and the new total.
            slot.onMaterialChanged(materialID, changeAmount, materialAmount);
        }
    }

    @EventHandler(context = GameContext.LTE)
    @Override
    public void onWarehouseChange(WarehouseChangeEvent warehouseChangeEvent) {
        warehouseChange(warehouseChangeEvent.getMaterial(), warehouseChangeEvent.getChangeAmount(), warehouseChangeEvent.getFinalAmount());

    }

    @Override
    public void process(float dt) {
        // The per-frame update only polls slot completion; dt is not used here.
        processSlots();
    }

    @Override
    protected void addSlotsToSimulator(Producer.ProductionType productionType) {
        int index = 0;
        for (SlotUserData slotData : ((KansasRecipeBuildingUserData) data).getSlots()) {

            // Only FILLED slots get a producer. The index counts every slot, so it matches the
            // slot position.
            if (slotData.getState() != RecipeSlot.SlotState.FILLED) {
                index += 1;
                continue;
            }

            RecipeData recipeData = GameApp.getLteState().getLteWorld().getRecipeByID(slotData.getRecipeId());
            Producer producer = new Producer(productionType);
            producer.workerCount = index;
            producer.outputs.put(recipeData.getId(), 1f);

            //add inputs
            for (ObjectIntMap.Entry input : recipeData.getIngredientsMap()) {
                producer.inputs.put((String) input.key, input.value);
            }

            // add period
            producer.cycleLength = recipeData.getProduceTime() / productionSpeed / 1;

            if (!slotData.isStopped()) {
                // Progress is measured from the slot's start to the last time the player was in
                // the event, in whole seconds; long division truncates, so 12500 ms gives 12.
                long currentTime = GameApp.getLteState().getLteWorld().getLteUserData().lastInLTETime;
                producer.progress = (currentTime - slotData.getStartTime()) / 1000;
                if (producer.progress < 0) {
                    // the start time lies after the last time in LTE
                    producer.progress = 0;
                }
            }

            // Stopped slots enter as paused producers, and onSimulatorFinishEvent later decides
            // from stock whether to restart them.
            producer.paused = slotData.isStopped();

            GameApp.getLteState().getLteWorld().getOfflineSimulator().addProducer(producer);

            // Kept in throughputList as well as in the simulator.
            throughputList.add(producer);
            index += 1;
        }
    }

    private String getSlotUnlockTimerKey() {
        // Each building gets its own timer key by appending its ID.
        return "slot_unlock_timer_key" + getID();
    }

    @Override
    public int getActiveBoostDuration() {
        // Reads the game data entry for the booster ID stored in user data.
        final BuildingBoosterData data = GameApp.getLteState().getGameData().getLTERecipeBuildingBoosterById(this.data.getActiveBoosterID());
        return data.getDuration();
    }

    @Override
    public float getActiveBoostMultiplier() {
        final BuildingBoosterData data = GameApp.getLteState().getGameData().getLTERecipeBuildingBoosterById(this.data.getActiveBoosterID());
        return data.getMultiplier();
    }

    @Override
    public String getActiveBoosterTimerKey() {
        return getBoosterTimerKey(data.getActiveBoosterID());
    }

    @Override
    public VideoAdViewEvent.Goal getAdGoal() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    /**
     * RecipeChooseListener offers the first two entries of this list.
     */
    public Array<BuildingBoosterData> getBoostersData() {
        return GameApp.getLteState().getGameData().getLteRecipeBuildingAreaBoosters();
    }

    @Override
    public BuildingBoosterDialog.BuildingType getBuildingType() {
        return BuildingBoosterDialog.BuildingType.LTE_FACTORY;
    }

    @Override
    public int getCurrentUpgradeCoinPrice() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public int getCurrentUpgradePlayerLevel() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public int getCurrentUpgradePrice() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public String getID() {
        return "kansas_recipe_building";
    }

    @Override
    public float getMasterProductionSpeed(MasterData masterData) {
        // Both this and getProductionSpeedByLevel ignore their argument and return the speed set
        // by setProductionSpeed.
        return productionSpeed;
    }

    @Override
    public Origin getOrigin() {
        return Origin.lte_recipe_building;
    }

    @Override
    public float getProductionSpeedByLevel(int level) {
        return productionSpeed;
    }

    @Override
    public String getRecipeTag() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public int getSlotUnlockLevel() {
        // These getters read the entry at slot count minus 1, valid for 1 to 15 slots; with 3
        // slots they give price 4000, level 3, time 300.
        return slotUnlockDataList.get(getSlots().size - 1).unlockLevel;
    }

    @Override
    public int getSlotUnlockPrice() {
        return slotUnlockDataList.get(getSlots().size - 1).price;
    }

    @Override
    public int getSlotUnlockTime() {
        return slotUnlockDataList.get(getSlots().size - 1).unlockTime;
    }

    @Override
    public int getSuggestBoostThreshold() {
        throw new GdxRuntimeException("NOT IMPLEMENTED");
    }

    public boolean isInRepairMode() {
        // The repair state is read from user data.
        return data.isInRepairMode();
    }


    /**
     * data just for slot unlocking
     */
    class SlotUnlockData {
        /**
         * Coin price, required event level and unlock duration for one slot position.
         */
        int price;
        int unlockLevel;
        int unlockTime;

        public SlotUnlockData(int price, int unlockLevel, int unlockTime) {
            this.price = price;
            this.unlockLevel = unlockLevel;
            this.unlockTime = unlockTime;
        }
    }

}
