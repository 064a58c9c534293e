/*
 * Recipe-building save state that starts in repair mode. repair() leaves repair mode and saves at
 * once, while reset() empties the slots and unlocked recipes and puts the building back into
 * repair mode.
 */
package com.dralevia.robotopia.lte.kansas.data.userdata;

import app.platform.GameApp;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;

public class KansasRecipeBuildingUserData extends RecipeBuildingUserData {

    private boolean isInRepairMode = true;

    @SuppressWarnings("unused")
    public KansasRecipeBuildingUserData() {}

    public KansasRecipeBuildingUserData(String id) {
        super(id);
    }

    public boolean isInRepairMode() {
        return isInRepairMode;
    }

    public void reset() {
        slots.clear();
        isInRepairMode = true;
        unlockedRecipesArray.clear();
    }

    public void repair() {
        isInRepairMode = false;
        // Saves right away, so the mode change does not wait for the next regular save.
        GameApp.getServices().getSaveManager().save();
    }
}
