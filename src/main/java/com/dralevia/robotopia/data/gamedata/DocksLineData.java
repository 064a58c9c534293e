/*
 * Holds one docks line's settings in public fields that the caller fills in after construction.
 * The constructor registers the line as an unlockable with the game data service before any field
 * is set.
 */
package com.dralevia.robotopia.data.gamedata;

import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class DocksLineData implements IUnlockable {

    public String title;
    public String id;
    public int unlockLevel;
    public int duration;
    public int refill_price;
    public int rewardAmount;
    public float adMultiplier;
    public String rendering;

    public DocksLineData() {
        GameApp.getServices().getGameData().registerUnlockable(this);
    }

    @Override
    public Object getData(GameContext context, Class iUnlockableData) {
        return UnlockableDataUtil.getUnlockableData(this, context, iUnlockableData);
    }

    @Override
    public String id() {
        // Reads the field at call time, so it reflects the id assigned after registration.
        return id;
    }

    @Override
    public Type type() {
        return Type.DOCKS_LINE;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }
}
