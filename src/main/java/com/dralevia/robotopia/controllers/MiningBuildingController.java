/*
 * Drives one mining building in a single segment of a mine area. The initialisation seeds a
 * fractional buffer for each material and picks a renderer actor and resource source from the mine
 * area id. Each process call adds speed times delta times probability to every material's buffer
 * and moves whole units into the warehouse. Speed is rebuilt from level, area multiplier, slot
 * skill multiplier and booster whenever skills, boosters or the level change. Upgrades cost
 * material when the area has material pricing and coins otherwise, and master assignment first
 * takes the master away from every other building.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.events.AddMasterEvent;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.RemoveMasterEvent;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.MasterAssignToMineEvent;
import com.dralevia.robotopia.events.firebase.MasterUpgradeEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.ScreenCoords;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.analytics.PlayerStat;
import app.ui.buttons.CoinAmountButton;
import app.ads.OuterRimEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import app.platform.GameApp;
import simulation.Producer;
import app.city.view.ChemistryMiningActor;
import app.city.view.FoodBuilding;
import app.city.view.MineShaftActor;
import app.city.view.NuclearStationMiningActor;
import app.city.view.WoodcuttingActor;
import app.city.view.TextileFactory;
import app.city.view.UndergroundBuildingActor;
import app.city.view.WaterDamBuilding;

public class MiningBuildingController extends BaseController implements IObserver, Updatable {

    public static final int MAX_LEVEL = 50;
    private String source;
    /**
     * Holds the chosen source plus the generic "resource" tag, and is rebuilt each time the
     * renderer is initialised.
     */
    private Set<String> sources = new HashSet<>();
    /**
     * Holds the fractional progress toward the next whole unit, keyed by the materials of the
     * current segment's probability map.
     */
    private ObjectFloatMap<String> minedMaterialsBuffer;
    private MiningBuildingUserData data;
    /**
     * speed includes the area booster; speedWidthoutBooster is the value captured just before the
     * booster multiplier and is what the offline simulator uses.
     */
    private float speed;
    private float speedWidthoutBooster;
    /**
     * This is the curve coefficient passed to computeGrowth when the coin upgrade price is
     * derived.
     */
    private final float GROWTH_COEFFICIENT = 0.075f;
    private Vector2 uiTmpPos = new Vector2();
    /**
     * Every fifth level grants TOKEN_REWARD_AMOUNT tokens, as checked in actualUpgrade.
     */
    public final int TOKEN_REWARD_INTERVAL = 5;
    public final int TOKEN_REWARD_AMOUNT = 3;

    public MiningBuildingController(MiningBuildingUserData data) {
        EventManager.getInstance().registerObserver(this);
        this.data = data;
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Every material in the segment's probability map starts at zero. Materials that are not
        // in the map never accumulate.
        minedMaterialsBuffer = new ObjectFloatMap<>();
        for (ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
            minedMaterialsBuffer.put(entry.key, 0f);
        }
        // checkMaster has an empty body, so this call has no effect.
        checkMaster();
    }

    @Override
    protected void initRenderer() {
        // The set is cleared first so a repeated initialisation does not keep an older source.
        sources.clear();
        // Each known mine area id selects its own actor and source name. The render overrides all
        // reposition the UI after drawing.
        if (getMineAreaData().getId().equals("wood_mine_area")) {
            source = "wood";
            renderer = new WoodcuttingActor(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else if (getMineAreaData().getId().equals("chemical_mine_area")) {
            source = "chemistry";
            renderer = new ChemistryMiningActor(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else if (getMineAreaData().getId().equals("food_mine_area")) {
            source = "food";
            renderer = new FoodBuilding(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else if (getMineAreaData().getId().equals("energy_mine_area")) {
            source = "energy";
            renderer = new WaterDamBuilding(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else if (getMineAreaData().getId().equals("fabric_mine_area")) {
            source = "fabric";
            renderer = new TextileFactory(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else if (getMineAreaData().getId().equals("nuclear_mine_area")) {
            source = "nuclear";
            renderer = new NuclearStationMiningActor(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        } else {
            // Any id that matches none of the branches above falls back to "minerals" with the
            // mine shaft actor.
            source = "minerals";
            renderer = new MineShaftActor(this) {
                @Override
                public void render(Batch canvas) {
                    super.render(canvas);
                    MiningBuildingController.this.updateUIPosition();
                }
            };
        }
        sources.add(source);
        sources.add("resource");
    }

    @Override
    protected void initUI() {
        MiningBuildingPanel ui = new MiningBuildingPanel(this);
        this.ui = ui;
        // The panel is registered with the game UI under this building's mine id.
        GameApp.getServices().getGameUI().addMiningBuildingUI(data.getMineId(), ui);
    }

    @Override
    public void process(float delta) {
        // Trace: with speed 2, delta 0.5 and probability 0.3, each call adds 0.3, so the buffer
        // goes 0.3, 0.6, 0.9, 1.2 and then drops to 0.2 as one unit is stored. At most one unit
        // per material moves per call, and any excess stays in the buffer for later calls. A
        // buffer of exactly 1 waits, because the test is strictly greater.
        Iterator iterator = minedMaterialsBuffer.iterator();
        while (iterator.hasNext()) {
            ObjectFloatMap.Entry entry = (ObjectFloatMap.Entry) iterator.next();
            String materialId = (String) entry.key;
            minedMaterialsBuffer.getAndIncrement(materialId, 0f, speed * delta * getMaterialProbability().get(materialId));

            if (minedMaterialsBuffer.get(materialId, 0f) > 1) {
                minedMaterialsBuffer.put(materialId, minedMaterialsBuffer.get(materialId, 0f) - 1, 0f);
                addMaterialToWarehouse(materialId);
            }
        }
        ((MiningBuildingPanel) ui).updateMultiplier(speed, delta);
    }

    /**
     * The speed is built in order: level speed times the area's external multiplier times the
     * slot's skill multiplier. It is snapshotted without the booster, and then multiplied by the
     * booster. For example, 3 × 1.5 × 2 gives 9 before the booster, and a ×2 booster makes it 18.
     */
    public void recalculateSpeed() {
        speed = getLevelSpeed();
        // This local data is the mine area's user data and shadows the field, so this.data is used
        // for the mine id. The active booster id is read from the area, not from this building.
        MineAreaUserData data = GameApp.getServices().getPlayerData().getMineAreaUserData(this.data.getMineId());
        MineAreaController mineAreasControllerByID = GameApp.getServices().getGameScreen().getMineAreasControllerByID(data.getID());
        speed *= mineAreasControllerByID.getExternalSpeedMultiplier();
        // The skill key uses the zero-based slot index, so segment 1 maps to slot 0.
        String masterSlotKey = SkillKeys.slotProduction.forSlot(data.getID(), getSegment() - 1);
        speed *= GameApp.getServices().getSkillManager().getMulValue(masterSlotKey);
        speedWidthoutBooster = speed;
        if (data.getActiveBoosterID() != null) {
            speed *= GameApp.getServices().getGameData().getAllBuildingsBoosterById(data.getActiveBoosterID()).getMultiplier();
        }

        ((MiningBuildingPanel) ui).refreshRate(speed);
    }

    /**
     * Each call stores exactly one unit and reports it to the parent mine area controller.
     */
    private void addMaterialToWarehouse(String materialID) {
        GameApp.getServices().getPlayerData().getWarehouse().addMaterial(materialID, 1);
        GameApp.getServices().getGameScreen().getMineAreasControllerByID(data.getMineId()).reportProductionComplete(materialID, 1);
    }

    /**
     * The building's world position is converted to stage coordinates. The panel then stretches
     * from there to 50 units short of the stage's right edge.
     */
    private void updateUIPosition() {
        uiTmpPos = ScreenCoords.worldToStage(getRenderer().getX(), getRenderer().getY());
        ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
        ui.setHeight(ui.getPrefHeight());
        ui.setPosition(uiTmpPos.x, uiTmpPos.y);
    }

    public void removeMaster(String masterID) {
        // The event is filled with the stored master id before it is cleared, so listeners learn
        // which master left this mine.
        RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        event.setMineCustomID(data.getMineId());
        event.setMasterID(data.getMasterId());
        data.setMasterId(null);
        GameApp.getServices().getPlayerData().changeAssignedMastersNumber(-1);
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.ASSIGNED_MANAGER_COUNT, "" +
                GameApp.getServices().getSaveManager().getSaveData().getAssignedMastersNumber());

        ((MiningBuildingPanel) ui).refreshMaster();
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * The master is first taken out of any other mining building and out of the smelting,
     * crafting, makery and office slots, so it works in only one place. Makery and office are
     * skipped when their controllers are not set.
     */
    public void addMaster(String masterID) {
        GameApp.getServices().getMiningBuildingManager().removeBuilding(masterID);
        GameApp.getServices().getSmeltingController().findAndRemoveMaterFromSlot(masterID);
        GameApp.getServices().getCraftingController().findAndRemoveMaterFromSlot(masterID);
        if (GameApp.getServices().getMakeryController() != null) {
            GameApp.getServices().getMakeryController().findAndRemoveMaterFromSlot(masterID);
        }
        if (GameApp.getServices().getOfficeController() != null) {
            GameApp.getServices().getOfficeController().findAndRemoveMaterFromLab(masterID);
        }
        data.setMasterId(masterID);
        // Two events go out: a generic add event keyed by mine id, and an assignment event that
        // also carries the segment.
        AddMasterEvent event = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        event.setCustomID(data.getMineId());
        event.setMasterID(data.getMasterId());
        EventManager.getInstance().fireEvent(event);

        MasterAssignToMineEvent assignEvent = EventManager.getInstance().obtainEvent(MasterAssignToMineEvent.class);
        assignEvent.setMasterId(masterID);
        assignEvent.setMineId(data.getMineId());
        assignEvent.setSegmentIndex(getSegment());
        EventManager.getInstance().fireEvent(assignEvent);

        GameApp.getServices().getPlayerData().changeAssignedMastersNumber(1);
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.ASSIGNED_MANAGER_COUNT, "" +
                GameApp.getServices().getSaveManager().getSaveData().getAssignedMastersNumber());
    }

    /**
     * Worked example: with probabilities a 0.2, b 0.5 and c 0.3 in iteration order and rnd 0.6, a
     * fails, rnd becomes 0.4, and b is picked because 0.4 < 0.5. If the probabilities sum to less
     * than rnd, no material is chosen and the tap does nothing.
     */
    public void addMaterialByTap(float x, float y) {
        // Weighted random pick of the mined material
        float rnd = MathUtils.random(1f);
        String material = null;
        for (ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
            if (rnd < entry.value) {
                material = entry.key;
                break;
            } else {
                rnd -= entry.value;
            }
        }

        if (material != null) {
            addMaterialToWarehouse(material);

            // The tap arrives in world coordinates and is converted to stage coordinates for the
            // burst effect.
            Vector2 pos = ScreenCoords.worldToStage(x, y);
            GameApp.getServices().getEffectsManager().spawnMaterialBurst(pos, material, 1, GameContext.GAME);
        }
    }

    public void upgradeMine() {
        MiningBuildingUpgradePricesData.LevelPriceData levelPriceData = getMaterialPriceData();
        // Material pricing for the next level takes priority, and coins are the fallback when the
        // area has none.
        if (levelPriceData == null) {
            upgradeForCoins();
        } else {
            upgradeForMaterial(levelPriceData);
        }
    }

    @Override
    public String getID() {
        // The id joins the mine id and the segment, so each segment of a mine gets a distinct id.
        return "mining_building" + data.getMineId() + getSegment();
    }

    public MineConfigData getMineAreaData() {
        return (MineConfigData) GameApp.getServices().getGameData().getMineAreasMap().get(data.getMineId());
    }

    public int getMaxLevel() {
        return MAX_LEVEL;
    }

    public String getSource() {
        return source;
    }

    public Set<String> getSources() {
        return sources;
    }

    public int getLevel() {
        return data.getLevel();
    }

    public float getSpeed() {
        return speed;
    }

    public float getSpeedGrowth() {
        // This is the per-level increment used by getLevelSpeed. For example, a base of 9.8 gives
        // 9.8 / 49 × 5 = 1.0 per level.
        return getMineAreaData().getMiningSpeed() / (MAX_LEVEL - 1) * 5f;
    }

    public float getLevelSpeed() {
        float initialSpeed = getMineAreaData().getMiningSpeed();
        // Speed grows linearly with level. With base 9.8, level 10 gives 9.8 + 10 = 19.8, and
        // level 49 gives six times the base.
        float maxSpeed = initialSpeed + getLevel() * initialSpeed / (MAX_LEVEL - 1) * 5f;
        return maxSpeed;
    }

    public ObjectMap<String, Float> getMaterialProbability() {
        // The segment is stored 1-based, so segment - 1 selects the configuration entry.
        return GameApp.getServices().getGameData().getMineConfigData(data.getMineId()).getSegment(getSegment() - 1).materialProbabilities;
    }

    public long getCurrentUpgradePrice() {
        MineConfigData.SegmentData segmentData = GameApp.getServices().getGameData().getMineConfigData(data.getMineId()).getSegment(data.getSegment() - 1);
        // The price is interpolated from the segment's initial price to its final price, at step
        // level - 1 out of MAX_LEVEL - 1 steps.
        return (long) IdleTimeUtils.computeGrowth(
                segmentData.initialUpgradePrice,
                segmentData.finalUpgradePrice, GROWTH_COEFFICIENT,
                getLevel() - 1,
                MAX_LEVEL - 1
        );
    }

    public MiningBuildingUpgradePricesData.LevelPriceData getMaterialPriceData() {
        MiningBuildingUpgradePricesData data = GameApp.getServices().getGameData().getMiningBuildingUpgradePriceDataByMineId(getMineAreaData().getId());
        if (data != null) {
            // The price shown is for the next level, level + 1, in this segment. The method
            // returns null when the area has no material price table.
            return data.getLevelPriceData(getSegment() - 1, getLevel() + 1);
        }
        return null;
    }

    public boolean hasMaster() {
        return data.getMasterId() != null;
    }

    public String getMasterID() {
        return data.getMasterId();
    }

    public boolean hasNextLevel() {
        // Upgrading is allowed while level + 1 is below MAX_LEVEL. Level 48 passes and level 49
        // does not.
        return getLevel() + 1 < MAX_LEVEL;
    }

    public void addSlotsToSimulator() {
        // Each material becomes its own one-second producer whose output is the booster-free speed
        // times its probability. The area's booster map is attached to each producer separately.
        for (ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
            Producer producer = new Producer(Producer.ProductionType.MINING);
            float v = speedWidthoutBooster * entry.value;
            producer.outputs.put(entry.key, v);
            producer.cycleLength = 1f;
            producer.setBoosters(GameApp.getServices().getGameScreen().getMineAreasControllerByID(data.getMineId()).getBoostersMap());
            GameApp.getServices().getOfflineSimulator().addProducer(producer);
        }
    }

    public void checkMaster() {
    }

    private void actualUpgrade() {
        // The level is raised before the speed is recalculated and the event is fired, so both see
        // the new level.
        data.upgradeLevel();
        recalculateSpeed();

        MiningBuildingUpgradeEvent event = EventManager.getInstance().obtainEvent(MiningBuildingUpgradeEvent.class);
        event.setMineId(data.getMineId());
        event.setLevel(data.getLevel());
        event.setSegmentIndex(data.getSegment());
        EventManager.getInstance().fireEvent(event);

        GameApp.getServices().getAudio().postGlobalEvent(4135638132L);
        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

        // The check uses the new level. For example, reaching level 4 gives (4 + 1) % 5 == 0, so 3
        // tokens are granted, and again at levels 9, 14 and so on. Saving follows straight after
        // the grant.
        if ((getLevel() + 1) % TOKEN_REWARD_INTERVAL == 0) {
            GameApp.getServices().getPlayerData().addTokens(TOKEN_REWARD_AMOUNT, OriginType.upgrade, Origin.mine_area);
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave(false);

            ((MiningBuildingPanel) ui).flyTokens(TOKEN_REWARD_AMOUNT);
        }

        ((UndergroundBuildingActor) renderer).onRefresh();
        MiningBuildingPanel ui = (MiningBuildingPanel) this.ui;
        OuterRimEffect.play(ui.effectAnchor);
        ui.refreshAll();
    }

    private void upgradeForCoins() {
        long price = getCurrentUpgradePrice();
        // When the coins fall short, players above level 9 get the not-enough-coins dialog and
        // lower-level players get the sell-resources helper.
        if (GameApp.getServices().getPlayerData().canAffordCoins(price)) {
            GameApp.getServices().getPlayerData().spendCoins(price, OriginType.upgrade, Origin.mining_building);
            actualUpgrade();
        } else {
            if (GameApp.getServices().getPlayerData().getLevel() > 9) {
                GameApp.getServices().getDialogManager().showNotEnoughCoins(price);
            } else {
                GameApp.getServices().getGameHelperManager().helpWithSellResources();
            }
        }
    }

    private void upgradeForMaterial(MiningBuildingUpgradePricesData.LevelPriceData data) {
        int upgradePrice = data.getMaterialAmount();
        String materialId = data.getMaterialId();
        int currentAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialId);

        // Material is spent from the warehouse only when the stock covers the whole price.
        if (currentAmount >= upgradePrice) {
            GameApp.getServices().getPlayerData().getWarehouse().spend(materialId, upgradePrice);
            actualUpgrade();
        } else {
            MaterialData materialData = GameApp.getServices().getGameData().getMaterialByID(data.getMaterialId());
            CoinAmountButton upgradeButton = ((MiningBuildingPanel) getUi()).getUpgradeButton();

            // The recipe is looked up by the material's id and counts as unlocked when its unlock
            // level is at or below the player level.
            boolean isRecipeForMaterialUnlocked = GameApp.getServices().getGameData().getRecipeByID(materialId).getUnlockLevel() <= GameApp.getServices().getPlayerData().getLevel();
            // The level flag turns true only for smeltable or craftable materials with player
            // level at least 1. Any other material leads to the locked-material tooltip on the
            // upgrade button.
            boolean isPlayerLevelEnoughForMaterial = false;
            if (materialData.getTags().contains(ItemTags.smeltableTag, false) && GameApp.getServices().getPlayerData().getLevel() >= 1) {
                isPlayerLevelEnoughForMaterial = true;
            }
            if (materialData.getTags().contains(ItemTags.craftableTag, false)) {
                isPlayerLevelEnoughForMaterial = GameApp.getServices().getPlayerData().getLevel() >= 1;
            }

            if (isPlayerLevelEnoughForMaterial && isRecipeForMaterialUnlocked) {
                // The dialog gets actualUpgrade as its callback, together with the current and
                // required amounts.
                GameApp.getServices().getDialogManager().showNotEnoughMaterial(materialData, () -> actualUpgrade(), currentAmount, upgradePrice);
            } else {
                GameApp.getServices().getTooltipManager().showMaterialLockedTooltip(materialData, upgradeButton);
            }
        }
    }

    public int getSegment() {
        return data.getSegment();
    }

    /**
     * The panel's columns are refreshed whenever the player level changes.
     */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        ((MiningBuildingPanel) getUi()).refreshColumns();
    }

    @EventHandler
    public void onMasterCardUpgrade(MasterUpgradeEvent event) {
        GameApp.getServices().getSkillManager().onManagerSituationChange();
    }

    @EventHandler(context = GameContext.GAME)
    public void onCoinsChange(CoinsChangeEvent event) {
        ((MiningBuildingPanel) getUi()).onCoinsChange(event);
    }

    /**
     * Any change to skill multipliers rebuilds the speed, because the slot skill multiplier is
     * part of it.
     */
    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated event) {
        recalculateSpeed();
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChangeEvent(WarehouseChangeEvent event) {
        ((MiningBuildingPanel) getUi()).onWarehouseChangeEvent(event);
    }

    /**
     * Starting or ending a booster on the parent area, and the initial setup, all rebuild the
     * speed, so the booster multiplier is added or dropped.
     */
    public void startBoosterOnParentMineArea(){
        recalculateSpeed();
    }

    public void endBoosterOnParentMineArea(){
        recalculateSpeed();
    }

    public void initSpeeds() {
        recalculateSpeed();
    }
}
