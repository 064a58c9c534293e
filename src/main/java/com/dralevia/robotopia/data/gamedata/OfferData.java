/*
 * Parses a purchasable offer from JSON into store fields (product id, price text, media pack,
 * value, duration, level) and a BundleData of its rewards. Title and secondary text are read from
 * JSON, while their localization keys are built from the offer id.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.temporary.BundleData;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class OfferData {

	private String id;

	private String productID;

	private String title;

	private String price;

	private String mediaPack;

	private int valueSize;

	private int duration;

	private int level;

	private BundleData bundleData;

	private String secondaryText;

	/**
	 * Leaves every field null or zero, including bundleData.
	 */
	public OfferData() {
	}

	public OfferData(JsonValue dataJson) {
		id = dataJson.getString("id");
		productID = dataJson.getString("productID");
		title = dataJson.getString("title");
		price = dataJson.getString("price");
		mediaPack = dataJson.getString("mediaPack");

		// value, duration and level are required; a missing one makes the getter throw.
		valueSize = dataJson.getInt("value");
		duration = dataJson.getInt("duration");
		level = dataJson.getInt("level");

		// rewardBundle must be present, because the has and hasChild calls on it below run
		// unconditionally.
		JsonValue rewardBundle = dataJson.get("rewardBundle");

		bundleData = new BundleData();

		if (dataJson.has("secondary_text")) {
			secondaryText = dataJson.getString("secondary_text");
		}

		if (dataJson.has("value")) {
			bundleData.setValue(dataJson.getInt("value"));
		}

		// Only currencies present in the bundle are set; the others are left untouched on the new
		// BundleData.
		if (rewardBundle.has("coins")) {
			bundleData.setCoins(rewardBundle.getInt("coins"));
		}

		if (rewardBundle.has("crystals")) {
			bundleData.setCrystals(rewardBundle.getInt("crystals"));
		}

		// masters and chests map a name to a count, e.g. {"chest_a": 2} passes "chest_a" and 2 to
		// addChest.
		if (rewardBundle.hasChild("masters")) {
			JsonValue jsonValue = rewardBundle.get("masters");
			for (JsonValue jsonEntry: jsonValue) {
				bundleData.addMaster(jsonEntry.name(), jsonEntry.asInt());
			}
		}

		if (rewardBundle.hasChild("chests")) {
			JsonValue jsonValue = rewardBundle.get("chests");
			for (JsonValue jsonEntry: jsonValue) {
				bundleData.addChest(jsonEntry.name(), jsonEntry.asInt());
			}
		}
	}

	public BundleData getBundleData() {
		return bundleData;
	}

	public int getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getMediaPack() {
		return mediaPack;
	}

	public String getPrice() {
		return price;
	}

	public String getProductID() {
		return productID;
	}

	/**
	 * Built from the id with the EXTRA and TEXT parts, independently of the secondary_text string.
	 */
	public LocalizationKey getSecondaryTextKey() {
		return LocalizationKey.find(KeyCategory.OFFER, this.id, KeyPart.EXTRA, KeyPart.TEXT);
	}

	public LocalizationKey getTitleKey() {
		return LocalizationKey.find(KeyCategory.OFFER, this.id, KeyPart.TITLE);
	}

	public int getValueSize() {
		return valueSize;
	}
}
