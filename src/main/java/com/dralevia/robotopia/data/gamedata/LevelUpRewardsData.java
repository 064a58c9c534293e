/*
 * Turns one level-up reward entry from JSON into a BundleData holding coins, crystals, tokens,
 * materials and masters, plus an optional card pack; most getters forward to that bundle, so both
 * views agree.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.temporary.BundleData;

public class LevelUpRewardsData {

	private short currentLevel;
	private BundleData bundleData;
	public ShopCardPackData cardPackData;

	public LevelUpRewardsData(JsonValue dataJson) {
		// currentLevel is the only required key; every reward part below may be absent.
		currentLevel = dataJson.getShort("currentLevel");

		bundleData = new BundleData();
		// Missing currencies default to 0, so a reward that lists only materials still yields a
		// full bundle.
		bundleData.setCoins(dataJson.getInt("coins", 0));
		bundleData.setCrystals(dataJson.getInt("crystals", 0));
		bundleData.setTokens(dataJson.getInt("tokens", 0));

		if (dataJson.has("materials")) {
			JsonValue materials = dataJson.get("materials");
			// Each child of the materials object is a name-to-count pair, e.g. {"wood": 5} passes
			// "wood" and 5 to addMaterial.
			for (JsonValue materialValue : materials) {
				bundleData.addMaterial(materialValue.name, materialValue.asInt());
			}
		}

		if (dataJson.has("masters")) {
			JsonValue masters = dataJson.get("masters");
			for (JsonValue masterValue : masters) {
				bundleData.addMaster(masterValue.name(), masterValue.asInt());
			}
		}

		if (dataJson.has("cardPack")) {
			// cardPackData stays null when the entry has no cardPack, so callers of
			// getCardPackData must check for null.
			cardPackData = new ShopCardPackData(dataJson.get("cardPack"));
		}
	}

	public BundleData getBundleData() {
		return bundleData;
	}

	public ShopCardPackData getCardPackData () {
		return cardPackData;
	}

	public long getCoins() {
		return bundleData.getCoins();
	}

	public int getCrystals() {
		return bundleData.getCrystals();
	}

	public short getCurrentLevel() {
		return currentLevel;
	}

	public ObjectMap<String, Integer> getMasters() {
		return bundleData.getMasters();
	}

	public ObjectIntMap<String> getMaterials() {
		return bundleData.getMaterials();
	}

	public int getTokens() {
		return bundleData.getTokens();
	}

}
