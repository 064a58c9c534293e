/*
 * Shows one material's warehouse state on the stacked layout it inherits. The bottom icon gets the
 * material's cached icon, the amount label gets the player's current warehouse count, and the top
 * icon gets a production badge chosen from the material's tags.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.LabelFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.ui.widgets.ResourceStackWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

@Deprecated
public class LegacyMaterialInfoWidget extends ResourceStackWidget {
	public LegacyMaterialInfoWidget (Drawable background) {
		super(background);
	}

	public void setMaterial (MaterialData materialData) {
		this.bottomIcon.setDrawable(MaterialIconCache.getIcon(materialData));
		// The count is read from the warehouse once, at this call, so the label shows the amount
		// as it was when setMaterial last ran.
		this.amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialData.getId()));


		// Tags are checked in a fixed order (smeltable, craftable, makery) and the first match
		// wins, so a material with several tags shows one badge only; with none of them, topIcon
		// keeps whatever drawable it already had.
		if(materialData.getTags().contains(ItemTags.smeltableTag, false)) {
			topIcon.setDrawable(SpriteFactory.getDrawable("ui-factory-a-badge"));
		}else if(materialData.getTags().contains(ItemTags.craftableTag, false)) {
			topIcon.setDrawable(SpriteFactory.getDrawable("ui-factory-b-badge"));
		}else if(materialData.getTags().contains(ItemTags.makeryTag, false)) {
			topIcon.setDrawable(SpriteFactory.getDrawable("ui-factory-c-badge"));
		}
	}

	public LegacyMaterialInfoWidget (Drawable background, LabelFactory.FontSize fontSize) {
		super(background, fontSize);
	}

	/**
	 * Gives the material icon a fixed size instead of letting it fill the slot.
	 */
	public void setIconSize (int size) {
		((Table) bottomIcon.getParent()).getCell(bottomIcon).size(size);
		// The cell size change only takes effect on the next layout pass, which this invalidation
		// requests.
		invalidate();
	}
}
