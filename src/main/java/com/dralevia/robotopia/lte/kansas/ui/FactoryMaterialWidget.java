/*
 * Material tile that always sets the bottom icon from the cached material icon, and puts a factory
 * badge on top only for materials tagged smeltable or craftable.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.ui.widgets.warehouse.LegacyMaterialInfoWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FactoryMaterialWidget extends LegacyMaterialInfoWidget {

    public FactoryMaterialWidget(Drawable background) {
        super(background);
    }

    @Override
    public void setMaterial(MaterialData data) {
        bottomIcon.setDrawable(MaterialIconCache.getIcon(data));

        // The false argument asks contains to compare tags with equals rather than by identity.
        if (data.getTags().contains(ItemTags.smeltableTag, false) || data.getTags().contains(ItemTags.craftableTag, false)) {
            topIcon.setDrawable(SpriteFactory.getDrawable("ui-factory-a-badge"));
        }
    }
}
