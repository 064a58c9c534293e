/*
 * Record of one material's id, title, cost and tags, in which only cost can change after
 * construction; getKey derives the localization key from the id.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;

import app.text.KeyCategory;
import app.text.LocalizationKey;

public class MaterialData {

	private String id;

	private String title;

	private int cost;

	private Array<String> tags;

	public MaterialData(String id, String title, int cost, Array<String> tags) {
		this.id = id;
		this.title = title;
		this.cost = cost;
		// The tags array is stored as passed, not copied, so later changes the caller makes to it
		// show through getTags.
		this.tags = tags;
	}

	public int getCost() {
		return cost;
	}

	public String getId() {
		return id;
	}

	public LocalizationKey getKey() {
		return LocalizationKey.find(KeyCategory.MATERIAL, this.getId());
	}

	public Array<String> getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
