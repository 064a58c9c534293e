/*
 * Describes a shop card pack: id, display region, price, and how many common, rare and epic cards
 * it grants, read from a "reward" object. Packs made in code instead get a fixed id and region and
 * carry only a total count. A pack can also be turned into a wildcard pack or given coins.
 * getAllRewardsCount counts the coin payout as one extra reward.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCardPackData {
	private String id;
	private String region;
	private int price;
	private int commonCardsCount;
	private int rareCardsCount;
	private int epicCardsCount;

	private boolean wildcard = false;
	private int allCardsCount;

	private int coins;

	public ShopCardPackData(JsonValue root) {
		id = root.getString("id");
		region = root.getString("region");
		price = root.getInt("price");

		JsonValue reward = root.get("reward");

		// Every reward entry adds to allCardsCount, including names other than common, rare and
		// epic, which are not tracked separately. For example, common 3, rare 1 and other 1 give
		// counts of 3, 1 and 0 with a total of 5.
		for (JsonValue rewardData : reward) {
			if(rewardData.name.equals("common")) {
				commonCardsCount = rewardData.asInt();
			} else if(rewardData.name.equals("rare")) {
				rareCardsCount = rewardData.asInt();
			} else if(rewardData.name.equals("epic")) {
				epicCardsCount = rewardData.asInt();
			}
			allCardsCount += rewardData.asInt();
		}

	}

	public ShopCardPackData() {
		id = "custom_pack";
		region = "ui-shop-card-pack-1";
	}

	public ShopCardPackData(int count) {
		id = "custom_pack";
		region = "ui-shop-card-pack-1";
		this.allCardsCount = count;
	}

	public void setAllCardsCount(int count) {
		allCardsCount = count;
	}

	public int getCommonCardsCount() {
		return commonCardsCount;
	}

	public int getEpicCardsCount() {
		return epicCardsCount;
	}

	public int getRareCardsCount() {
		return rareCardsCount;
	}

	public String getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getRegion() {
		return region;
	}

	public int getAllCardsCount() {
		return allCardsCount;
	}

	public boolean isWildcard() {
		return wildcard;
	}

	public void setToWildcard() {
		this.wildcard = true;
	}

	/**
	 * Coins add one reward whatever their amount: 4 cards with 50 coins give 5, and 4 cards with 0
	 * coins give 4.
	 */
	public int getAllRewardsCount() {
		int count = allCardsCount;
		if(this.coins > 0) {
			count += 1;
		}
		return count;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}
}
