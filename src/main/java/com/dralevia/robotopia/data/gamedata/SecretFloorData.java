/*
 * Holds one secret floor's display data and its producible items. addItem turns one JSON item into
 * a SecretFloorItemData and appends it. The floor's title is looked up through a localization key
 * built from its id under the BUNKER category.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class SecretFloorData {
	public String id;
	public String title;
	public int unlockLevel;
	public Array<SecretFloorItemData> items = new Array<>();
	public String rendering;
	public String iconRegion;
	public String animation;

	public void addItem(JsonValue json) {
		SecretFloorItemData itemData = new SecretFloorItemData();
		itemData.id = json.getString("id");
		itemData.duration = json.getInt("duration");

		JsonValue ingredients = json.get("ingredients");
		// Each ingredient name goes into the list in JSON order and into the map with its amount.
		// A repeated name appears twice in the list but keeps only its last amount in the map.
		for (JsonValue ingredient : ingredients) {
			itemData.ingredientsList.add(ingredient.name);
			itemData.ingredientsMap.put(ingredient.name, ingredient.asInt());
		}

		items.add(itemData);
	}

	public LocalizationKey getFloorTitleKey() {
		return LocalizationKey.find(KeyCategory.BUNKER, id, KeyPart.TITLE);
	}

	public static class SecretFloorItemData {
		public String id;
		public final ObjectIntMap<String> ingredientsMap = new ObjectIntMap<>();
		private final Array<String> ingredientsList = new Array<>();
		public int duration;

	}
}
