/*
 * Lets the player pick an ore from warehouse stock, returning the choice through a callback. show
 * installs a filter and adds one OreWidget for each ore-tagged material that is not yet in the
 * list. Tapping a widget passes its material to the callback and hides the dialog. Widgets persist
 * across shows. Warehouse change events update each widget's amount, tint and whether it can be
 * touched.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ActorColorUtils;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.callbacks.ValueCallback;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import ui.selectablelist.SelectableList;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialSlotWidget;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Iterator;

public class ChooseOreOnlyDialog extends BaseDialog implements AccountDialog, IObserver {
	private ValueCallback<MaterialData> oreChooseCallback;
	private final SelectableList<String, OreWidget> recipeWidgetListTable;

	public ChooseOreOnlyDialog () {
		EventManager.getInstance().registerObserver(this);

		setPrefSize(1611, 1087);

		setupSmallDialog(10);

		recipeWidgetListTable = new SelectableList<>(4);

		Label title = LabelFactory.createFull(LocalizationKey.MERCHANT_ORE_DIALOG_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
		title.setAlignment(1);
		add(title).pad(50, 80, 0, 120).row();

		add(recipeWidgetListTable).grow().pad(41, 118, 94, 117);
	}

	@EventHandler(context = GameContext.GAME)
	public void onWarehouseChangeEvent (WarehouseChangeEvent event) {
		Iterator iterator = recipeWidgetListTable.getItems().values().iterator();

		while (iterator.hasNext()) {
			OreWidget item = (OreWidget) iterator.next();
			String materialId = item.getMaterialId();
			int materialAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialId);
			item.setAmount(materialAmount);
			if (materialAmount > 0) {
				ActorColorUtils.tintDefault(item);
				item.setTouchable(Touchable.enabled);
			} else {
				ActorColorUtils.tintAlternate(item);
				item.setTouchable(Touchable.disabled);
			}
		}
	}

	public void show (MaterialData materialToCompare, ValueCallback<MaterialData> callback) {
		this.oreChooseCallback = callback;

		super.show();

		// only ores that are in stock, have no import tag and differ from the compared material
		recipeWidgetListTable.setFilter(itemID -> {
			int materialAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(itemID);

			// Passing null for materialToCompare excludes no material. Otherwise that material's
			// own id is hidden from the list.
			return materialAmount > 0
					&& !GameApp.getServices().getGameData().getMaterialByID(itemID).getTags().contains(ItemTags.importTag, false)
					&& (materialToCompare == null || !materialToCompare.getId().equals(itemID));
		});

		Iterator iterator = GameApp.getServices().getGameData().getMaterialsList().iterator();

		while (iterator.hasNext()) {
			MaterialData materialData = (MaterialData) iterator.next();
			// Only ore-tagged materials become widgets. The filter then hides those that are
			// imported or out of stock.
			if (!materialData.getTags().contains(ItemTags.oreTag, false)) {
				continue;
			}

			// Ids added by an earlier show are skipped, so each ore has exactly one widget.
			if (recipeWidgetListTable.containsKey(materialData.getId())) {
				continue;
			}

			OreWidget oreWidget = new OreWidget(materialData);
			oreWidget.setAmount(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialData.getId()));
			oreWidget.addTapListener(new ClickListener() {
				@Override
				public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					callback.accept(materialData);
					ChooseOreOnlyDialog.this.hide();
				}
			});
			recipeWidgetListTable.addItem(materialData.getId(), oreWidget);
		}

		recipeWidgetListTable.refresh();
	}

	/**
	 * A card showing an ore's warehouse slot and a select button. Its quantity is updated through
	 * setAmount.
	 */
	private static class OreWidget extends TimedBackgroundGroup {
		private final MaterialSlotWidget materialWidget;
		private final LabeledButton selectButton;
		private final MaterialData material;

		public OreWidget (MaterialData material) {
			super(SpriteFactory.getDrawable("ui-warehouse-machine-sell-button-background"));
			this.material = material;
			setPrefSize(320, 520);

			materialWidget = UiFactory.createWarehouseSlotWidget();

			materialWidget.setMaterial(material);
			materialWidget.setQuantity(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(material.getId()));
			// Removing the slot widget's own listeners leaves taps to the listener added on the
			// whole card.
			materialWidget.clearListeners();

			selectButton = ButtonFactory.colorButton("ui-secondary-yellow-button", LocalizationKey.COMMON_SELECT, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);

			add(materialWidget).size(286, 395).pad(10).row();
			add(selectButton).size(208, 106).padBottom(20);
		}

		private void setAmount (int amount) {
			materialWidget.setQuantity(amount);
		}

		private void addTapListener (ClickListener tapListener) {
			// The listener goes on the whole card, not on the select button alone.
			addListener(tapListener);
		}

		public String getMaterialId () {
			return material.getId();
		}
	}
}
