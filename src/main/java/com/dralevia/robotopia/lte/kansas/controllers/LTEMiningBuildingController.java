/*
 * Runs one mine building of the event: it turns a mining speed into materials for the event
 * warehouse, both over time and on taps, and registers matching producers with the offline
 * simulator. recalculateSpeed rebuilds the speed from the mine area's base speed, the building
 * level, the area's external multiplier, an assigned master and an active area booster. Upgrades,
 * master changes, master card upgrades and booster start or end all call it. Material mix and
 * upgrade prices come from the current segment of the mine area's config. Coin, warehouse and
 * master-upgrade events are observed and passed to the panel or the speed.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import simulation.Producer;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.Updatable;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.events.AddMasterEvent;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.RemoveMasterEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.firebase.MasterUpgradeEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.lte.kansas.ui.MineBuildingPanel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kansas.scene.MiningBuildingActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.platform.GameApp;

import app.analytics.PlayerStat;

public class LTEMiningBuildingController extends BaseController implements IObserver, Updatable {

	public static final int MAX_LEVEL = 50;

	/**
	 * Fractional progress per material; process adds to it each frame, and once a value passes 1 a
	 * whole unit goes to the warehouse.
	 */
	private ObjectFloatMap<String> minedMaterialsBuffer;
	private String source;
	private float speed;
	private float speedWidthoutBooster;
	private final float GROWTH_COEFFICIENT = 0.075f;
	private Vector2 uiTmpPos = new Vector2();
	private Set<String> sources = new HashSet<>();
	private MiningBuildingUserData data;

	public LTEMiningBuildingController(MiningBuildingUserData data) {
		// register for receiving events
		EventManager.getInstance().registerObserver(this);

		this.data = data;

		init();

		// Runs after init because it reads speedWidthoutBooster, which is only set by
		// recalculateSpeed inside init.
		addSlotsToSimulator();
	}

	private void actualUpgrade () {
		data.upgradeLevel();

		// Speed is rebuilt right after the level rises, so the new level is in effect before the
		// upgrade event fires.
		recalculateSpeed();

		MiningBuildingUpgradeEvent obtainEvent = EventManager.getInstance().obtainEvent(MiningBuildingUpgradeEvent.class);
		obtainEvent.setMineId(data.getMineId());
		obtainEvent.setLevel(data.getLevel());
		obtainEvent.setSegmentIndex(data.getSegment());
		EventManager.getInstance().fireEvent(obtainEvent);

		GameApp.getServices().getAudio().postGlobalEvent(1449274035);
		GameApp.getServices().getAudio().postGlobalEvent(1584507803);


		((MiningBuildingActor)renderer).spawnUpgradeEffect();
	}

	private float getMasterSpeedMul (String masterID) {
		MasterData masterCardByID = GameApp.getLteState().getLteManager().getMasterByID(masterID);

		// Only the first level entry of the master is read; a master whose primary focus is
		// lte_mining gives its primary multiplier, any other its secondary one.
		MasterData.MasterLevelData masterLevelData = masterCardByID.getLevels().get(0);

		if (masterCardByID.getType().getPrimaryFocus().equals("lte_mining")) {
			return masterLevelData.getPrimarySpeedMul();
		} else {
			return masterLevelData.getSecondarySpeedMul();
		}
	}

	private void updateUIPosition() {
		uiTmpPos = ScreenCoords.worldToStage(getRenderer().getX(), getRenderer().getY());
		// The panel stretches from the building's stage x to 50 units short of the stage's right
		// edge, and is laid out again on every render.
		ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
		ui.setHeight(ui.getPrefHeight());
		ui.setPosition(uiTmpPos.x, uiTmpPos.y);
	}

	private void upgradeForCoins() {
		long currentUpgradePrice = getCurrentUpgradePrice();
		boolean canAfford = GameApp.getLteState().getLteManager().canAffordCoins(currentUpgradePrice);
		if (canAfford) {
			GameApp.getLteState().getLteManager().spendCoins(currentUpgradePrice);
			actualUpgrade();
		} else {
			// When coins fall short, the player is offered help selling resources if that help is
			// available; otherwise nothing happens and the level stays.
			if (!GameApp.getLteState().getLteUi().isSellHelpAvailable()) {
				return;
			}

			GameApp.getServices().getGameHelperManager().helpWithSellResources(GameApp.getLteState().getLteUi().getSellableResources());
		}
	}


	public void addMaster (String masterCardID) {

		// Remove the master from any recipe building slot he occupies
		for(RecipeBuildingController recipeBuildingController : GameApp.getLteState().getLteManager().getAllRecipeBuildingControllers()) {
			recipeBuildingController.findAndRemoveMaterFromSlot(masterCardID);
		}

		// The master is also cleared from any mining building, so a master holds only one place
		// before being set here.
		GameApp.getLteState().getLteManager().findAndRemoveMasterFromMiningBuillding(masterCardID);

		data.setMasterId(masterCardID);

		AddMasterEvent obtainEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
		obtainEvent.setCustomID(data.getMineId());
		obtainEvent.setMasterID(data.getMasterId());
		EventManager.getInstance().fireEvent(obtainEvent);

		recalculateSpeed();

		// Records the total assigned master count from save data, not just this building's.
		GameApp.getServices().getAnalytics().recordStat(PlayerStat.ASSIGNED_MANAGER_COUNT, "" + GameApp.getServices().getSaveManager().getSaveData().getAssignedMastersNumber());
	}

	public void addMaterialByTap(float x, float y) {
		// pick a material weighted by its probability
		float rand = MathUtils.random(1f);
		String chosenKey = null;
		// Walks the entries, subtracting each probability until rand falls under one: with a at
		// 0.6 and b at 0.4, a rand of 0.7 passes a, becomes 0.1 and picks b. If the probabilities
		// sum below rand, nothing is picked and the tap does nothing.
		for(ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
			if(rand < entry.value) {
				chosenKey = entry.key;
				break;
			} else {
				rand -= entry.value;
			}
		}

		if(chosenKey != null) {
			addMaterialToWarehouse(chosenKey);

			Vector2 pos = ScreenCoords.worldToStage(x, y);
			GameApp.getServices().getEffectsManager().spawnUiParticle("vfx-ui-tap", GameApp.getServices().getGameScreen().getUiStage().getRootGroup(), pos.x, pos.y);
			GameApp.getServices().getEffectsManager().spawnMaterialBurst(pos, chosenKey, 1, GameContext.LTE);
		}
	}

	public void addSlotsToSimulator () {

		for (ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
			Producer slot1 = new Producer(Producer.ProductionType.MINING);
			// One producer per material with a 1 second cycle: speed 2 and probability 0.3 give
			// 0.6 per cycle. The active booster is left out of this output, and the area's booster
			// map is handed to the producer separately.
			float availableProduction = speedWidthoutBooster * entry.value;
			slot1.outputs.put(entry.key, availableProduction);
			slot1.cycleLength = 1f;
			slot1.setBoosters(GameApp.getLteState().getLteManager().getMineAreaControllerByID(data.getMineId()).getBoostersMap());
			GameApp.getLteState().getLteManager().getOfflineSimulator().addProducer(slot1);
		}
	}

	public void dispose() {
		EventManager.getInstance().unregisterObserver(this);
		// Unregisters from events and clicks before dropping ui and renderer, since the handlers
		// use the panel and the click registration uses the actor.
		GameApp.getServices().getInteractionManager().unRegisterClickable((MiningBuildingActor) this.getRenderer(), NavigationManager.LocationMode.LTE_UNDERGROUND);
		ui = null;
		renderer = null;
	}

	public long getCurrentUpgradePrice() {
		// Segments are numbered from 1 in user data, so segment 1 reads config index 0.
		int segmentIndex = data.getSegment() - 1;
		MineConfigData.SegmentData segmentData = getMineAreaData().getSegment(segmentIndex);
		// Growth runs from the segment's initial price to its final price over MAX_LEVEL - 1
		// steps, with level 1 at step 0.
		return (long) IdleTimeUtils.computeGrowth(segmentData.initialUpgradePrice, segmentData.finalUpgradePrice, GROWTH_COEFFICIENT,  getLevel() - 1, MAX_LEVEL - 1);
	}

	@Override
	protected void init() {
		super.init();

		minedMaterialsBuffer = new ObjectFloatMap<>();
		// Every material of the current segment starts with zero progress, and process only
		// iterates these keys.
		for(ObjectMap.Entry<String, Float> entry : getMaterialProbability()) {
			minedMaterialsBuffer.put(entry.key, 0f);
		}

		checkMaster();
		recalculateSpeed();
	}

	@Override
	protected void initRenderer() {
		// Cleared first so a repeated initRenderer does not keep old names.
		sources.clear();
		source = "minerals";
		renderer = new MiningBuildingActor(LTEMiningBuildingController.this) {
			@Override
			public void render(Batch batch) {
				super.render(batch);

				updateUIPosition();
			}
		};
		sources.add(source);
		sources.add("resource");
	}

	@Override
	protected void initUI() {
		ui = new MineBuildingPanel(this);
		GameApp.getServices().getGameUI().addLTEMiningBuildingUI(data.getMineId(), (MineBuildingPanel)ui);
	}

	@Override
	public void process(float delta) {

		for(ObjectFloatMap.Entry<String> entry : minedMaterialsBuffer) {
			// Each material advances by speed times delta times its probability: speed 2, delta
			// 0.5 and probability 0.3 add 0.3.
			float delta1 = speed * delta * getMaterialProbability().get(entry.key);
			minedMaterialsBuffer.getAndIncrement(entry.key, 0f, delta1);

			// Only one unit per material moves per call, and the rest stays in the buffer for
			// later frames.
			if(minedMaterialsBuffer.get(entry.key, 0f) > 1) {
				minedMaterialsBuffer.put(entry.key, minedMaterialsBuffer.get(entry.key, 0f) - 1, 0f);
				addMaterialToWarehouse(entry.key);
			}
		}
		((MineBuildingPanel) ui).updateSpeed(speed, delta);
	}

	public void recalculateSpeed () {

		speed = getMineAreaData().getMiningSpeed();

		// Each level adds five times the base speed divided by MAX_LEVEL - 1: base 1 at level 10
		// gives 1 + 10 / 49 * 5, about 2.02.
		speed += (getLevel() * speed / (getMaxLevel() - 1)) * 5;

		LTEMineAreaController mineArea = GameApp.getLteState().getLteManager().getMineAreaControllerByID(data.getMineId());
		speed *= mineArea.getExternalSpeedMultiplier();

		if (hasMaster()) speed *= getMasterSpeedMul(data.getMasterId());

		// Taken after the master multiplier but before the booster, so the offline producers
		// exclude the booster.
		speedWidthoutBooster = speed;

		if (mineArea.hasActiveBooster()) {
			speed *= GameApp.getLteState().getGameData().getLTEMineAreaBoosterById(mineArea.getActiveBoosterID()).getMultiplier();
		}

		((MineBuildingPanel) ui).refreshPerSecond(speed);
	}

	public void removeMaster (String masterCardID) {

		RemoveMasterEvent obtainEvent = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
		obtainEvent.setMineCustomID(data.getMineId());
		// The master id is read into the event before it is cleared, and the event fires only
		// after the speed and panel are updated.
		obtainEvent.setMasterID(data.getMasterId());

		data.setMasterId(null);

		recalculateSpeed();

		((MineBuildingPanel) ui).refreshAssignment();

		EventManager.getInstance().fireEvent(obtainEvent);
	}

	private void addMaterialToWarehouse(String chosenKey) {
		GameApp.getLteState().getLteManager().getWarehouseProvider().addMaterial(chosenKey, 1);
	}

	public void checkMaster() {

	}

	public void endBoosterOnParentMineArea() {
		recalculateSpeed();
	}

	@Override
	public String getID() {
		// Joins the mine id and the segment directly, so mine id 3 in segment 2 gives
		// mining_building32.
		return "mining_building" + data.getMineId() + getSegment();
	}

	public int getLevel() {
		return data.getLevel();
	}

	public String getMaster() {
		return data.getMasterId();
	}

	public ObjectMap<String, Float> getMaterialProbability() {
		return getMineAreaData().getSegment(getSegment() - 1).materialProbabilities;
	}

	public int getMaxLevel() {
		return MAX_LEVEL;
	}

	public MineConfigData getMineAreaData() {
		return GameApp.getLteState().getGameData().getMineAreaData(data.getMineId());
	}

	public int getSegment() {
		return data.getSegment();
	}

	public String getSource() {
		return source;
	}

	public Set<String> getSources() {
		return sources;
	}

	public float getSpeed() {
		return speed;
	}

	public float getSpeedGrowth() {
		// Matches the per-level increment in recalculateSpeed before any multiplier is applied.
		return getMineAreaData().getMiningSpeed() / (getMaxLevel() - 1) * 5;
	}

	public boolean hasMaster() {
		return data.getMasterId() != null;
	}

	public boolean hasNextLevel() {
		// True while level + 1 stays under MAX_LEVEL, so upgrades stop at level 49.
		return getLevel() + 1 < MAX_LEVEL;
	}

	@EventHandler(context = GameContext.LTE)
	public void onCoinsChange(CoinsChangeEvent event) {
		((MineBuildingPanel)getUi()).onCoinsChange(event);
	}

	@EventHandler
	public void onMasterCardUpgrade(MasterUpgradeEvent cardUpgradeEvent) {
		// A master card upgrade can change the master multiplier, so speed is rebuilt; unlike the
		// other handlers, this one has no LTE context filter.
		recalculateSpeed();
	}

	@EventHandler(context = GameContext.LTE)
	public void onWarehouseChangeEvent(WarehouseChangeEvent event) {
		((MineBuildingPanel) getUi()).refresh();
	}

	public void startBoosterOnParentMineArea() {
		// Booster start and end both rebuild speed, which adds or removes the area booster
		// multiplier.
		recalculateSpeed();
	}

	public void upgradeMine() {
		upgradeForCoins();
	}
}
