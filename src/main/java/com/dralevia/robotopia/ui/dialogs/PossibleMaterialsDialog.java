/*
 * Lists each material in game data whose tags include the import tag, as a cell with its key and
 * icon, below an info blurb and a heading. The list is filled once in the constructor from the
 * materials list as it stands then. show() only refreshes the items added there, so materials
 * added to game data later do not appear.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.selectablelist.SelectableList;

public class PossibleMaterialsDialog extends BaseDialog implements AccountDialog {

	private final SelectableList<MaterialData, MaterialCell> materialList;

	public PossibleMaterialsDialog() {
		setPrefSize(1511, 1200);
		setupSmallDialog(10);

		top();

		Label label = LabelFactory.createFull(LocalizationKey.DOCKS_POSSIBLE_MATERIALS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		label.setAlignment(1);

		materialList = new SelectableList<>();
		materialList.setRelayoutOnResize(true);

		TextField blurb = LabelFactory.createPlain(LocalizationKey.DOCKS_POSSIBLE_MATERIALS_INFO, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
		blurb.setAlignment(1);
		add(blurb).pad(170, 120, 0, 120).grow().row();

		add(label).pad(20, 150, 0, 150).row();

		for (MaterialData data : GameApp.getServices().getGameData().getMaterialsList()) {
			// Passing false makes the libGDX Array compare tags with equals() rather than by
			// reference identity.
			if (data.getTags().contains(ItemTags.importTag, false)) {
				materialList.addItem(data, new MaterialCell(data));
			}
		}

		// The list gets a fixed 500-unit height; cells beyond that space are left to the list
		// itself.
		add(materialList).height(500).pad(20, 50, 80, 50);
	}

	@Override
	public void show() {
		super.show();

		// Refreshing on each show keeps the same items; no material is added or removed here.
		materialList.refresh();
	}

	/**
	 * Fixed 303 by 300 cell with the material key as one ellipsized line above a 150-unit icon.
	 * The icon is fitted without distortion, and long names are cut short rather than wrapped.
	 */
	private static class MaterialCell extends TimedBackgroundGroup {

		public MaterialCell(MaterialData data) {
			setBackground(SpriteFactory.getDrawable("ui-recipe-background"));
			setPrefSize(303, 300);

			Image image = new Image(MaterialIconCache.getIcon(data));
			image.setScaling(Scaling.fit);

			Label label = LabelFactory.createFull(data.getKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
			label.setAlignment(1);
			label.setEllipsis(true);

			add(label).row();
			add(image).pad(10).size(150);
		}
	}
}
