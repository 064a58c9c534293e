/*
 * Brings a SaveData's dataVersion up to currentVersion one step at a time, running the migrator
 * registered under each version number's string form.
 */
package com.dralevia.robotopia.data;

import com.dralevia.robotopia.data.migrators.ISDMigrator;
import com.dralevia.robotopia.data.migrators.SDMigratorV01;

import java.util.HashMap;

public class SaveDataMigrator {
	public static final int currentVersion = 1;

	private SaveData modifiedSaveData = null;
	private HashMap<String, ISDMigrator> migrators;

	public SaveDataMigrator() {
		this.migrators = new HashMap<>();

		//Add migrators here
		migrators.put("0", new SDMigratorV01());

	}

	public boolean verify(SaveData saveData) {
		int start = saveData.dataVersion;
		// Example: dataVersion 0 runs the "0" migrator, becomes 1 and ends the loop, so verify
		// returns true; a save already at 1 skips the loop and returns false. If a migrator
		// returns a different object, that object's version is advanced as well.
		while (saveData.dataVersion < currentVersion) {
			String v = "" + saveData.dataVersion; // from which version we want to migrate
			if (migrators.containsKey(v)) {
				modifiedSaveData = migrators.get(v).process(saveData);
			}
			saveData.dataVersion = saveData.dataVersion + 1;
			if (modifiedSaveData != saveData) modifiedSaveData.dataVersion = modifiedSaveData.dataVersion + 1;
		}

		return start != saveData.dataVersion;

	}

	public SaveData getModifiedSaveData() {
		return modifiedSaveData;
	}
}
