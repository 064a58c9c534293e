package com.dralevia.robotopia.data;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.Test;

import app.platform.GameApp;
import app.platform.GameContext2;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;
import standin.billing.UnpaidStore;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;

public class GameDataTest {
	/** GameApp.create's data step: every data file under assets/data is read, each research has a title key, and each sku reaches the store. */
	@Test
	public void readsAllGameDataAndRegistersProducts() {
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		try {
			new GameApp(null, Runnable::run, "1", "US", () -> {});
			GameContext2 s = GameApp.getServices();
			UnpaidStore store = new UnpaidStore();
			s.setStoreManager(store);
			s.setTriggerSystem(new TriggerSystem());
			s.setGameData(new GameData());
			s.getGameData().initData();

			GameData data = s.getGameData();
			assertTrue(data.getQuestsGroupDataList().size >= 2);
			assertTrue(data.getMineAreasList().size >= 2);
			assertTrue(data.getMastersMap().size >= 2);
			assertTrue(data.getBuildingsData().getResearches().size >= 2);
			for (String id : data.getBuildingsData().getResearches().keys())
				assertNotEquals(id, LocalizationKey.EMPTY, LocalizationKey.find(KeyCategory.RESEARCH, id, KeyPart.TITLE));
			// no master is given nor asked to be assigned before level 6, where the manager tutorial assigns the first one
			for (com.dralevia.robotopia.data.gamedata.QuestGroupData group : data.getQuestsGroupDataList())
				for (com.dralevia.robotopia.data.gamedata.QuestData quest : group.getQuestsList())
					assertFalse(group.getId() < 6 && quest.getType().equals("assign_master"));
			// every recipe unlocks once its ingredients can be had, and every quest asks only for what its level has
			for (com.dralevia.robotopia.data.gamedata.RecipeData recipe : data.getRecipesList())
				for (com.badlogic.gdx.utils.ObjectIntMap.Entry<String> ingredient : recipe.getIngredientsMap())
					assertTrue(recipe.getId(), level(data, ingredient.key) <= recipe.getUnlockLevel());
			for (com.dralevia.robotopia.data.gamedata.QuestGroupData group : data.getQuestsGroupDataList())
				for (com.dralevia.robotopia.data.gamedata.QuestData quest : group.getQuestsList()) {
					com.badlogic.gdx.utils.JsonValue goal = quest.getCuatomData();
					if (goal != null && goal.has("resource")) assertTrue("quest " + quest.getId(), level(data, goal.getString("resource")) <= group.getId());
					String mine = goal == null ? null : goal.getString("mineID", null);
					if (mine != null) assertTrue("quest " + quest.getId(), data.getMineConfigData(mine).getRequiredLevel() <= group.getId());
				}
			// the event's recipes too: none is offered before the recipes that make its ingredients
			LTEData event = data.getLTEData(LTEEvent.KANSAS);
			for (com.dralevia.robotopia.data.gamedata.RecipeData recipe : event.getRecipesList())
				for (com.badlogic.gdx.utils.ObjectIntMap.Entry<String> ingredient : recipe.getIngredientsMap()) {
					com.dralevia.robotopia.data.gamedata.RecipeData made = event.getRecipeById(ingredient.key);
					if (made != null) assertTrue(recipe.getId(), made.getUnlockLevel() <= recipe.getUnlockLevel());
				}
			// each event mine area comes at a level whose quest builds it, so no area is built before the quest that counts it
			java.util.Set<String> builds = new java.util.HashSet<>();
			for (com.dralevia.robotopia.data.gamedata.QuestGroupData group : event.getQuestsGroupDataList())
				for (com.dralevia.robotopia.data.gamedata.QuestData quest : group.getQuestsList())
					if (quest.getType().equals("lte_build_mine_area")) builds.add(quest.getCuatomData().getString("mine") + " at " + group.getId());
			for (com.dralevia.robotopia.data.gamedata.MineConfigData mine : event.getMineAreasMap().values())
				for (int level : ((com.dralevia.robotopia.data.lte.kansas.KansasMineConfigData) mine).getRequiredLevels().toArray())
					assertTrue(mine.getId() + " at " + level, builds.contains(mine.getId() + " at " + level));
			// whatever the factory makes from a day's repair grant (10 of the first material), the rest still buys the first area
			String first = event.getMaterialsList().first().getId();
			boolean[] left = new boolean[11];
			left[10] = true;
			for (int have = 10; have > 0; have--)
				for (com.dralevia.robotopia.data.gamedata.RecipeData recipe : event.getRecipesList()) {
					int use = recipe.getIngredientsMap().get(first, 0);
					if (left[have] && use > 0 && use <= have) left[have - use] = true;
				}
			for (int have = 0; have < event.getFirstMineAreaData().getBuildPrice().amount; have++) assertFalse(first + " left " + have, left[have]);
			for (int level = 1; level < 5; level++) assertEquals(0, data.getRewardByLevel(level).getMasters().size);
			assertTrue(data.getRewardByLevel(5).getMasters().containsKey("timmy"));
			assertTrue(store.getProductIds().containsAll(java.util.List.of("robotopia.basic.piggy_bank", "robotopia.basic.vipoffer")));
			assertTrue(store.getProductIds().size() > 3);
		} finally {
			app.exit();
		}
	}

	/** The first level a material can be had at: iron from the intro's 50 at level 1, an ore from the first mine that yields it, a product once its recipe and ingredients can be had. */
	static int level(GameData data, String material) {
		int level = material.equals("iron") ? 1 : Integer.MAX_VALUE;
		for (com.dralevia.robotopia.data.gamedata.MineConfigData mine : data.getMineAreasList())
			for (int s = 0; s < mine.getSegmentsCount(); s++)
				if (mine.getSegment(s).materialProbabilities.containsKey(material)) level = Math.min(level, (int) mine.getRequiredLevel());
		com.dralevia.robotopia.data.gamedata.RecipeData recipe = data.getRecipeByID(material);
		if (recipe != null) {
			level = recipe.getUnlockLevel();
			for (com.badlogic.gdx.utils.ObjectIntMap.Entry<String> e : recipe.getIngredientsMap()) level = Math.max(level, level(data, e.key));
		}
		return level;
	}
}
