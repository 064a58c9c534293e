/*
 * Describes a recipe-producing building: its upgrade levels and its production slots, both read
 * from JSON arrays in order. Its id, unlock type and unlock level come from the caller rather than
 * the JSON. The building registers itself as soon as its id is set, so the registry sees it before
 * ordinal, type and unlockLevel are assigned. The slot count reported through ISlottable is the
 * number of "slots" entries, and unlock lookups go through UnlockableDataUtil.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.ISlottable;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class RecipeBuildingData implements IUnlockable, ISlottable {

    private final String id;

    int ordinal;

    private final IUnlockable.Type type;
    private final int unlockLevel;

    Array<LevelData> levels = new Array<>();
    Array<SlotData> slots = new Array<>();

    public RecipeBuildingData(String id, JsonValue root, IUnlockable.Type type, int unlockLevel){
        this.id = id;
        GameApp.getServices().getGameData().registerUnlockable(this);

        ordinal = root.getInt("ordinal");

        this.type = type;
        this.unlockLevel = unlockLevel;

        // Each level's "price" key is stored as crystalPrice next to a separate coinPrice, and
        // "playerLevel" becomes playerUnlockLevel. The list keeps the JSON order.
        JsonValue levelsData = root.get("levels");
        for (JsonValue levelData : levelsData) {
            LevelData levelData_ = new LevelData();
            levelData_.crystalPrice = levelData.getInt("price");
            levelData_.coinPrice = levelData.getInt("coinPrice");
            levelData_.multiplier = levelData.getFloat("multiplier");
            levelData_.playerUnlockLevel = levelData.getInt("playerLevel");
            levels.add(levelData_);
        }

        // Slot entries use the snake_case key "unlock_level", unlike the camelCase "playerLevel"
        // used in levels.
        JsonValue slotsData = root.get("slots");
        for (JsonValue slotData : slotsData) {
            SlotData slotData_ = new SlotData();
            slotData_.price = slotData.getInt("price");
            slotData_.duration = slotData.getInt("duration");
            slotData_.unlockLevel = slotData.getInt("unlock_level");
            slots.add(slotData_);
        }
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public IUnlockable.Type type() {
        return type;
    }

    @Override
    public int getSlotIndexCount() {
        return slots.size;
    }

    @Override
    public Object getData(GameContext context, Class clazz) {
        return UnlockableDataUtil.getUnlockableData(this, context, clazz);
    }

    /**
     * These are plain holders filled only by the constructor above; neither registers as an
     * unlockable.
     */
    static class LevelData {
        int crystalPrice;
        int coinPrice;
        float multiplier;
        public int playerUnlockLevel;
    }

    static class SlotData {
        int unlockLevel;
        int price;
        int duration;
    }
}
