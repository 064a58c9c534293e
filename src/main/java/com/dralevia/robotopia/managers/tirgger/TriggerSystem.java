/*
 * Loads trigger definitions from a JSON file and runs their actions when matching game events
 * arrive. loadData uses reflection to create an EventTrigger for each entry's trigger type,
 * attaches the parsed action parameters, and files the trigger in triggerMap under its class. The
 * constructor registers this object with the EventManager. Each @EventHandler method looks up the
 * list for one trigger class and passes it to validateAndExecuteTriggerList, which skips triggers
 * the player data already reports as used, marks the rest used and runs their actions, then saves.
 * Nothing fires until loadData has filled triggerMap.
 */
package com.dralevia.robotopia.managers.tirgger;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.events.RadioLogReadEvent;
import com.dralevia.robotopia.events.analytics.BackgroundTriggerActionEndEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUnlockEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.managers.tirgger.actions.BackgroundTriggerAction;
import com.dralevia.robotopia.managers.tirgger.actions.RadioLogTriggerAction;
import com.dralevia.robotopia.managers.tirgger.actions.ShakeTriggerAction;
import com.dralevia.robotopia.managers.tirgger.actions.TriggerAction;

import app.platform.GameApp;

import triggers.BuildingUnlockTrigger;
import triggers.EventTrigger;
import triggers.LevelChangeTrigger;
import triggers.MasterCardUnlockTrigger;
import triggers.MineSegmentTrigger;
import triggers.MiningDeployTrigger;
import triggers.QuestCompleteTrigger;
import triggers.RadioLogReadTrigger;

import app.city.view.AnimatedBuildingActor;
import app.city.view.CraftingBuildingView;
import app.city.view.SmeltingBuildingView;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.files.FileHandle;

public class TriggerSystem implements IObserver {

    /**
     * Maps the JSON trigger "type" string to the EventTrigger subclass to instantiate; loadData
     * ignores any type not listed here.
     */
    private ObjectMap<String, Class> triggerClassMap = new ObjectMap<>();
    /**
     * Holds one shared instance per JSON action "type". That instance builds the params object at
     * load time and later receives it in execute, so per-entry data lives in the params, not the
     * action.
     */
    private ObjectMap<String, TriggerAction> actionMap = new ObjectMap<>();
    /**
     * Groups loaded triggers by their concrete class. The handlers read from this by class, so a
     * class with no loaded entries yields null.
     */
    private ObjectMap<Class<? extends EventTrigger>, Array<EventTrigger>> triggerMap = new ObjectMap<>();

    public TriggerSystem() {
        // Registration happens before the maps are filled; handlers find no trigger lists until
        // loadData has run.
        EventManager.getInstance().registerObserver(this);

        triggerClassMap.put("levelup", LevelChangeTrigger.class);
        triggerClassMap.put("manager_unlock", MasterCardUnlockTrigger.class);
        triggerClassMap.put("floor_started", MiningDeployTrigger.class);
        triggerClassMap.put("mining_building_deploy", MineSegmentTrigger.class);
        triggerClassMap.put("quest_complete", QuestCompleteTrigger.class);
        triggerClassMap.put("inner_building_unlock", BuildingUnlockTrigger.class);
        triggerClassMap.put("log_read", RadioLogReadTrigger.class);


        actionMap.put("log", new RadioLogTriggerAction());
        actionMap.put("shake", new ShakeTriggerAction());
        actionMap.put("background", new BackgroundTriggerAction());
    }

    /**
     * Acts only when the crafting controller reports an active booster timer key. The renderer is
     * cast to CraftingBuildingView, so the controller's renderer must be that view.
     */
    private void hideCraftingBoost() {
        CraftingBuildingController controller = GameApp.getServices().getCraftingController();
        if(controller.getActiveBoosterTimerKey() == null) return;
        CraftingBuildingView renderer = (CraftingBuildingView) controller.getRenderer();
        renderer.playTransactionBack();
    }

    private void hideMineAreasBoost() {
        // Visits every mine area on the game screen and touches only those with an active booster;
        // each renderer must be an AnimatedBuildingActor.
        for(MineAreaController controller : GameApp.getServices().getGameScreen().getMineAreasMap().values()) {
            if(!controller.hasActiveBooster()) continue;
            AnimatedBuildingActor renderer = (AnimatedBuildingActor) controller.getRenderer();
            renderer.showRobotOff();
        }
    }

    private void hideSmeltingBoost() {
        SmeltingBuildingController controller = GameApp.getServices().getSmeltingController();
        if(controller.getActiveBoosterTimerKey() == null) return;
        SmeltingBuildingView renderer = (SmeltingBuildingView) controller.getRenderer();
        renderer.playTransactionBack();
    }

    /**
     * Uses the same guard as hideCraftingBoost, but switches the view's transaction off instead of
     * playing it back.
     */
    private void showCraftingBoost() {
        CraftingBuildingController controller = GameApp.getServices().getCraftingController();
        if(controller.getActiveBoosterTimerKey() == null) return;
        CraftingBuildingView renderer = (CraftingBuildingView) controller.getRenderer();
        renderer.setTransactionActive(false);
    }

    /**
     * Mirrors hideMineAreasBoost, setting the robot to not working instead of showing it off.
     */
    private void showMineAreasBoost() {
        for(MineAreaController controller : GameApp.getServices().getGameScreen().getMineAreasMap().values()) {
            if(!controller.hasActiveBooster()) continue;
            AnimatedBuildingActor renderer = (AnimatedBuildingActor) controller.getRenderer();
            renderer.setRobotWorking(false);
        }
    }

    /**
     * Mirrors hideSmeltingBoost, switching the transaction off instead of playing it back.
     */
    private void showSmeltingBoost() {
        SmeltingBuildingController controller = GameApp.getServices().getSmeltingController();
        if(controller.getActiveBoosterTimerKey() == null) return;
        SmeltingBuildingView renderer = (SmeltingBuildingView) controller.getRenderer();
        renderer.setTransactionActive(false);
    }

    /**
     * A null list means no trigger of that class was loaded, and the method returns here without
     * saving.
     */
    private void validateAndExecuteTriggerList(Event event, Array<EventTrigger> eventTriggers) {
        if(eventTriggers == null) return;
        for(EventTrigger<Event> trigger : eventTriggers) {
            boolean matches = trigger.matches(event);
            if(!matches) continue;
            // A trigger's id is marked used before its actions run, and the actions run in the
            // order they were listed in the JSON entry.
            boolean triggered = GameApp.getServices().getPlayerData().isTriggerUsed(trigger.getId());
            if(!triggered) {
                GameApp.getServices().getPlayerData().setTriggerUsed(trigger.getId());
                for (EventTrigger.Param param : trigger.getParams()) {
                    // Each action receives the params object that its own createParams built for
                    // this entry during loadData.
                    actionMap.get(param.name).execute(param.value);
                }
            }
        }

        // The save runs after any non-null list is processed, even when no trigger matched or
        // fired.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave(false);
    }

    /**
     * Expects the root to hold entries shaped like {"trigger": {"type": ..., ...}, "action": ...}.
     * An entry is skipped when it lacks "trigger" or "action", or when its type is not in
     * triggerClassMap.
     */
    public void loadData(FileHandle fileHandle) {

        JsonReader reader = new JsonReader();

        JsonValue root = reader.parse(fileHandle.read());

        for(JsonValue jsonValue : root) {
            JsonValue jsonTrigger = jsonValue.get("trigger");
            JsonValue jsonAction = jsonValue.get("action");
            if(jsonTrigger != null && jsonAction != null) {
                // A missing "type" becomes the empty string, which is not a key in
                // triggerClassMap, so the entry is dropped.
                String name = jsonTrigger.getString("type", "");
                boolean contains = triggerClassMap.containsKey(name);
                if(contains) {
                    Class actionClass = triggerClassMap.get(name);
                    try {
                        EventTrigger o = (EventTrigger) ClassReflection.newInstance(actionClass);
                        // The trigger reads the whole entry through read and only its "trigger"
                        // object through readData.
                        o.read(jsonValue);
                        o.readData(jsonTrigger);

                        Array<EventTrigger.Param> paramList = new Array<>();

                        // "action" may be a single object or an array of objects. For example,
                        // [{"type":"shake"},{"type":"log","params":{"id":3}}] gives two Params:
                        // shake with a null value from the base createParams, and log with params
                        // for log 3.
                        if(jsonAction.isArray()) {

                            for(JsonValue value : jsonAction) {
                                EventTrigger.Param param = new EventTrigger.Param();
                                param.name = value.getString("type");
                                param.value = actionMap.get(param.name).createParams(value.get("params"));
                                paramList.add(param);
                            }

                        } else {
                            EventTrigger.Param param = new EventTrigger.Param();
                            param.name = jsonAction.getString("type");
                            param.value = actionMap.get(param.name).createParams(jsonAction.get("params"));
                            paramList.add(param);
                        }

                        o.setParams(paramList);
                        // Lists are created lazily per trigger class, so entries of the same type
                        // accumulate in file order, which is also the order they are checked.
                        if(!triggerMap.containsKey(actionClass)) {
                            triggerMap.put(actionClass, new Array<>());
                        }
                        triggerMap.get(actionClass).add(o);
                    } catch (ReflectionException | ClassCastException e) {
                        // skip
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBackgroundTriggerActionEndEvent(BackgroundTriggerActionEndEvent event) {
        // Reacts to the end of a timed background action, but only when the player's level is 7 or
        // 11.
        int level = GameApp.getServices().getPlayerData().getLevel();
        if(!isTowerGuyLevel(level)) return;
        showBoostRobots();
    }

    @EventHandler
    public void onLevelUpEvent(LevelChangeEvent event) {
        // Receives triggers loaded with type "levelup".
        validateAndExecuteTriggerList(event, triggerMap.get(LevelChangeTrigger.class));
        hideBoostedRobots(event);
    }

    private void hideBoostedRobots(LevelChangeEvent event) {
        isTowerGuyLevel(event.getLevel());
    }

    private boolean isTowerGuyLevel(int level) {
        return level == 7 || level == 11;
    }

    private void showBoostRobots() {
    }

    @EventHandler
    public void onTelroNorUnlockEvent(TelroNorUnlockEvent event) {
        // Receives triggers loaded with type "inner_building_unlock"; handlers select lists by
        // class, so the type string matters only at load time.
        validateAndExecuteTriggerList(event, triggerMap.get(BuildingUnlockTrigger.class));
    }

    @EventHandler
    public void onMasterCardUnlockEvent(MasterCardUnlockEvent event) {
        // Receives triggers loaded with type "manager_unlock".
        validateAndExecuteTriggerList(event, triggerMap.get(MasterCardUnlockTrigger.class));
    }

    @EventHandler
    public void onMiningBuildingDeploy(MiningBuildingDeployEndEvent event) {
        // Receives triggers loaded with type "mining_building_deploy".
        validateAndExecuteTriggerList(event, triggerMap.get(MineSegmentTrigger.class));
    }

    @EventHandler
    public void onMiningDeployStartedEvent(MiningDeployStartedEvent event) {
        // Receives triggers loaded with type "floor_started".
        validateAndExecuteTriggerList(event, triggerMap.get(MiningDeployTrigger.class));
    }

    @EventHandler
    public void onQuestComplete(QuestCompleteEvent event) {
        // Receives triggers loaded with type "quest_complete".
        validateAndExecuteTriggerList(event, triggerMap.get(QuestCompleteTrigger.class));
    }

    @EventHandler
    public void onRadioLogReadEvent(RadioLogReadEvent event) {
        // Receives triggers loaded with type "log_read".
        validateAndExecuteTriggerList(event, triggerMap.get(RadioLogReadTrigger.class));
    }
}
