/*
 * Holds one crystal pack offer read from JSON: the crystal amount, a price stored as a float so it
 * can be fractional, its region name and a productID string. All four keys are required.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCrystalPacksData {
	private int amount;
	private float price;
	private String productID;

	private String regionName;

	public ShopCrystalPacksData(JsonValue itemRoot) {
		amount = itemRoot.getInt("amount");
		price = itemRoot.getFloat("price");
		regionName = itemRoot.getString("region");
		productID = itemRoot.getString("productID");
	}


	public int getAmount() {
		return amount;
	}

	public float getPrice() {
		return price;
	}

	public String getProductID() {
		return productID;
	}

	public String getRegionName() {
		return regionName;
	}
}
