/*
 * Replays offline time for the main game in one-second steps, so the warehouse reflects what the
 * registered producers would have made while the player was away. prepare() works out how many
 * seconds to replay from the last in-game time and the stored idle cap, and lowers that cap after
 * long absences. It then runs simulate(), fires the return event and may open the welcome dialog.
 * simulate() stages warehouse amounts in pendingChanges, advances each producer second by second
 * while crediting outputs and debiting inputs there, then writes the totals back and fires change
 * and finish events. Producers must be added with addProducer() before simulate() runs.
 */
package simulation;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.temporary.BoosterTempData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.SimulatorStartEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.firebase.ReturnGameEvent;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.GameMode;

import app.platform.GameApp;

public class GameSimulator implements Simulator {
    /**
     * Float working copy of the whole warehouse during a run, keyed by material; simulate() adds
     * current amounts on top of whatever it already holds, so only reset() empties it between
     * runs.
     */
    private ObjectFloatMap<String> pendingChanges = new ObjectFloatMap<>();
    /**
     * Holds only this run's output credits; cleared at the start of simulate() and used to choose
     * which materials get a WarehouseChangeEvent and which get a zero-change controller notice.
     */
    private ObjectFloatMap<String> producedChanges = new ObjectFloatMap<>();
    /**
     * Warehouse amounts copied before producers run, passed to the welcome dialog alongside the
     * away and replayed times.
     */
    private ObjectIntMap<String> materialSnapshot;
    private Array<Producer> producers = new Array<>();
    private boolean running;

    /**
     * Checks each required input against the staged amount, treating absent materials as 0; an
     * empty input map always passes, so producers without inputs are never paused by the loop.
     */
    private boolean hasEnoughMaterials(ObjectIntMap<String> inputs) {
        for (ObjectIntMap.Entry<String> e : inputs) {
            if (pendingChanges.get(e.key, 0.0F) < (float)e.value) {
                return false;
            }
        }

        return true;
    }

    /**
     * Leaves producedChanges and materialSnapshot alone, since the next simulate() replaces both.
     */
    public void reset() {
        this.pendingChanges.clear();
        this.producers.clear();
    }

    public void prepare() {
        // The start event fires before any player data or warehouse amounts are read.
        SimulatorStartEvent startEvent = EventManager.getInstance().obtainEvent(SimulatorStartEvent.class);
        EventManager.getInstance().fireEvent(startEvent);
        long lastInGameTime = GameApp.getServices().getPlayerData().getLastInGameTime();
        // Milliseconds since the last in-game time become whole seconds; awaySeconds keeps the raw
        // value for the return event and dialog while elapsedSeconds is capped below.
        long awaySeconds = (System.currentTimeMillis() - lastInGameTime) / 1000;
        long elapsedSeconds = awaySeconds;

        if(elapsedSeconds > GameApp.getServices().getPlayerData().getIdleTime()) {
            elapsedSeconds = GameApp.getServices().getPlayerData().getIdleTime();
        }

        // Absences of an hour or more shrink the cap by the seconds beyond the first hour, never
        // below 3600. Example: cap 7200 and elapsed 5000 give a decrement of 1400 and a new cap of
        // 5800; an elapsed value clamped to 7200 gives a new cap of 3600.
        if (elapsedSeconds >= 3600) {
            int decrement = (int) (elapsedSeconds - 3600);
            int oldIdleTime = GameApp.getServices().getPlayerData().getIdleTime();
            oldIdleTime = Math.max(3600, oldIdleTime - decrement);

            GameApp.getServices().getPlayerData().setIdleTime(oldIdleTime);
        } else {
            GameApp.getServices().getPlayerData().setIdleTime(GameApp.getServices().getPlayerData().getIdleTime());
        }

        // The replay uses the capped seconds, and lastInGameTime anchors the booster expiry
        // checks.
        this.simulate(elapsedSeconds, lastInGameTime);
        ReturnGameEvent returnEvent = EventManager.getInstance().obtainEvent(ReturnGameEvent.class);
        returnEvent.setAwayTime(awaySeconds);
        returnEvent.setIdleTime(elapsedSeconds);
        EventManager.getInstance().fireEvent(returnEvent);

        // (60 * 72) / 60f evaluates to 72, so the dialog needs more than 72 replayed seconds, a
        // recorded previous timestamp and a finished tutorial.
        if (elapsedSeconds > (60 * 72) / 60f && lastInGameTime > 0 && GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
            if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                GameApp.getServices().getDialogManager().showWarehouseWelcome(awaySeconds, elapsedSeconds, this.materialSnapshot);
            }
        }
    }

    public void simulate(long elapsedSeconds, long lastInGameTime) {
        float elapsedTime = elapsedSeconds;
        this.running = true;
        BaseBuildingController controller = GameApp.getServices().getBaseBuildingController();
        if (controller == null) return;
        controller.offlineProcess(elapsedSeconds);
        // The snapshot is taken after offlineProcess and before any producer runs.
        this.materialSnapshot = new ObjectIntMap<>(GameApp.getServices().getPlayerData().getWarehouse().getMaterials());
        for(ObjectIntMap.Entry<String> e : GameApp.getServices().getPlayerData().getWarehouse().getMaterials()) {
            // Amounts are staged as floats so fractional outputs can accumulate across steps.
            this.pendingChanges.getAndIncrement(e.key, 0, (float)e.value);
        }

        this.producedChanges.clear();
        float timeStep = 1.0F;

        for(float time = 0.0F; time < elapsedTime; time += timeStep) {
            for(Producer p : this.producers) {
                ObjectMap.Entries<String, BoosterTempData> boosterIt = p.getBoosters().entries();
                while (boosterIt.hasNext()) {
                    ObjectMap.Entry<String, BoosterTempData> e = boosterIt.next();
                    BoosterTempData boosterTemp = e.value;
                    // Boosters whose end time in milliseconds falls before the simulated moment
                    // are removed from the producer's live map, so later steps run at a lower
                    // multiplier. Example: with lastInGameTime T and time 5, any booster ending
                    // before T + 5000 is dropped.
                    if ((double)boosterTemp.endDate < (double)lastInGameTime + 1000.0 * time) {
                        boosterIt.remove();
                    }
                }

                if (!p.paused) {
                    // With cycleLength 10 and a multiplier of 1.5, progress goes 1.5, 3.0 and so
                    // on, reaching 10.5 on the seventh step.
                    p.progress += p.computeMultiplier();
                    float cycleLength = p.cycleLength;
                    if (p.progress >= cycleLength) {
                        // mult folds the overshoot into the payout, and subtracting cycleLength *
                        // mult brings progress back to about zero; in the 10.5 example mult is
                        // 1.05, so each output is credited 1.05 times.
                        float mult = p.progress / cycleLength;
                        p.progress -= cycleLength * mult;
                        // Outputs are credited before inputs are checked, so a finished cycle
                        // always pays out, and the inputs taken afterwards pay for the next cycle.
                        for(ObjectFloatMap.Entry<String> o : p.outputs) {
                            float amount = mult * (float)o.value;
                            this.pendingChanges.getAndIncrement(o.key, 0.0F, amount);
                            this.producedChanges.getAndIncrement(o.key, 0.0F, amount);
                        }

                        // Each recipe controller that exists hears the debit and the new staged
                        // amount, truncated to int.
                        if (this.hasEnoughMaterials(p.inputs)) {
                            for(ObjectIntMap.Entry<String> i : p.inputs) {
                                this.pendingChanges.getAndIncrement(i.key, 0.0F, -i.value);
                                if (GameApp.getServices().getSmeltingController() != null) {
                                    RecipeBuildingController recipeController = GameApp.getServices().getSmeltingController();
                                    recipeController.warehouseChange(i.key, -i.value, (int)this.pendingChanges.get(i.key, 0.0F));
                                }

                                if (GameApp.getServices().getCraftingController() != null) {
                                    RecipeBuildingController recipeController = GameApp.getServices().getCraftingController();
                                    recipeController.warehouseChange(i.key, -i.value, (int)this.pendingChanges.get(i.key, 0.0F));
                                }

                                if (GameApp.getServices().getMakeryController() != null) {
                                    RecipeBuildingController recipeController = GameApp.getServices().getMakeryController();
                                    recipeController.warehouseChange(i.key, -i.value, (int)this.pendingChanges.get(i.key, 0.0F));
                                }
                            }
                        } else {
                            // Without inputs for the next cycle the producer pauses, and continue
                            // skips the unpause below.
                            p.paused = true;
                            continue;
                        }

                        p.paused = false;
                    }
                } else if (this.hasEnoughMaterials(p.inputs)) {
                    for(ObjectIntMap.Entry<String> i : p.inputs) {
                        this.pendingChanges.getAndIncrement(i.key, 0.0F, -i.value);
                    }

                    p.paused = false;
                } else {
                    p.paused = true;
                }
            }
        }

        // finalAmount is read before the write-back below, so the event reports the pre-run
        // warehouse amount plus this run's produced total, truncated to int.
        for(ObjectFloatMap.Entry<String> material : this.producedChanges) {
            int finalAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material.key);
            WarehouseChangeEvent warehouseChangeEvent = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
            warehouseChangeEvent.setMaterial(material.key);
            warehouseChangeEvent.setChangeAmount((int)material.value);
            warehouseChangeEvent.setFinalAmount(finalAmount + (int)material.value);
            warehouseChangeEvent.setContext(GameContext.GAME);
            EventManager.getInstance().fireEvent(warehouseChangeEvent);
        }

        for(ObjectFloatMap.Entry<String> material : this.pendingChanges) {
            // The write-back truncates each staged float, so 12.9 is stored as 12.
            GameApp.getServices().getPlayerData().getWarehouse().setMaterial(material.key, (int)material.value, false);
            // Materials that were not produced this run get a zero-change notice carrying their
            // new amount, so recipe controllers still see the updated totals.
            if (!this.producedChanges.containsKey(material.key)) {
                if (GameApp.getServices().getSmeltingController() != null) {
                    GameApp.getServices().getSmeltingController().warehouseChange(material.key, 0, (int)material.value);
                }

                if (GameApp.getServices().getCraftingController() != null) {
                    GameApp.getServices().getCraftingController().warehouseChange(material.key, 0, (int)material.value);
                }

                if (GameApp.getServices().getMakeryController() != null) {
                    GameApp.getServices().getMakeryController().warehouseChange(material.key, 0, (int)material.value);
                }
            }
        }

        SimulatorFinishEvent finishEvent = EventManager.getInstance().obtainEvent(SimulatorFinishEvent.class);

        for(Producer p : this.producers) {
            finishEvent.addThroughput(p);
        }

        finishEvent.setContext(GameContext.GAME);
        EventManager.getInstance().fireEvent(finishEvent);
        this.running = false;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Producers stay registered until reset().
     */
    public void addProducer(Producer p) {
        this.producers.add(p);
    }
}
