/*
 * Migrates save data by level. Saves below level 4 are replaced with a freshly initialized save
 * holding 50 iron and 20 energon, while the others keep their progress and get the tutorial marked
 * finished.
 */
package com.dralevia.robotopia.data.migrators;

import com.dralevia.robotopia.data.SaveData;
import com.dralevia.robotopia.managers.GameHelperManager;

public class SDMigratorV01 implements ISDMigrator {

    private SaveData data;

    @Override
    public SaveData process(SaveData saveData) {
        this.data = saveData;

        if (data.level < 4) { // reset player
            this.data = new SaveData();
            this.data.initialize();

            this.data.getWarehouseUserData().addMaterial("iron", 50);
            this.data.getWarehouseUserData().addMaterial("energon", 20);
        } else { // skip tutorial
            data.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        }

        // Callers must use the returned object, because for low levels it is not the one passed
        // in.
        return this.data;
    }
}
