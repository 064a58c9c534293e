/*
 * Runs one docks line through a repeating cycle. In START it offers a contract of three materials;
 * setProgress spends them and starts a cargo timer. The parent building turns the finished timer
 * into CLAIM through setClaim, and claimReward pays out imported materials and returns to START
 * with a new contract. State and contract live in the shared TransportLineUserData, and each state
 * change saves at once. Duration, reward and ad multiplier come from the line's config entry at
 * index, with the reward scaled by a skill multiplier, and every change also updates the panel,
 * the view and the docks building controller.
 */
package com.dralevia.robotopia.controllers;

import app.platform.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.ClaimDockContractEvent;
import com.dralevia.robotopia.events.EndDockContractEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.StartDockContractEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.controllers.DocksLineBuildingPanel;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.MathUtils;

import app.ads.Measurable;

import app.city.view.DocksLineView;

public class DocksLineBuildingController extends BaseController implements IObserver {

    /**
     * Taken from the docks building's user data; every state change here is followed by a save.
     */
    private final TransportLineUserData docksLineUserData;
    private final int index;
    /**
     * Materials paid by the last claimReward, kept so the reward dialog and
     * claimIncreasedAmountForAd can read them after the claim.
     */
    private final ObjectIntMap<String> receivedMaterials;
    private Measurable cargoTimeProvider;

    private Vector2 uiTmpPos;


    public DocksLineBuildingController(TransportLineUserData transportLineUserData, int index) {
        EventManager.getInstance().registerObserver(this);

        this.docksLineUserData = transportLineUserData;
        this.index = index;
        this.receivedMaterials = new ObjectIntMap<>();

        // Reports cargo progress in milliseconds: getTimeMillis is the full duration and
        // getFraction the elapsed time, duration minus time left, so 60000 - 15000 gives 45000;
        // both return 0 when no timer is running.
        cargoTimeProvider = new Measurable() {
            @Override
            public float getFraction() {
                if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    return getTimeMillis() - GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
                }

                return 0;
            }

            @Override
            public long getTimeMillis() {
                if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    return getCargoDuration();
                }

                return 0;
            }
        };

        init();
    }

    private void makeFirstContract() {
        docksLineUserData.contractData.reward = 100;
        docksLineUserData.contractData.materials.clear();
        docksLineUserData.contractData.materials.put("iron", 1000);
        docksLineUserData.contractData.materials.put("energon", 1000);
        docksLineUserData.contractData.materials.put("hyperion", 1000);
    }

    private void updateUIPosition() {
        // Anchors the panel's left edge at the view's x and centres it on the view's vertical
        // middle.
        uiTmpPos = ScreenCoords.worldToStage(getRenderer().getX(), getRenderer().getY() + getRenderer().getHeight2() / 2f);

        // Width stretches to 50 units short of the stage's right edge; a stage of 1080 with x at
        // 300 gives 730.
        ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
        ui.setHeight(ui.getPrefHeight());
        ui.setPosition(uiTmpPos.x, uiTmpPos.y - ui.getPrefHeight() / 2f);
    }

    /**
     * Pays the ad bonus on top of the last claim: each received amount times (adMultiplier - 1),
     * truncated, so 120 iron at 2.0 adds 120 and 7 at 1.5 adds 3. Only meaningful after
     * claimReward has filled receivedMaterials.
     */
    public void claimIncreasedAmountForAd() {
        for (ObjectIntMap.Entry<String> material: receivedMaterials) {
            GameApp.getServices().getPlayerData().getWarehouse().addMaterial(material.key, (int) (1f * material.value * (getAdMultiplier() - 1f)));
        }
    }

    public void claimReward() {
        int rewardAmount = getRewardAmount();
        MaterialData matData;
        // Splits the reward over the imported materials. Each gets a random count from avg/3 to
        // avg, and the shortfall goes to one random material, so the total always equals the
        // reward; 300 over three materials gives avg 100, counts such as 50, 80 and 100, and a
        // leftover of 70. The imported list must not be empty.
        int avg = rewardAmount / GameApp.getServices().getGameData().getImportedMaterialsList().size;

        int given = 0;
        for(int i = 0; i < GameApp.getServices().getGameData().getImportedMaterialsList().size; i++) {
            matData = GameApp.getServices().getGameData().getImportedMaterialsList().get(i);
            int count = MathUtils.random(avg / 3, avg);
            receivedMaterials.put(matData.getId(), count);
            given += count;
        }

        int leftOver = rewardAmount - given;
        if(leftOver > 0) {
            MaterialData target = GameApp.getServices().getGameData().getImportedMaterialsList().random();

            // The target was put in the loop above, so this adds leftOver to its existing count.
            receivedMaterials.getAndIncrement(target.getId(), leftOver, leftOver);
        }

        for (ObjectIntMap.Entry<String> material: receivedMaterials) {
            GameApp.getServices().getPlayerData().getWarehouse().addMaterial(material.key, material.value);
        }

        // Payment and dialog come before setStart, which replaces the contract with a new one and
        // loops the idle animation.
        GameApp.getServices().getDialogManager().showDocksReward(receivedMaterials, this);

        setStart(true);

        ClaimDockContractEvent claimDockContractEvent = EventManager.getInstance().obtainEvent(ClaimDockContractEvent.class);
        claimDockContractEvent.setDocksLineID(getID());
        EventManager.getInstance().fireEvent(claimDockContractEvent);
    }

    public void finishNowForFree() {
        FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
        finishNowEvent.setId(this.getID());
        finishNowEvent.setPrice(0);
        EventManager.getInstance().fireEvent(finishNowEvent);

        // Apply
        if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
        } else {
            setClaim();
        }
    }

    public int getRewardAmount() {
        // The line's skill multiplier times the configured reward, rounded, so 1.25 x 500 gives
        // 625.
        float docksCount = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.docksCount.forIndex(index));

        return Math.round(docksCount * GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).rewardAmount);
    }

    /**
     * Picks the starting layout from the player's level and saved state; it casts renderer to
     * DocksLineView, so the renderer must already exist.
     */
    @Override
    protected void initUI() {
        ui = new DocksLineBuildingPanel(this);

        GameApp.getServices().getGameUI().addDocksLineBuildingUI((DocksLineBuildingPanel)ui);

        int unlockLevel = GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).unlockLevel;

        // A line above the player's level shows as locked whatever its saved state.
        if(GameApp.getServices().getPlayerData().getLevel() < unlockLevel) {
            ((DocksLineBuildingPanel)ui).showLockedLayout(unlockLevel);
            ((DocksLineView)renderer).showIdle();
        } else {
            if(docksLineUserData.state == TransportLineUserData.State.START) {

                if(docksLineUserData.contractData.materials.size == 0) {
                    if(index == 0) {
                        makeFirstContract();
                    } else {
                        makeNewContract();
                    }
                }

                ((DocksLineBuildingPanel)ui).showTransitLayout();
                ((DocksLineView)renderer).playIdleOnce();
            } else if(docksLineUserData.state == TransportLineUserData.State.PROGRESS) {
                ((DocksLineBuildingPanel)ui).showProgressLayout();
                ((DocksLineView)renderer).showWaiting();
                // The saved state says PROGRESS but the timer manager no longer holds this line's
                // timer, so the line moves to CLAIM and is saved at once.
                if(!GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    docksLineUserData.state = TransportLineUserData.State.CLAIM;

                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();

                    ((DocksLineBuildingPanel)ui).showCompletedLayout();
                    ((DocksLineView)renderer).loopDropIdle();
                }

            } else if(docksLineUserData.state == TransportLineUserData.State.CLAIM) {
                ((DocksLineBuildingPanel)ui).showCompletedLayout();
                ((DocksLineView)renderer).loopDropIdle();
            }
        }
    }

    /**
     * Builds a three-material contract from warehouse materials tagged DOCKS_MATERIAL and not
     * DOCKS_EXCLUDED, leaving out mine segment 0 materials while the current mine segment is below
     * 4.
     */
    public void makeNewContract() {
        docksLineUserData.contractData.materials.clear();
        int rewardAmount = getRewardAmount();
        docksLineUserData.contractData.reward = rewardAmount;

        Array<String> possibleMaterials = new Array<>();

        Iterator iterator = GameApp.getServices().getPlayerData().getWarehouse().getMaterials().keys().iterator();
        while(iterator.hasNext()) {
            String mat = (String) iterator.next();
            MaterialData materialByID = GameApp.getServices().getGameData().getMaterialByID(mat);

            if(materialByID.getTags().contains(ItemTags.DOCKS_MATERIAL, false)) {

                // materials of the first mine segment are left out while below segment 4
                boolean isEarlyMineMaterial;
                if(GameApp.getServices().getMineController().getMineConfigData().getSegment(0).materialProbabilities.containsKey(mat) && GameApp.getServices().getMineController().getCurrentSegment() < 4) {
                    isEarlyMineMaterial = true;
                } else {
                    isEarlyMineMaterial = false;
                }

                if(!materialByID.getTags().contains(ItemTags.DOCKS_EXCLUDED, false)) {
                    if(!isEarlyMineMaterial) {
                        possibleMaterials.add(mat);
                    }
                }

            }
        }

        // Fewer than three candidates - we use the following
        if(possibleMaterials.size < 3) {
            // The three picks below each remove one candidate, so at least three are needed.
            possibleMaterials.clear();
            possibleMaterials.add("energon");
            possibleMaterials.add("hyperion");
            possibleMaterials.add("aluminum");
        }    

        // Amounts scale with the reward times 100, split in three; a reward of 300 gives a share
        // of 10000, and after the random 1.05 to 1.1 factor each amount is between 10500 and
        // 11000, truncated.
        int share = rewardAmount * 100 / 3;
        for(int i = 0; i < 3; i++) {
            // select random material
            int matIndex = MathUtils.random(possibleMaterials.size - 1);
            // MathUtils.random(n) includes n, so the index is always valid, and removing the pick
            // keeps the three materials distinct.
            String matId = possibleMaterials.removeIndex(matIndex);

            int amount = (int) (share * MathUtils.random(1.05f, 1.1f));

            docksLineUserData.contractData.materials.put(matId, amount, 0);

        }
    }

    public void onLevelChangeEvent(int level) {
        // Unlocking the docks line
        if(level == GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).unlockLevel) {
            docksLineUserData.isUnlocked = true;
            if(index != 0) {
                setStart();
            }
        }
    }

    /**
     * The state is saved before the view plays the drop animation; then the building panel and
     * EndDockContractEvent listeners are told.
     */
    public void setClaim() {
        docksLineUserData.state = TransportLineUserData.State.CLAIM;

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        ((DocksLineBuildingPanel)ui).showCompletedLayout();
        ((DocksLineView)renderer).playDrop();

        GameApp.getServices().getDocksBuildingController().setClaim(getID());

        EndDockContractEvent endDocksContractEvent = EventManager.getInstance().obtainEvent(EndDockContractEvent.class);
        endDocksContractEvent.setDocksLineID(getID());
        EventManager.getInstance().fireEvent(endDocksContractEvent);
    }

    public void setFinishNowProcess() {
        // With too few crystals only the dialog is shown; with enough crystals but no running
        // timer nothing happens. Otherwise the event fires and crystals are spent before the timer
        // is removed.
        int price = RangeMath.toScaledBonusPercent(GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey()), 0.7f);

        if(GameApp.getServices().getPlayerData().canAffordCrystals(price)) {
            if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {

                FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNowEvent.setId(this.getID());
                finishNowEvent.setPrice(price);
                EventManager.getInstance().fireEvent(finishNowEvent);

                GameApp.getServices().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.docks_cargo);
                // Apply
                if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
                } else {
                    setClaim();
                }
            }

        } else {
            GameApp.getServices().getDialogManager().showNotEnoughCrystals(price);
        }
    }

    public void setProgress() {
        StartDockContractEvent startDockContractEvent = EventManager.getInstance().obtainEvent(StartDockContractEvent.class);
        startDockContractEvent.setDocksLineID(getID());

        // Spend the contract materials, as far as the warehouse has them
        Iterator iterator = docksLineUserData.contractData.materials.keys().iterator();
        // Event slots are numbered from 1 in the contract map's iteration order.
        int slot = 1;
        while(iterator.hasNext()) {
            String material = (String) iterator.next();
            int amount = docksLineUserData.contractData.materials.get(material, 0);
            // Spending is capped at warehouse stock, so a contract of 1000 iron with 600 in stock
            // spends 600 and the event records 600.
            if(amount > GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material)) {
                amount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material);
            }
            GameApp.getServices().getPlayerData().getWarehouse().spend(material, amount);
            startDockContractEvent.setMaterials(slot, material, amount);
            slot++;
        }
        startDockContractEvent.setRevenue(getDocksLineUserData().contractData.reward);
        EventManager.getInstance().fireEvent(startDockContractEvent);

        // dock state and animation update
        GameApp.getServices().getTimerManager().addTimer(getTimerKey(), getCargoDuration());
        // Saved right after the timer is added, so initUI can restore PROGRESS and check the timer
        // on the next load.
        docksLineUserData.state = TransportLineUserData.State.PROGRESS;
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
        ((DocksLineBuildingPanel)ui).showProgressLayout();
        ((DocksLineView)renderer).playLoadAndSend();

        GameApp.getServices().getDocksBuildingController().setProgress(getID());
    }

    /**
     * True loops the idle animation, as after a claim; false plays it once, as when a line unlocks
     * through setStart().
     */
    public void setStart(boolean playIdle) {

        // Creating new contract
        docksLineUserData.state = TransportLineUserData.State.START;
        makeNewContract();
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        ((DocksLineBuildingPanel)ui).showTransitLayout();

        // Calling animation

        if(playIdle) {
            ((DocksLineView)renderer).loopIdle();
        } else {
            ((DocksLineView)renderer).playIdleOnce();
        }

        GameApp.getServices().getDocksBuildingController().setStart(getID());
    }

    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated skillMultipliersUpdated) {
        ((DocksLineBuildingPanel)ui).refreshRewardAmount();
    }

    /**
     * Shortens a running timer by time, in the timer's own units, so 90000 left with 30000 skipped
     * reschedules to 60000; without a timer nothing happens.
     */
    public void skipTime(int time) {
        if(GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey(), getRemainingTime() - time);

            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
        }
    }

    public void setStart() {
        setStart(false);
    }

    public void onMaterialChange(String material, int amount) {
        ((DocksLineBuildingPanel)ui).onMaterialAdded(material, amount);
    }

    public void onNoAdsOfferPurchase() {
        ((DocksLineBuildingPanel)ui).onNoAdsOffer();
    }

    public float getAdMultiplier() {
        return GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).adMultiplier;
    }

    public long getCargoDuration() {
        return GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).duration;
    }

    public Measurable getCargoTimeProvider() {
        return cargoTimeProvider;
    }

    public TransportLineUserData getDocksLineUserData() {
        return docksLineUserData;
    }

    @Override
    public String getID() {
        return "docks_line_" + index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return GameApp.getServices().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).title;
    }

    public int getRefillPrice() {
        return GameApp.getServices().getGameData().getBuildingsData().getDocksLineRefillPrice(index);
    }

    public long getRemainingTime() {
        return GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
    }

    public String getTimerKey() {
        // The prefix plus the id gives keys like docks_line_timerdocks_line_2; the docks building
        // matches finished timers against this exact string.
        return "docks_line_timer" + getID();
    }


    @Override
    protected void initRenderer() {

        renderer = new DocksLineView(this, index) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                updateUIPosition();
            }
        };

    }

    public boolean isRewardBoosted() {
        // True only when the skill multiplier raises the reward above its configured amount.
        return GameApp.getServices().getSkillManager().getMulValue(SkillKeys.docksCount.forIndex(index)) > 1f;
    }
}
