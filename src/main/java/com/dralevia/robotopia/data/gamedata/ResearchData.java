/*
 * Holds a research entry read from JSON: id, title, text, unlock level, ingredient amounts, an
 * icon region, and a small icon that defaults when absent. The object registers with the unlock
 * registry as its first step, before any field is set. Its index does not come from the JSON;
 * OfficeBuildingData sets it to the entry's position in researches.json after construction.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class ResearchData implements IUnlockable {
    private String id;
    private int unlockLevel;

    private String title;
    private String text;
    private String textureRegion;
    private ObjectIntMap<String> ingredientsMap = new ObjectIntMap<>();

    private int index;
    private String smallIcon;

    public ResearchData(JsonValue root) {
        GameApp.getServices().getGameData().registerUnlockable(this);

        id = root.getString("id");
        title = root.getString("title");
        text = root.getString("text");
        unlockLevel = root.getInt("unlockLevel");

        // Each ingredient is a name/number pair; for example, "x": 5 stores key x with amount 5. A
        // repeated name keeps the last value.
        JsonValue ingredients = root.get("ingredients");
        for (JsonValue ingredient : ingredients) {
            ingredientsMap.put(ingredient.name, ingredient.asInt());
        }
        textureRegion = root.getString("region");
        // When "small_icon" is missing, the ui-bar-icon region name is used.
        smallIcon = root.getString("small_icon", "ui-bar-icon");
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ObjectIntMap<String> getIngredientsMap() {
        return ingredientsMap;
    }

    public String getTextureRegion() {
        return textureRegion;
    }

    public String getId() {
        return id;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    @Override
    public String id() {
        return getId();
    }

    /**
     * getIndex returns 0 until this has been called.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    @Override
    public Type type() {
        return Type.RESEARCH;
    }

    @Override
    public int unlockLevel() {
        return getUnlockLevel();
    }

    @Override
    public Object getData(GameContext context, Class clazz) {
        return UnlockableDataUtil.getUnlockableData(this, context, clazz);
    }
}
