/*
 * Declares warehouse access: adding, reading and setting material amounts by ID, and checking or
 * spending a map of required materials.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.ObjectIntMap;

public interface WarehouseProvider {
	void addMaterial (String id, int amount);
	void addMaterial (String id, int amount, String context);
	int getMaterialAmount (String id);
	void setMaterial (String id, int amount, boolean updateQuests);

	ObjectIntMap<String> getMaterials();
	void spendMaterials(ObjectIntMap<String> req);
	boolean canAffordMaterials(ObjectIntMap<String> req);
}
