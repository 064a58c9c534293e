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

	private final JsonValue cuatomData;


	public AchievementData(JsonValue data) {
		// Kept as the raw JSON subtree for callers to read as they need.
		cuatomData = data.r("customData");

		id = data.y("id");
		unlockLevel = data.y("unlock_level");
		type = data.E("type");

		// The bundle is always created, so an achievement without coins, crystals or masters still
		// has a non-null bundle with none of them set.
		rewardBundle = new BundleData();
		if (data.G("coins")) {
			rewardBundle.setCoins(data.y("coins"));
		}
		if (data.G("crystals")) {
			rewardBundle.setCrystals(data.y("crystals"));
		}

		if (data.G("masters")) {
			// Each child under masters adds one master entry to the bundle.
			for (JsonValue masterData : data.r("masters")) {
				String masterID = masterData.V();
				int amount = masterData.i();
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
		// The numeric id is used as the key text. For example, id 7 looks up "7".
		return LocalizationKey.find(KeyCategory.ACHIEVEMENT, id + "", KeyPart.TITLE);
	}

	public String getType () { return type;}

	public int getUnlockLevel () {return unlockLevel;}
}
