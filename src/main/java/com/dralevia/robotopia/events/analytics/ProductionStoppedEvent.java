/*
 * Gathers details of a stopped production run and turns them into an analytics payload through
 * AnalyticsEventHelper.buildPayload, which reads name() and eventProperties(). The setters write
 * into one shared params object, and eventProperties adds progression, economy, session and geo
 * data when the payload is built. setRecipeData must run before shouldSendToAnalytics, because
 * that check reads the stored recipe.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.utils.ItemTags;

import org.json.JSONObject;

import app.platform.GameApp;

public class ProductionStoppedEvent extends Event implements IAnalyticsEvent {

    private RecipeData recipeData;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession())
                .put("geo", GameApp.getServices().getSaveManager().getGeo());
    }

    public void setRecipeData(RecipeData recipeData) {
        this.recipeData = recipeData;

        params.put("recipe", recipeData.getId());

        // Stays empty when the material has neither tag. The smeltable check runs first, so a
        // material tagged both ways gets "a".
        String factory = "";

        // The false argument makes Array.contains compare tags with equals rather than by
        // identity.
        if (recipeData.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
            factory = "a";

        } else if (recipeData.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {
            factory = "b";
        }

        params.put("factory", factory);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.PRODUCTION_STOPPED;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setCause(String cause) {
        params.put("cause", cause);
    }

    public void setQuestId(int id) {
        params.put("quest_id", id);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Levels up to and including 15 pass, so a level 16 player is filtered out. recipeData is
        // null until setRecipeData is called.
        return GameApp.getServices().getPlayerData().getLevel() <= 15 && recipeData.isComplex();
    }
}
