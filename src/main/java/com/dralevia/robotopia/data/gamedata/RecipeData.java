/*
 * Describes one craftable recipe: its material, unlock price and level, production time, and
 * ingredients both as an ordered id list and as an id-to-amount map. Registration is injected
 * through IUnlockableRegistrar. Recipes whose material carries the hidden tag are never
 * registered, and the shorter constructor passes a registrar that does nothing. isComplex looks
 * ingredients up through the game data's recipe table, so its answer depends on the ingredient
 * recipes already being loaded there.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.IUnlockableRegistrar;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.utils.ItemTags;

import app.platform.GameApp;

public class RecipeData implements IUnlockable {

	private String id;
	private int unlockPrice;
	private int unlockLevel;
	private long produceTime;
	private Array<String> ingredientsList;
	private ObjectIntMap<String> ingredientsMap;
	private MaterialData materialData;
	private float multiplier = 1;

	public RecipeData(MaterialData materialData, String id, int unlockPrice, int unlockLevel, long produceTime,
					  Array<String> ingredientsList, ObjectIntMap<String> ingredientsMap) {
		// Delegates with an empty lambda, so recipes built through this constructor never enter
		// any unlock registry.
		this(materialData, id, unlockPrice, unlockLevel, produceTime, ingredientsList, ingredientsMap, (unlockable) -> {
		});
	}

	/**
	 * Returns true only when every ingredient id resolves to a recipe whose material lacks the ore
	 * tag. For ingredients [a, b], where both are recipes without the ore tag, the result is true.
	 * If b has no recipe or its material is tagged ore, the result is false. An empty ingredient
	 * list gives true.
	 */
	public boolean isComplex() {
		for (String ingredientString : ingredientsList) {
			RecipeData recipeID = GameApp.getServices().getGameData().getRecipeByID(ingredientString);
			if (recipeID == null) return false;

			if (recipeID.materialData.getTags().contains(ItemTags.oreTag, false)) {
				return false;
			}
		}
		return true;
	}

	public RecipeData(MaterialData materialData, String id, int unlockPrice, int unlockLevel, long produceTime,
					  Array<String> ingredientsList, ObjectIntMap<String> ingredientsMap, IUnlockableRegistrar unlockableRegistrar) {
		// The hidden check reads materialData's tags, so materialData must not be null.
		// Registration happens before any field is assigned.
		if (!materialData.getTags().contains(ItemTags.hiddenTag, false)) {
			unlockableRegistrar.registerUnlockable(this);
		}

		this.materialData = materialData;
		this.id = id;
		this.unlockPrice = unlockPrice;
		this.unlockLevel = unlockLevel;
		this.produceTime = produceTime;
		// Both ingredient collections keep the caller's instances rather than copies.
		this.ingredientsList = ingredientsList;
		this.ingredientsMap = ingredientsMap;
	}

	public String getId() {
		return id;
	}

	public int getUnlockPrice() {
		return unlockPrice;
	}

	public ObjectIntMap<String> getIngredientsMap() {
		return ingredientsMap;
	}

	public MaterialData getMaterialData() {
		return materialData;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public long getProduceTime() {
		return produceTime;
	}

	@Override
	public String id() {
		return getId();
	}

	@Override
	public Type type() {
		return Type.RECIPE;
	}

	@Override
	public int unlockLevel() {
		return unlockLevel;
	}

	@Override
	public Object getData(GameContext context, Class clazz) {
		return UnlockableDataUtil.getUnlockableData(this, context, clazz);
	}

}
