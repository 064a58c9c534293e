/*
 * Replays up to ten minutes of offline production for the LTE mode with the same per-second
 * producer loop, reading and writing the LTE warehouse provider and notifying every LTE recipe
 * building controller. processElapsedLte() measures the time since the last LTE visit, caps it,
 * calls simulate() and may show a welcome-back dialog. simulate() stages amounts in pendingChanges
 * and advances each producer. It then fires change events, writes the totals back and fires a
 * finish event tagged with the LTE context.
 */
package simulation;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.data.temporary.BoosterTempData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.SimulatorFinishEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;

import app.platform.GameApp;

public class LteSimulator implements Simulator {

    /**
     * Staging amounts for the LTE warehouse; simulate() adds to them without clearing, so only
     * reset() empties them.
     */
    private ObjectFloatMap<String> pendingChanges    = new ObjectFloatMap<>();
    private ObjectFloatMap<String> producedChanges   = new ObjectFloatMap<>();
    /**
     * LTE warehouse amounts taken before production, handed to the welcome-back dialog.
     */
    private ObjectIntMap<String> materialSnapshot;

    private Array<Producer> producers = new Array<>();
    private boolean running;

    /**
     * Absent materials count as 0, and an empty input map always passes.
     */
    private boolean hasEnoughMaterials(ObjectIntMap<String> inputs) {
        for (ObjectIntMap.Entry<String> e : inputs) {
            if (pendingChanges.get(e.key, 0f) < e.value) {
                return false;
            }
        }
        return true;
    }

    /**
     * producedChanges and materialSnapshot are left in place, because simulate() replaces both.
     */
    public void reset() {
        pendingChanges.clear();
        producers.clear();
    }

    public void processElapsedLte() {
        long lastInLTETime = GameApp.getLteState().getLteManager().getLteUserData().lastInLTETime;
        // Away time is in whole seconds and may exceed the cap; the dialog receives both the raw
        // value and the replayed one.
        long awaySeconds = (System.currentTimeMillis() - lastInLTETime) / 1000;
        long elapsedSeconds = awaySeconds;

        final long LTE_MAX_OFFLINE_SECONDS = 60 * 10; // 10min
        if (elapsedSeconds > LTE_MAX_OFFLINE_SECONDS) {
            elapsedSeconds = LTE_MAX_OFFLINE_SECONDS;
        }

        // No start event is fired here; the replay uses the capped seconds, and the last LTE time
        // anchors booster expiry.
        simulate(elapsedSeconds, lastInLTETime);

        // (60 * 70) / 60f is 70. Example: away 1500 s replays 600 s, and at LTE level 2 or higher
        // the dialog would get 1500 and 600.
        if (elapsedSeconds > (60 * 70) / 60f && lastInLTETime > 0 && GameApp.getLteState().getLteManager().getLevel() >=2) {
            // show the offline production dialog only if something was produced
            if (producedChanges.size > 0 && !GameApp.getServices().getGameHelperManager().isGameHelperShown()) {
                GameApp.getServices().getDialogManager().showWelcomeBack(
                        awaySeconds,
                        elapsedSeconds, materialSnapshot);
            }
        }
    }

    public void simulate(long elapsedSeconds, long lastInGameTime) {
        float elapsedTime = elapsedSeconds;

        running = true;

        // Copied before staging, so it holds the pre-run amounts.
        materialSnapshot = new ObjectIntMap<>(GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterials());

        for (ObjectIntMap.Entry<String> e : GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterials()) {
            pendingChanges.getAndIncrement(e.key, 0, e.value);
        }

        producedChanges.clear();

        // Simulation loop
        float timeStep = 1f;

        // Loop per second
        for (float time = 0; time < elapsedTime; time += timeStep) {
            for (Producer p : producers) {
                // Update boosters
                ObjectMap.Entries<String, BoosterTempData> boosterIt = p.getBoosters().entries();
                while (boosterIt.hasNext()) {
                    ObjectMap.Entry<String, BoosterTempData> e = boosterIt.next();
                    BoosterTempData boosterTemp = e.value;
                    // Expiry is compared in milliseconds; time only takes whole values, so the
                    // long cast of 1000 * time loses nothing.
                    if (boosterTemp.endDate < lastInGameTime + (long) (1000 * time)) {
                        boosterIt.remove();
                    }
                }

                if (!p.paused) {
                    // Produce
                    p.progress += p.computeMultiplier();
                    float cycleLength = p.cycleLength;
                    if (p.progress >= cycleLength) {
                        // Example: cycleLength 4 and a multiplier of 2 reach progress 4 on the
                        // second step, giving mult 1.0 and progress back to 0.
                        float mult = p.progress / cycleLength;
                        p.progress = p.progress - (cycleLength * mult);

                        // Produce outputs (pending)
                        for (ObjectFloatMap.Entry<String> o : p.outputs) {
                            float amount = mult * o.value;
                            pendingChanges.getAndIncrement(o.key, 0, amount);
                            producedChanges.getAndIncrement(o.key, 0, amount);
                        }

                        // Check inputs
                        if (hasEnoughMaterials(p.inputs)) {
                            // Consume inputs (pending)
                            for (ObjectIntMap.Entry<String> i : p.inputs) {
                                pendingChanges.getAndIncrement(i.key, 0, -i.value);

                                // Every LTE recipe controller gets the debit and the new staged
                                // amount, truncated to int.
                                for (RecipeBuildingController controller :  GameApp.getLteState().getLteManager().getAllRecipeBuildingControllers()) {
                                    controller.warehouseChange(i.key, -i.value, (int) pendingChanges.get(i.key, 0));
                                }
                            }
                        } else {
                            // Not enough materials, pause production
                            p.paused = true;
                            continue;
                        }



                        p.paused = false;
                    }
                } else {
                    // Paused, check inputs
                    if (hasEnoughMaterials(p.inputs)) {
                        // Consume inputs (pending)
                        for (ObjectIntMap.Entry<String> i : p.inputs) {
                            // Inputs taken on resume are not reported to the controllers, and
                            // progress does not advance on this step.
                            pendingChanges.getAndIncrement(i.key, 0, -i.value);
                        }

                    } else {
                        // Not enough materials, pause production
                        p.paused = true;
                        continue;
                    }


                    p.paused = false;
                }
            }
        }

        // send change notifications for the produced materials

        for (ObjectFloatMap.Entry<String> material : producedChanges) {
            // Read before the write-back, so the reported final amount is the pre-run amount plus
            // the produced total.
            int finalAmount = GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterialAmount(material.key);
            WarehouseChangeEvent warehouseChangeEvent = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
            warehouseChangeEvent.setMaterial(material.key);
            warehouseChangeEvent.setChangeAmount((int) material.value);
            warehouseChangeEvent.setFinalAmount(finalAmount + (int) material.value);
            warehouseChangeEvent.setContext(GameContext.LTE);
            EventManager.getInstance().fireEvent(warehouseChangeEvent);
        }

        // Apply pending changed to warehouse
        for (ObjectFloatMap.Entry<String> material : pendingChanges) {
            // The cast truncates, so a staged 3.5 is stored as 3.
            GameApp.getLteState().getLteManager().getWarehouseProvider().setMaterial(material.key, (int) material.value, false);
            if (producedChanges.containsKey(material.key)) {
                // change already reported above
                continue;
            }
            for (RecipeBuildingController controller : GameApp.getLteState().getLteManager().getAllRecipeBuildingControllers()) {
                controller.warehouseChange(material.key, 0, (int) material.value);
            }
        }

        // Fired after the write-back, so listeners see the updated LTE warehouse.
        SimulatorFinishEvent finishEvent = EventManager.getInstance().obtainEvent(SimulatorFinishEvent.class);
        finishEvent.setContext(GameContext.LTE);
        for (Producer p : producers) {
            finishEvent.addThroughput(p);
        }
        EventManager.getInstance().fireEvent(finishEvent);


        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void addProducer(Producer p) {
        this.producers.add(p);
    }
}
