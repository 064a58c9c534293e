/*
 * Holds material-based upgrade prices for one mine, grouped per segment and listed per level.
 * Lookups depend on the remote config flag mining_building_material_upgrade_enabled: while it is
 * off, getLevelPriceData returns null and contains returns false for every input.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.utils.RemoteConfig;

public class MiningBuildingUpgradePricesData {

	private final String mineId;

	private final Array<Array<LevelPriceData>> levelData;

	public MiningBuildingUpgradePricesData(JsonValue data) {
		this.mineId = data.getString("mine_id");
		this.levelData = new Array<>();

		// The outer index is the segment's position in the segments array; the inner order follows
		// that segment's levels array.
		for (JsonValue segmentJson : data.get("segments")) {
			Array<LevelPriceData> levelPriceData = new Array<>();

			for (JsonValue levelJson : segmentJson.get("levels")) {
				LevelPriceData levelPriceData1 = new LevelPriceData(levelJson);
				levelPriceData.add(levelPriceData1);
			}
			this.levelData.add(levelPriceData);
		}
	}

	public LevelPriceData getLevelPriceData(int segment, int level) {
		if (RemoteConfig.getBoolean("mining_building_material_upgrade_enabled")) {
			// Linear scan that returns the first entry whose level matches; an out-of-range
			// segment index throws rather than returning null.
			for (LevelPriceData levelPriceData : levelData.get(segment)) {
				if (levelPriceData.getLevel() == level) {
					return levelPriceData;
				}
			}
		}
		return null;
	}

	public boolean contains(int segment, int level) {
		return getLevelPriceData(segment, level) != null;
	}

	public String getMineId() {
		return mineId;
	}

	public static final class LevelPriceData {

		private final String materialId;
		private final int level;
		private final int materialAmount;

		public LevelPriceData(JsonValue levelJson) {
			// Missing keys fall back to material "iron-bar", level 15 and amount 100.
			this.materialId = levelJson.getString("material", "iron-bar");
			this.level = levelJson.getInt("level", 15);
			this.materialAmount = levelJson.getInt("amount", 100);
		}

		public int getLevel() {
			return level;
		}

		public int getMaterialAmount() {
			return materialAmount;
		}

		public String getMaterialId() {
			return materialId;
		}

		@Override
		public String toString() {
			return "LevelPriceData{" +
					"materialId='" + materialId + '\'' +
					", level=" + level +
					", materialAmount=" + materialAmount +
					'}';
		}
	}
}
