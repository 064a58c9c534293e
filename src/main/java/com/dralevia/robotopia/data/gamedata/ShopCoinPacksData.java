/*
 * Holds one coin pack offer read from JSON: the coin amount, its integer price and its region
 * name.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCoinPacksData {
	private int amount;
	private int price;

	private String regionName;

	public ShopCoinPacksData(JsonValue itemRoot) {
		amount = itemRoot.getInt("amount");
		price = itemRoot.getInt("price");

		regionName = itemRoot.getString("region");
	}


	public int getAmount() {
		return amount;
	}

	public int getPrice() {
		return price;
	}

	public String getRegionName() {
		return regionName;
	}
}
