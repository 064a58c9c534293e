/*
 * Drives the crafting building, a recipe building whose levels, slot prices and upgrade costs all
 * come from the crafting entries of the shared buildings data. On construction it makes sure the
 * "screw" recipe is unlocked, hooks up the crafting page, reads the maximum level and registers
 * itself as the crafting service. Slots unlock one at a time: the last slot is always the next one
 * to unlock, which is why the slot getters index size-1. A repair mode flag decides whether a tap
 * fires a repair event or opens the crafting page.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.controllers.CraftingPanel;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.utils.ItemTags;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.production.RecipeSlot;

import simulation.Producer;

import app.city.view.CraftingBuildingView;

public class CraftingBuildingController extends RecipeBuildingController<RecipeBuildingUserData> {

    public static final int UNLOCK_LEVEL = 1;
    /**
     * Fixed horizontal offset given to the renderer in initRenderer.
     */
    public static final int RENDERING_X =1150;

    private boolean isInRepairMode = false;

    public CraftingBuildingController() {
        super();
        // Runs on every construction; the contains check keeps a loaded save from unlocking
        // "screw" a second time.
        if(!data.getUnlockedRecipesArray().contains("screw", false)) {
            data.unlockNewRecipe("screw");
        }

        productionPage = GameApp.getServices().getMenu().getCraftingPage();
        productionPage.init(this);

        maxLevel = GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingMaxLeveL();
        GameApp.getServices().setCraftingBuildingController(this);

        tags.add("crafting");
        tags.add("production");

    }

    @Override
    public void addBooster(String id, float fogBuiltPercent, long boosterTime, boolean firstBind, boolean skipFlyingIcon) {
        // After the parent adds the booster, the view's transaction state is set from
        // skipFlyingIcon.
        super.addBooster(id, fogBuiltPercent, boosterTime, firstBind, skipFlyingIcon);
        ((CraftingBuildingView) renderer).setTransactionActive(skipFlyingIcon);
    }

    @Override
    protected void initRenderer() {
        renderer = new CraftingBuildingView(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);

                // Repositions the UI after each draw, so it follows the view.
                updateUIPosition();
            }
        };
        renderer.setOffsetX(RENDERING_X);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        ui = new CraftingPanel(this);
        super.initUI();
    }

    @Override
    public void removeBoost(String id) {
        // Undoes the booster, then plays the view's transaction animation in reverse.
        super.removeBoost(id);
        ((CraftingBuildingView) renderer).playTransactionBack();
    }

    @Override
    public void clicked() {

        // In repair mode a tap only fires the repair event for this building and plays a sound;
        // the crafting page stays closed until setNormalMode is called.
        if(isInRepairMode){
            RepairBuildingEvent repairBuildingEvent = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
            repairBuildingEvent.setBuildingId(getID());
            EventManager.getInstance().fireEvent(repairBuildingEvent);
            GameApp.getServices().getAudio().postGlobalEvent(1449274035L);
        } else {
            GameApp.getServices().getMenu().openCraftingPage();
        }
    }

    @Override
    public int getSlotUnlockPrice() {
        // The last slot is the locked one waiting to unlock, so its index size-1 selects the price
        // of the next slot. The two getters below use the same index.
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingSlotPrice(getSlots().size-1);
    }

    @Override
    public int getSlotUnlockLevel() {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingSlotUnlockLevel(getSlots().size-1);
    }

    @Override
    public int getSlotUnlockTime() {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingSlotDuration(getSlots().size-1);
    }

    @Override
    public int getCurrentUpgradeCoinPrice() {
        // The index is the next level, capped at maxLevel-1. For example, with maxLevel 10 and
        // level 9, min(9, 10) reads entry 9 instead of going past the table. The price and
        // player-level getters below use the same cap.
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingUpgradeCoinPriceByLevel(Math.min(maxLevel - 1, getLevel() + 1));
    }

    @Override
    public int getCurrentUpgradePrice() {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingUpgradePriceByLevel(Math.min(maxLevel - 1,getLevel() + 1));
    }

    @Override
    public int getSuggestBoostThreshold() {
        return 35;
    }

    @Override
    public Origin getOrigin() {
        return Origin.factory_b_building;
    }

    @Override
    public int getCurrentUpgradePlayerLevel() {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingUpgradePlayerLevelByLevel(Math.min(maxLevel - 1,getLevel() + 1));
    }

    @Override
    public String getID() {
        return "crafting_building";
    }

    @Override
    public String getRecipeTag() {
        return ItemTags.craftableTag;
    }
    @Override
    public float getProductionSpeedByLevel(int level) {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingMultiplierByLevel(level);
    }

    @Override
    public float getMasterProductionSpeed(MasterData masterData) {
        // Reads the master's current level, then takes the primary speed when that master's
        // primary focus is "crafting" and the secondary speed otherwise.
        int currentMasterLevel = GameApp.getServices().getPlayerData().getMaster(masterData.getId()).getLevel();
        if (masterData.getType().getPrimaryFocus().equals("crafting")) {
            return masterData.getLevels().get(currentMasterLevel).getPrimarySpeedMul();
        } else {
            return masterData.getLevels().get(currentMasterLevel).getSecondarySpeedMul();
        }
    }

    @Override
    public int getActiveBoostDuration() {
        // Both boost getters look up the booster data by the currently active booster ID.
        return getBoosterData(data.getActiveBoosterID()).getDuration();
    }

    @Override
    public float getActiveBoostMultiplier() {
        return getBoosterData(data.getActiveBoosterID()).getMultiplier();
    }

    @Override
    public BuildingBoosterDialog.BuildingType getBuildingType() {
        return BuildingBoosterDialog.BuildingType.CRAFTING;
    }

    @Override
    public VideoAdViewEvent.Goal getAdGoal() {
        return VideoAdViewEvent.Goal.boost_factory_b;
    }

    @Override
    public int getOrdinal() {
        return GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingOrdinal();
    }

    @Override
    public void unlockNewSlot() {
        // The last slot, which was locked, becomes empty and is redrawn. The page opens only when
        // it is closed, so an open page is not opened again.
        getSlots().get(getSlots().size-1).setState(RecipeSlot.SlotState.EMPTY);
        getSlots().get(getSlots().size-1).refreshView();
        if(!GameApp.getServices().getMenu().getCraftingPage().isOpened()) {
            GameApp.getServices().getMenu().openCraftingPage();
        }
        // While under the maximum slot count, a new locked slot is appended as the next one to
        // unlock, shown on the page, and the simulator's slot list is rebuilt.
        if(getSlots().size < GameApp.getServices().getGameData().getBuildingsData().getCraftingBuildingMaxSlots()) {
            initProductionSlot(data.addSlot(RecipeSlot.SlotState.LOCKED), getSlots().size+1);

            GameApp.getServices().getMenu().getCraftingPage().addSlot(getSlots().get(getSlots().size-1));

            resetSimulatorSlots();
        }

        // Saves, then forces a save, so the unlocked slot is persisted right away.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

    }

    @Override
    public void addSlotsToSimulator() {
        addSlotsToSimulator(Producer.ProductionType.CRAFTING);
    }

    public boolean isInRepairMode() {
        return isInRepairMode;
    }

    public void setRepairMode() {
        isInRepairMode = true;
    }

    public void setNormalMode() {
        isInRepairMode = false;
        ((CraftingBuildingView)getRenderer()).playAssemble();
    }
}
