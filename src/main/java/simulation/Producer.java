/*
 * Holds one building's simulation state: cycle length, per-cycle inputs and outputs, accumulated
 * progress, a pause flag and active boosters whose multipliers combine into its speed. Simulators
 * read and change these public fields directly and prune expired boosters through getBoosters().
 */
package simulation;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.temporary.BoosterTempData;

public class Producer {
    public float cycleLength;
    public int workerCount;

    public ObjectIntMap<String> inputs = new ObjectIntMap<>();
    public ObjectFloatMap<String> outputs = new ObjectFloatMap<>();

    /**
     * Units gathered toward cycleLength; simulators bring it back to about zero when a cycle
     * completes.
     */
    public float progress;
    public boolean paused;

    private ObjectMap<String, BoosterTempData> boosters = new ObjectMap<>();

    private ProductionType type;

    public enum ProductionType {
        SMELTING, CRAFTING, MINING, MAKERY
    }

    public Producer(ProductionType type) {
        this.type = type;
    }

    /**
     * Product of all booster multipliers, 1 with none; boosters of 2 and 1.5 give 3.
     */
    public float computeMultiplier() {
        float computeMultiplier = 1;
        for (ObjectMap.Entry<String, BoosterTempData> entry: boosters) {
            computeMultiplier *= entry.value.multiplier;
        }

        return computeMultiplier;
    }

    /**
     * Refills the existing map instead of replacing it, so a map returned earlier by getBoosters()
     * stays current.
     */
    public void setBoosters(ObjectMap<String, BoosterTempData> activeBoosters) {
        boosters.clear();

        for (ObjectMap.Entry<String, BoosterTempData> entry: activeBoosters) {
            boosters.put(entry.key, entry.value);
        }
    }

    /**
     * Returns the live map; removals through it change computeMultiplier().
     */
    public ObjectMap<String, BoosterTempData> getBoosters() {
        return boosters;
    }

    public ProductionType getOwner() {
        return type;
    }

    public void addBooster(String id, BoosterTempData boosterTemp) {
        boosters.put(id, boosterTemp);
    }
}
