package com.dralevia.robotopia.data.migrators;

import com.dralevia.robotopia.data.SaveData;

/**
 * A migrator may return a different instance than the one passed in, so callers must use the
 * return value.
 */
public interface ISDMigrator {
    //you can modify the content of the SaveData but every time return the SaveData
    SaveData process(SaveData saveData);
}
