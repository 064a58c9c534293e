/*
 * Records a recipe change for analytics. setRecipeData writes the new material id and a factory
 * code into the params map, and setOldRecipeData writes the old material id. eventProperties then
 * adds progression, economy, session count and geo from the save manager when it is called.
 * payload goes through AnalyticsEventHelper, but shouldSendToAnalytics decides here rather than
 * asking the helper.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.ItemTags;

import org.json.JSONObject;

import app.platform.GameApp;

public class RecipeChooseEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private RecipeData recipeData;

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession())
                .put("geo", GameApp.getServices().getSaveManager().getGeo());
    }

    /**
     * recipeData and its material data must be non-null, because their ids and tags are read
     * straight away.
     */
    public void setRecipeData(RecipeData recipeData) {
        this.recipeData = recipeData;
        params.put("new_material", recipeData.getId());
        // The smeltable tag is checked first, so a material with both tags gets "a". A material
        // with only the craftable tag gets "b", and one with neither tag gets an empty string.
        String factory = recipeData.getMaterialData().getTags().contains(ItemTags.smeltableTag, false) ? "a" :
                recipeData.getMaterialData().getTags().contains(ItemTags.craftableTag, false) ? "b" :
                        "";
        params.put("factory", factory);
    }

    public RecipeData getRecipeData() {
        return recipeData;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.RECIPE_CHANGE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    /**
     * data must be non-null, because its id is read directly.
     */
    public void setOldRecipeData(RecipeData data) {
        params.put("old_material", data.getId());
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Sends only in GameMode.GAME while the player's level is 15 or lower; at level 16, or in
        // any other mode, this returns false.
        return GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME &&
                GameApp.getServices().getPlayerData().getLevel() <= 15;
    }
}
