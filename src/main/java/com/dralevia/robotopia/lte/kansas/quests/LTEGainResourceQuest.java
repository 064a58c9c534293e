/*
 * Quest that counts gains of one material into the warehouse until the configured amount is
 * reached. Each positive warehouse change for the resource adds its amount as progress. The
 * material's game data supplies the icon, the text key and the tags that decide navigation: ores
 * cannot be navigated to, and smeltable or craftable materials open the production screen.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.ItemTags;

public class LTEGainResourceQuest extends LTEAbstractQuest {

    private String resource;
    private float secondlyActBuffer;
    private MaterialData materialData;

    public LTEGainResourceQuest(QuestData data) {
        super(data);
        resource = data.getCuatomData().getString("resource");
        requiredProgress = data.getCuatomData().getInt("amount");

        // Multiply by 1.2 past level 7 on a repeated event iteration
        if(GameApp.getLteState().getLteManager().getLevel() > 7 &&
                GameApp.getServices().getPlayerData().getEventIteration(GameApp.getLteState().getLteManager().getLTEEvent()) > 0) {
            // Compound assignment converts the float product back to the field's own type. If that
            // type is integral, an amount of 50 becomes 60.
            requiredProgress *= 1.2f;
        }

        materialData = GameApp.getLteState().getGameData().getMaterialByID(resource);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Adds up frame time and resets the buffer to zero instead of subtracting one second, so
        // any leftover fraction is dropped and a long frame still triggers only one call.
        secondlyActBuffer += delta;
        if(secondlyActBuffer >= 1f) {
            secondlyAct();
            secondlyActBuffer = 0;
        }
    }

    @Override
    public Object[] getQuestLongArgs() {

        return new Object[] {this.requiredProgress, this.materialData.getKey()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {this.materialData.getKey()};
    }

    @Override
    public void navigateToSource() {
        // Materials tagged neither smeltable nor craftable do nothing here.
        if(materialData.getTags().contains(ItemTags.smeltableTag, false)
                || materialData.getTags().contains(ItemTags.craftableTag, false)) {
            GameApp.getLteState().getLteUi().selectProduction();
        }
    }

    @EventHandler(context = GameContext.LTE)
    public void onWarehouseChange(WarehouseChangeEvent warehouseChangeEvent) {
        // Only increases of the tracked material count, so spending or losing it never lowers
        // progress.
        if (warehouseChangeEvent.getMaterial().equals(resource) && warehouseChangeEvent.getChangeAmount() > 0) {
            addProgress(warehouseChangeEvent.getChangeAmount());
        }
    }

    private void secondlyAct() {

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
        return !materialData.getTags().contains(ItemTags.oreTag, false);
    }
}
