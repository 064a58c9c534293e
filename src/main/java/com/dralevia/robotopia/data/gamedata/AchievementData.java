/*
 * Parses one achievement entry from JSON into id, type, unlock level and a reward bundle built
 * from the optional coins, crystals and masters fields. Its title key comes from the numeric id in
 * the achievement key category.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.temporary.BundleData;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class AchievementData {

	private int id;
	private String type;
	private int unlockLevel;
	private BundleData rewardBundle;

	/**
	 * Raw "customData" node kept unparsed; JsonValue.get yields null when the entry has no such
	 * child.
	 */
	private final JsonValue cuatomData;


	public AchievementData(JsonValue data) {
		cuatomData = data.get("customData");

		id = data.getInt("id");
		unlockLevel = data.getInt("unlock_level");
		type = data.getString("type");

		rewardBundle = new BundleData();
		if (data.has("coins")) {
			rewardBundle.setCoins(data.getInt("coins"));
		}
		if (data.has("crystals")) {
			rewardBundle.setCrystals(data.getInt("crystals"));
		}

		if (data.has("masters")) {
			// Each child of masters is a name-to-count pair, e.g. {"m1": 2} adds master m1 with
			// amount 2.
			for (JsonValue masterData : data.get("masters")) {
				String masterID = masterData.name();
				int amount = masterData.asInt();
				rewardBundle.addMaster(masterID,amount);
			}
		}

	}

	public JsonValue getCuatomData () {
		return cuatomData;
	}

	public int getId () {
		return id;
	}
	public BundleData getRewardBundle () {
		return rewardBundle;
	}

	public LocalizationKey getTextKey() {
		return LocalizationKey.find(KeyCategory.ACHIEVEMENT, id + "", KeyPart.TITLE);
	}

	public String getType () { return type;}

	public int getUnlockLevel () {return unlockLevel;}
}
