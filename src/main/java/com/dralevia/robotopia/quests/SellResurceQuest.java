/*
 * Counts units of one material sold from the warehouse, with the material ID and the required
 * amount taken from the quest's custom data. The material's game data is looked up once in the
 * constructor. It supplies the description key and the icon.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.WarehouseItemSellEvent;
import com.dralevia.robotopia.utils.MaterialIconCache;

import app.platform.GameApp;

public class SellResurceQuest extends GameAbstractQuest {
    private final String resource;
    private final MaterialData materialData;

    public SellResurceQuest(QuestData questData) {
        super(questData);

        resource = questData.getCuatomData().getString("resource");
        requiredProgress = questData.getCuatomData().getInt("amount");
        materialData = GameApp.getServices().getGameData().getMaterialByID(resource);
    }

    @Override
    public Object[] getQuestLongArgs() {

        return new Object[]{requiredProgress, materialData.getKey()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{materialData.getKey()};
    }

    /**
     * Opens or closes the warehouse focused on this material through a toggle. The sell-button
     * helper is shown only when the player holds at least one unit.
     */
    @Override
    public void navigateToSource() {
        GameApp.getServices().getMenu().toggleWarehouse(resource);

        if(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(resource) > 0) {
            GameApp.getServices().getGameHelperManager().helpWithSellButton(false);
        }
    }


    @EventHandler
    public void onWarehouseItemSellEvent(WarehouseItemSellEvent event) {
        // Sales of other materials are ignored; a matching sale of 40 units adds 40.
        if(event.getMaterialID().equals(resource)) {
            addProgress(event.getAmount());
        }
    }

    @Override
    public String getIcon() {
        return MaterialIconCache.getIconRegionName(materialData);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
