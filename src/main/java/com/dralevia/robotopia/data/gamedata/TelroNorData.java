/*
 * Describes one upgradable item whose price and speed scale with level between initial and final
 * values read from JSON, plus optional per-level paper costs. Price, speed and capacity are
 * computed on each call through IdleTimeUtils.computeGrowth with growth 0.1 and a count of 50.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.robotopia.utils.IdleTimeUtils;

public class TelroNorData {

	private final float GROWTH = 0.1f;
	private final int MAX_LEVEL = 50;
	/**
	 * 30 * 60 = 1800, the factor getCapacity applies to speed.
	 */
	private final int CAPACITY_CAP = 30 * 60;

	private String id;
	private String title;
	private String description;

	private final int ordinal;

	private final long initialPrice;
	private final long finalPrice;
	private final float initialSpeed;
	private final float finalSpeed;

	private IntMap<LevelPricePair> levelPriceMap = new IntMap<>();

	public TelroNorData (JsonValue data) {
		ordinal = data.getInt("ordinal");
		id = data.getString("id");
		title = data.getString("title");
		description = data.getString("description");

		// Defaults apply when the JSON omits them: price from 1500 to 30000, speed from 1 to 50.
		initialPrice = data.getLong("initialPrice", 1500);
		finalPrice = data.getLong("finalPrice", 30000);
		initialSpeed = data.getFloat("initialSpeed", 1f);
		finalSpeed = data.getFloat("finalSpeed", 50f);

		JsonValue levelPrices = data.get("levelPrices");
		for (JsonValue levelPrice: levelPrices) {
			// Level keys are numeric strings such as "5"; a non-numeric key makes parseInt throw.
			int level = Integer.parseInt(levelPrice.name);
			// only the first entry of each level is used
			for (JsonValue pair: levelPrice) {
				levelPriceMap.put(level, new LevelPricePair(pair.name, pair.asInt()));
				break;
			}
		}
	}

	/**
	 * Returns null for levels without an entry.
	 */
	public LevelPricePair getLevelPrice (int level) {
		if (levelPriceMap.containsKey(level)) {
			return levelPriceMap.get(level);
		}
		return null;
	}

	public long getPrice(int level) {
		// Level is 1-based: level 1 passes index 0, and the count is getMaxLevel() + 1 = 50.
		return (long) IdleTimeUtils.computeGrowth(initialPrice, finalPrice, GROWTH, level - 1, getMaxLevel() + 1);
	}

	public float getSpeed(int level) {
		return IdleTimeUtils.computeGrowth(initialSpeed, finalSpeed, GROWTH, level - 1, getMaxLevel() + 1);
	}

	public long getCapacity(int level) {
		// Speed times 1800, truncated toward zero; e.g. speed 2.5 gives 4500.
		return (long) (getSpeed(level) * CAPACITY_CAP);
	}

	public String getDescription() {
		return description;
	}

	public long getFinalPrice() {
		return finalPrice;
	}

	public float getFinalSpeed() {
		return finalSpeed;
	}

	public String getId() {
		return id;
	}

	public long getInitialPrice() {
		return initialPrice;
	}

	public float getInitialSpeed() {
		return initialSpeed;
	}

	/**
	 * MAX_LEVEL minus one, so 49.
	 */
	public int getMaxLevel() {
		return MAX_LEVEL - 1;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getTitle() {
		return title;
	}


	public class LevelPricePair {
		String officePaper;
		int amount;

		public LevelPricePair(String paper, int amount) {
			this.officePaper = paper;
			this.amount = amount;
		}

		public int getAmount() {
			return amount;
		}

		public String getOfficePaper() {
			return officePaper;
		}
	}
}
