/*
 * Tracks how much of one material the player gains, with the material and target amount taken from
 * the quest's custom data. Warehouse increases of that material add progress. Once a second, act
 * checks whether production is stalled and flags the quest widgets if so. A stall means the item
 * is not in a filled smelting or crafting slot, or a recipe ingredient is short and nothing is
 * producing it. The material's tags pick both the verb in the quest text and the production page
 * that navigateToSource opens.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.ItemTags;

public class GainResourceQuest extends GameAbstractQuest {

    /**
     * Verb for the quest text, fixed at construction from the material's tags.
     */
    private final LocalizationKey createKey;
    private String resource;
    /**
     * Seconds since the last stall check. Starting at 1 makes the first act call run the check at
     * once.
     */
    private float secondlyActBuffer = 1f;
    private MaterialData materialData;

    public GainResourceQuest(QuestData data) {
        super(data);
        resource = data.getCuatomData().getString("resource");
        requiredProgress = data.getCuatomData().getInt("amount");

        materialData = GameApp.getServices().getGameData().getMaterialByID(resource);
        // Ore is tested first, so a material tagged both ore and smeltable reads as collect.
        // Anything that is neither ore nor smeltable falls through to craft.
        if(materialData.getTags().contains(ItemTags.oreTag, false)) {
            createKey = LocalizationKey.QUEST_COLLECT;
        } else if (materialData.getTags().contains(ItemTags.smeltableTag, false)){
            createKey = LocalizationKey.QUEST_MAKE;
        } else {
            createKey = LocalizationKey.QUEST_CRAFT;
        }
    }

    /**
     * Decides whether the attention marker is shown. A completed quest, or a material that is
     * neither smeltable nor craftable, ends with the marker off. The item itself must be in a
     * filled production slot; after that the recipe ingredients are checked. The marker turns on
     * at the first ingredient that is short and not being produced. Example: a recipe needs 5 of
     * an ore, the warehouse holds 3 and no mining building yields it, so the result is true.
     */
    private void secondlyAct() {
        boolean showAttention = false;

        if(!isCompleted()) {
            if (materialData.getTags().contains(ItemTags.smeltableTag, false)) {
                if(!isProducingAsSmelting(materialData.getId())) {
                    showAttention = true;
                    updateAttention(showAttention);
                    return;
                }
            } else if (materialData.getTags().contains(ItemTags.craftableTag, false)) {
                if(!isProducingAsCrafting(materialData.getId())) {
                    showAttention = true;
                    updateAttention(showAttention);
                    return;
                }
            }

            if (materialData.getTags().contains(ItemTags.smeltableTag, false) || materialData.getTags().contains(ItemTags.craftableTag, false)) {
                // The recipe is looked up by the material's own id, so a recipe and its output
                // share an id.
                RecipeData recipeByID = GameApp.getServices().getGameData().getRecipeByID(materialData.getId());
                // showAttention is reassigned for each tagged ingredient, but the loop breaks on
                // the first true. It therefore ends true only through a break; ingredients with
                // none of the three tags leave it unchanged.
                for (String ingrediendId : recipeByID.getIngredientsMap().keys()) {
                    int requiredAmount = recipeByID.getIngredientsMap().get(ingrediendId, 0);
                    int amount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(ingrediendId);

                    MaterialData ingredientsMaterialData = GameApp.getServices().getGameData().getMaterialByID(ingrediendId);

                    if (ingredientsMaterialData.getTags().contains(ItemTags.oreTag, false)) {
                        showAttention = !isProducingAsOre(ingrediendId) && amount < requiredAmount;
                        if (showAttention) {
                            break;
                        }
                    } else if (ingredientsMaterialData.getTags().contains(ItemTags.smeltableTag, false)) {
                        showAttention = !isProducingAsSmelting(ingrediendId) && amount < requiredAmount;
                        if (showAttention) {
                            break;
                        }
                    } else if (ingredientsMaterialData.getTags().contains(ItemTags.craftableTag, false)) {
                        showAttention = !isProducingAsCrafting(ingrediendId) && amount < requiredAmount;
                        if (showAttention) {
                            break;
                        }
                    }
                }
            }
        }
        updateAttention(showAttention);
    }

    /**
     * Toggles the compact widget and the expanded widget together so they always agree.
     */
    private void updateAttention(boolean show) {
        if(show) {
            widget.enableAttention();
            expandedWidget.showAttention();
        } else {
            widget.disableAttention();
            expandedWidget.hideAttention();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        secondlyActBuffer += delta;

        // The buffer resets to zero rather than subtracting one, so any time past the second is
        // dropped. A 1.3 second frame runs one check and starts the next second from zero.
        if(secondlyActBuffer >= 1) {
            secondlyAct();
            secondlyActBuffer = 0;
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        // The long text gets the verb, the target amount and the material key; the short form
        // leaves out the amount.
        return new Object[]{createKey, requiredProgress, materialData.getKey()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{createKey, materialData.getKey()};
    }

    /**
     * True when a filled crafting slot holds the recipe with this id. Slots that are not filled
     * are ignored, and a missing crafting controller gives false.
     */
    public boolean isProducingAsCrafting(String itemId) {
        if(GameApp.getServices().getCraftingController() != null) {
            for (RecipeSlot slot : GameApp.getServices().getCraftingController().getSlots()) {
                if (slot.getState() == RecipeSlot.SlotState.FILLED) {
                    if (slot.getRecipe().getId().equals(itemId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An ore counts as being produced when any mining building's material probability map has it
     * as a key, whatever its probability value.
     */
    public boolean isProducingAsOre(String itemId) {
        for (MiningBuildingController miningBuilding : GameApp.getServices().getMiningBuildingManager().getControllers()) {
            if (miningBuilding.getMaterialProbability().containsKey(itemId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isProducingAsSmelting(String itemId) {
        if(GameApp.getServices().getSmeltingController() != null) {
            for (RecipeSlot slot : GameApp.getServices().getSmeltingController().getSlots()) {
                if (slot.getState() == RecipeSlot.SlotState.FILLED) {
                    if (slot.getRecipe().getId().equals(itemId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void navigateToSource() {
        if(materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            GameApp.getServices().getMenu().openSmeltingPage();
            // Players at level 13 or below with at most three smelting slots get production help.
            // It runs 0.2 seconds later, and only if the page is still open by then.
            if(GameApp.getServices().getPlayerData().getLevel() <= 13 && GameApp.getServices().getSmeltingController().getSlots().size <= 3) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (GameApp.getServices().getMenu().getSmeltingPage().isOpened()) {
                            GameApp.getServices().getGameHelperManager().helpWithProduction(GameApp.getServices().getMenu().getSmeltingPage(), materialData);
                        }
                    }
                }, 0.2f);
            }
        }else if(materialData.getTags().contains(ItemTags.craftableTag, false)) {
            GameApp.getServices().getMenu().openCraftingPage();
            if(GameApp.getServices().getPlayerData().getLevel() <= 13 && GameApp.getServices().getCraftingController().getSlots().size <= 3) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        if (GameApp.getServices().getMenu().getCraftingPage().isOpened()) {
                            GameApp.getServices().getGameHelperManager().helpWithProduction(GameApp.getServices().getMenu().getCraftingPage(), materialData);
                        }
                    }
                }, 0.2f);
            }
        }else if(materialData.getTags().contains(ItemTags.makeryTag, false)) {
            // Makery items only open their page, with no help step. Ore matches no branch here,
            // and isNavigable is false for ore.
            GameApp.getServices().getMenu().openMakeryPage();
        }
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        if(event.getMaterial().equals(resource)) {
            // Only increases of this exact resource count, and increases whose source is
            // cancel_production are excluded. So +4 from production adds 4, while +4 with source
            // cancel_production adds nothing.
            if(event.getChangeAmount() > 0) {
                if (!event.getSource().equals("cancel_production")) {
                    addProgress(event.getChangeAmount());
                }
            }
        }
    }

    @Override
    public String getIcon() {
        return MaterialIconCache.getIconRegionName(materialData);
    }

    public String getResource() {
        return resource;
    }

    @Override
    public boolean isNavigable() {
        // Ore cannot be navigated to, matching the missing ore branch in navigateToSource.
        return !materialData.getTags().contains(ItemTags.oreTag, false);
    }
}
