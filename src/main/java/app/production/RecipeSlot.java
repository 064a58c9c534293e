/*
 * Runs one production slot of a recipe building, with its state (EMPTY, FILLED or LOCKED), recipe,
 * start time and stopped flag kept in SlotUserData and shown by a ProductionWidget. Progress is
 * derived from the wall clock: remaining time is produce time divided by speed minus the seconds
 * since the stored start. checkCompletion adds one item once that goes negative, then
 * tryStartProduction either spends ingredients for the next run or stops the slot. A stopped slot
 * resumes from onMaterialChanged once the warehouse can cover the recipe. Unlocking uses a timer
 * keyed by slotId in the timer manager, and finishNow can pay crystals to remove it.
 */
package app.production;

import app.ads.Measurable;
import app.ads.UiFactory;
import app.notifications.NotificationType;

import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.events.AddMasterEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RemoveMasterEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.utils.RangeMath;

import app.platform.GameApp;

public class RecipeSlot {

    protected RecipeData recipe;
    private final SlotUserData userData;
    /**
     * Set only through setLockDuration; lockSlot uses it as the timer length and lockTimer reports
     * it. The constructor's lockDurationParam goes to the widget's slot number instead.
     */
    private int lockDuration;
    /**
     * Null until bind; stopProduction and setStopped call it, so bind must run first.
     */
    private Callbacks callbacks;

    private final Measurable productionTimer;
    private final Measurable lockTimer;
    private final Measurable cooldownTimer;

    /**
     * Divisor applied to the recipe's produce time; 1 leaves it unscaled.
     */
    private float speed = 1f;
    private float baseSpeed = 1f;
    /**
     * -1 means unset; cooldownTimer counts down from whichever of these two is set, cooldownStart
     * first.
     */
    private long cooldownStart = -1L;
    private long idleStart = -1L;

    public final String slotId;

    private ProductionWidget slotView;
    private final RecipeBuildingController controller;

    public interface Callbacks {
        void onRunning();
        void onHalted();
    }

    public enum SlotState { EMPTY, FILLED, LOCKED }

    public RecipeSlot(RecipeBuildingController<?> controller, SlotUserData userDataParam, String slotId, int lockDurationParam) {
        this.controller = controller;
        this.userData = userDataParam;
        this.slotId = slotId;

        slotView = UiFactory.createStatusWidget();
        slotView.setSlotNumber(lockDurationParam);
        slotView.setRecipeId(controller.getID());
        // True only when getGame returns another object than GameApp.getServices(), which needs a
        // subclass override.
        slotView.setLte(getGame() != GameApp.getServices());
        if (userDataParam.getMasterId() != null) {
            slotView.setMasterId(userDataParam.getMasterId());
        } else {
            slotView.setMasterId(null);
        }
        if (userDataParam.getRecipeId() != null) {
            // setRecipe also writes the recipe id back into the user data.
            setRecipe(getGame().getRecipeByID(userDataParam.getRecipeId()));
        }
        // Runs before the timers exist; the widget gets a timer only later, through
        // bindProductionTimer or setShowLockTimer.
        setState(userDataParam.getState());

        productionTimer = new Measurable() {
            @Override
            public float getFraction() {
                // Returns remaining seconds, not a fraction, and 0 while stopped.
                if (getState() == SlotState.FILLED && !userDataParam.isStopped()) {
                    return remainingSeconds();
                }
                return 0f;
            }

            @Override
            public long getTimeMillis() {
                if (getState() == SlotState.FILLED) {
                    // For example, produce time 60 at speed 2 gives 30; a result below 1, such as
                    // 0.4, is raised to 1 so a filled slot never reports 0.
                    long time = (long)(recipe.getProduceTime() / speed);
                    if (time < 1) time = 1;
                    return time;
                } else {
                    return 0;
                }
            }
        };

        lockTimer = new Measurable() {
            @Override
            public float getFraction() {
                // Reads the timer manager only while locked and a timer for slotId exists.
                if (getState() == SlotState.LOCKED && GameApp.getServices().getTimerManager().contains(slotId)) {
                    return GameApp.getServices().getTimerManager().getTimeLeft(slotId);
                }
                return 0f;
            }

            @Override
            public long getTimeMillis() {
                return lockDuration;
            }
        };

        cooldownTimer = new Measurable() {
            @Override
            public float getFraction() {
                if (getState() == SlotState.LOCKED) {
                    return 0f;
                }
                if (cooldownStart != -1L) {
                    // Integer division makes it step in whole seconds: 12,500 ms after
                    // cooldownStart gives 30 - 12 = 18. It keeps falling below zero once the
                    // window has passed.
                    return 30 - ((System.currentTimeMillis() - cooldownStart) / 1000);
                }
                if (idleStart != -1L) {
                    return 180 - ((System.currentTimeMillis() - idleStart) / 1000);
                }
                return 0f;
            }

            @Override
            public long getTimeMillis() {
                return 0;
            }
        };

        // Called last so an override sees the timers built; a subclass's own field initializers
        // have not run yet at this point.
        onInit();
    }

    private float elapsedSeconds() {
        if (getState() == SlotState.FILLED) {
            if (userData.isStopped()) return 0;
            long start = userData.getStartTime();
            long now   = System.currentTimeMillis();
            // Wall-clock seconds since the stored start; speed is not applied here.
            return (now - start) / 1000f;
        }

        return 0;
    }

    private float remainingSeconds() {
        if (getState() == SlotState.FILLED) {
            if (userData.isStopped()) return 0;
            // For example, produce time 60 at speed 2 with 25 s elapsed leaves 5; the value goes
            // negative after the run ends, which checkCompletion waits for.
            return recipe.getProduceTime() / speed - elapsedSeconds();
        }

        return 0;
    }

    private void completeProduction() {
        getGame().getWarehouseProvider().addMaterial(recipe.getMaterialData().getId(), 1);
        // The next run starts, or the slot stops, before the controller is told about the item.
        tryStartProduction();
        controller.reportItemProduced(recipe.getMaterialData());
    }

    public void setRecipe(RecipeData recipe) {
        this.recipe = recipe;
        slotView.setRecipe(recipe);
        userData.setRecipeId(recipe.getId());
    }

    public void setSpeed(float totalSpeed, boolean adjustStart) {
        slotView.setTotalBoost(totalSpeed);
        float s = totalSpeed;
        // The widget boost is updated even when the speed is unchanged; the check is exact float
        // equality.
        if (this.speed == s) {
            return;
        }

        float oldSpeed = this.speed;
        this.speed = s;

        if (adjustStart) {
            long now = System.currentTimeMillis();
            // Moves the start time so the fraction done is kept: with produce time 60, 10 s
            // elapsed at speed 1 and new speed 2, alreadyDone is 10 × 0.5 × 1000 = 5000 ms, so 5
            // of 30 s are done, as 10 of 60 were.
            float alreadyDone = (elapsedSeconds() * (oldSpeed / s)) * 1000;

            long newStartTime = now - (long) alreadyDone;
            userData.setStartTime(newStartTime);
        }
    }

    public void setState(SlotState state) {
        GameApp.getServices().getSaveManager().save();
        userData.setState(state);
        slotView.setState(state);
    }

    public void setLockDuration(int duration) {
        this.lockDuration = duration;
    }

    public void setShowLockTimer(boolean show) {
        slotView.showUnlocked(show);
        // The lock timer is bound whatever the show flag is.
        slotView.setCostTimer(lockTimer);
    }

    public void startProduction() {
        userData.setStopped(false);
        userData.setStartTime(System.currentTimeMillis());
        // Spends without checking stock; tryStartProduction is the path that checks first.
        getGame().getWarehouseProvider().spendMaterials(recipe.getIngredientsMap());
        bindProductionTimer();

        GameApp.getServices().getSaveManager().save();
    }

    public void lockSlot(){
        // While this timer exists, updateUnlockState leaves the widget alone and finishNow can
        // charge for it.
        GameApp.getServices().getTimerManager().addTimer(slotId, lockDuration);
        setShowLockTimer(false);
    }

    public void stopProduction() {
        userData.setStopped(true);
        slotView.setStopped();
        callbacks.onHalted();

        GameApp.getServices().getSaveManager().save();
    }

    public void tryStartProduction() {
        if (getGame().getWarehouseProvider().canAffordMaterials(recipe.getIngredientsMap())) {
            startProduction();
        } else {
            stopProduction();
        }
    }

    /**
     * Only a positive amount of an ingredient the recipe uses, on a filled and stopped slot, can
     * trigger a resume, and only when every ingredient is affordable.
     */
    public void onMaterialChanged (String materialId, int newAmount, int capacity) {
        slotView.updateMaterialAmount(materialId, newAmount, capacity);

        // While the simulator runs, only the widget is updated and nothing resumes.
        if (getGame().getSimulator().isRunning()) { // Simulation flag is on.
            return;
        }

        if (getState() == SlotState.FILLED && userData.isStopped()) {
            if (newAmount > 0 && recipe.getIngredientsMap().containsKey(materialId)) {
                if (getGame().getWarehouseProvider().canAffordMaterials(recipe.getIngredientsMap())) {
                    resumeProduction();
                }
            }
        }
    }

    public void assignMaster(String masterId) {
        userData.setMasterId(masterId);

        getGame().getMasterByID(userData.getMasterId());

        slotView.setMasterId(userData.getMasterId());

        final AddMasterEvent addMasterEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        addMasterEvent.setCustomID("slot");
        addMasterEvent.setMasterID(masterId);
        EventManager.getInstance().fireEvent(addMasterEvent);
    }

    public void clear() {
        userData.setState(SlotState.EMPTY);
        // Ingredients are returned only for a running slot; a slot stopped by tryStartProduction
        // never spent them. A missing key returns 0. recipe must be set here.
        if (!userData.isStopped()) {
            for (String ingredient : recipe.getIngredientsMap().keys().toArray()) {
                getGame().getWarehouseProvider().addMaterial(ingredient,
                        recipe.getIngredientsMap().get(ingredient, 0), "cancel_production");
            }
        }

        userData.setStopped(false);
        userData.setRecipeId(null);
        userData.setState(SlotState.EMPTY);
        refreshView();
    }

    public void updateUnlockState(int unlockingLevel) {
        // Level reached but an unlock timer is already running: the widget keeps its current
        // display.
        if (getGame().getLevel() >= unlockingLevel) {
            if(GameApp.getServices().getTimerManager().contains(slotId)){
                return;
            }
            slotView.showUnlockable();
        } else {
            slotView.showLocked(unlockingLevel);
        }
    }

    public void resumeProduction() {
        // Unlike startProduction, this goes through setStopped, so callbacks.onRunning fires.
        setStopped(false);
        userData.setStartTime(System.currentTimeMillis());
        getGame().getWarehouseProvider().spendMaterials(recipe.getIngredientsMap());
        bindProductionTimer();
        GameApp.getServices().getSaveManager().save();
    }

    public void finishNow(RecipeBuildingController<?> building) {
        if(GameApp.getServices().getTimerManager().contains(slotId)){
            // The crystal price comes from the timer's time left through RangeMath.toBonusPercent;
            // without a timer for slotId nothing happens.
            int crystalCost = RangeMath.toBonusPercent(GameApp.getServices().getTimerManager().getTimeLeft(slotId));
            if(GameApp.getServices().getPlayerData().canAffordCrystals(crystalCost)){

                GameApp.getServices().getTimerManager().removeTimer(slotId);
                Origin origin = Origin.standard;
                // The building's controller type picks which notification to cancel and which
                // origin to report; any other type keeps Origin.standard.
                if (building instanceof SmeltingBuildingController) {
                    GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.SMELTING_SLOT_NOTIFICATION);
                    origin = Origin.factory_a_slot_unlock;
                }else if (building instanceof CraftingBuildingController) {
                    GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.CRAFTING_SLOT_NOTIFICATION);
                    origin = Origin.factory_b_slot_unlock;
                }else if (building instanceof MakeryBuildingController) {
                    GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.MAKERY_SLOT_NOTIFICATION);
                    origin = Origin.factory_c_slot_unlock;
                }
                GameApp.getServices().getPlayerData().spendCrystals(crystalCost, OriginType.finish_now, origin);

                //Fire Event
                final FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNowEvent.setId(building.getID());
                finishNowEvent.setPrice(crystalCost);
                EventManager.getInstance().fireEvent(finishNowEvent);


            }else {
                // The timer stays in place when the player can't pay.
                GameApp.getServices().getDialogManager().showNotEnoughCrystals(crystalCost);
            }
        }
    }

    public void checkCompletion() {
        // Locked and empty slots never complete.
        if (getState() == SlotState.LOCKED) return;

        if (getState() == SlotState.FILLED) {
            float remaining = remainingSeconds();
            // Strictly below zero, so exactly zero waits a call. Each call adds at most one item,
            // and the next run restarts from the current time, so time beyond the finished run is
            // not carried over.
            if (remaining < 0f) {
                completeProduction();
            }
        }
    }

    public void removeMaster(String masterId) {
        userData.setMasterId(null);

        final RemoveMasterEvent masterEvent = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        masterEvent.setMineCustomID("slot");
        masterEvent.setMasterID(masterId);
        EventManager.getInstance().fireEvent(masterEvent);

        slotView.setMasterId(null);
    }

    public void setStopped(boolean flag) {
        userData.setStopped(flag);
        // onRunning fires whatever the flag is.
        callbacks.onRunning();
    }

    /**
     * Must be called before any path that stops or resumes production, since those use callbacks.
     */
    public void bind(ProductionWidget.ProductionListener listener, Callbacks callbacks) {
        slotView.setListener(listener);
        this.callbacks = callbacks;
    }

    public void setViewProgress(float v) {
        slotView.setRobotBoost(v);
    }

    public void setStartTime(long l) {
        userData.setStartTime(l);
    }

    public void showRequiredLevel(int lockReqLevel) {
        slotView.setRequiredLevel(lockReqLevel);
    }

    /**
     * Shows the slot's current state on its widget again, for when the state in the user data was
     * changed without going through setState (a newly unlocked slot is set EMPTY that way).
     */
    public void refreshView() {
        // The state is read from the user data, not passed in, so the widget matches whatever was
        // stored.
        slotView.setState(userData.getState());
        slotView.refresh();
    }

    public void setLockTimerBound() {
        slotView.refresh();
    }

    public void bindProductionTimer() {
        slotView.setTimer(productionTimer);
    }

    public void updateViewSpeed(float speed) {
        slotView.setBuildingBoost(speed);
    }

    // Init optional bits of what your building may need
    public void onInit() {
    }

    /**
     * Every game lookup in this class goes through here, so a subclass can supply another
     * provider.
     */
    protected BuildingInfoProvider getGame() {
        return GameApp.getServices();
    }

    public String getMasterId() {
        return userData.getMasterId();
    }

    public RecipeData getRecipe() {
        return recipe;
    }

    public String getSlotId() {
        return slotId;
    }

    public SlotState getState() {
        return userData.getState();
    }

    public ProductionWidget getView() {
        return slotView;
    }

    public boolean hasMaster() { return userData.getMasterId() != null; }

}
