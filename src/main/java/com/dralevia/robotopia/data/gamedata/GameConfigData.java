/*
 * Reads five tuning values from one JSON object at construction and exposes them through getters;
 * every key is required, because the JsonValue getters without a default throw when a named value
 * is missing.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class GameConfigData {

	int drillingTime;
	int stationAdSkipTime;
	float crystalToCoin;
	private final int officeLabSkipTime;
	private final int maxBoostMultiplier;

	public GameConfigData(JsonValue dataJson) {
		drillingTime = dataJson.getInt("drillingTime");
		stationAdSkipTime = dataJson.getInt("stationAdSkipTime");
		// crystalToCoin is the only fractional value, read as a float rather than an int.
		crystalToCoin = dataJson.getFloat("crystalToCoin");
		officeLabSkipTime = dataJson.getInt("officeLabSkipTime");
		maxBoostMultiplier = dataJson.getInt("maxBoostMultiplier");
	}

	public float getCrystalToCoin() {
		return crystalToCoin;
	}

	public int getDrillingTime() {
		return drillingTime;
	}

	public int getMaxBoostMultiplier() {
		return maxBoostMultiplier;
	}

	public int getOfficeLabSkipTime() {
		return officeLabSkipTime;
	}

	public int getStationAdSkipTime() {
		return stationAdSkipTime;
	}
}
