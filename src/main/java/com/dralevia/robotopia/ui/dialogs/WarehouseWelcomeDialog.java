/*
 * Welcome-back dialog for the main game. populate compares the warehouse's current materials with
 * a snapshot passed in, lists the positive gains as at most four tiles sorted by cost, with a
 * "more items" tile standing for the rest, fills the idle labels, and shows itself unless the game
 * helper is up. Players at level 10 or below get a coin reward scaled by time away and no close
 * button; higher levels get refreshed boosts and a close button. On hide, one material icon is
 * spawned from each listed tile's position.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.ui.widgets.WelcomeBackWidget;
import com.dralevia.robotopia.ui.widgets.warehouse.MaterialTileWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.MathUtils;

public class WarehouseWelcomeDialog extends BaseDialog {
	private final int slotWidth = 223;
	private final int slotHeight = 179;

	private WrappingLabel messageLabel;
	private WrappingLabel timeAwayLabel;

	private ObjectIntMap<String> missingAmounts = new ObjectIntMap<>();

	private Table itemsTable;

	private WrappingLabel currentIdleLabel;

	private WelcomeBackWidget warehouseWidget;

	/**
	 * Holds only the tiles actually shown, so hide spawns icons for these materials and not for
	 * those folded into the "more" tile.
	 */
	private ObjectMap<String, MaterialTileWidget> slotsByMaterial = new ObjectMap<>();

	public WarehouseWelcomeDialog () {
		construct();
	}

	private void construct () {
		setPrefSize(1145, 1118);
		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		createHeader();
		Table content = createContent();
		warehouseWidget = new WelcomeBackWidget();

		pad(10f);
		setDialogTitle(LocalizationKey.WELCOME_BACK);

		defaults().growX();
		// @formatter:off
		add(content).growY().padTop(143);
		row();
		add(warehouseWidget).minHeight(264).padBottom(40);
		// @formatter:on
	}

	private Table createContent () {
		messageLabel = LabelFactory
			.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		timeAwayLabel = LabelFactory
			.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		currentIdleLabel = LabelFactory
			.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

		messageLabel.setAlignment(1);
		// Alignment 16 is libGDX Align.right, matching the right padding these two labels get in
		// the layout.
		timeAwayLabel.setAlignment(16);
		currentIdleLabel.setAlignment(16);

		messageLabel.setWrap(true);
		messageLabel.setFitting(true);
		timeAwayLabel.setFitting(true);
		currentIdleLabel.setFitting(true);

		itemsTable = new TimedBackgroundGroup();
		itemsTable.defaults().space(37);

		Table mainTable = new TimedBackgroundGroup();

		mainTable.top().defaults().growX();

		// @formatter:off
		mainTable.add(messageLabel).space(24);
		mainTable.row();
		mainTable.add(itemsTable).space(24);
		mainTable.row();
		mainTable.add(timeAwayLabel).padRight(38).padBottom(30);
		mainTable.row();
		mainTable.add(currentIdleLabel).padRight(38);
		// @formatter:on

		return mainTable;
	}

	private Table createHeader () {
		final WrappingLabel label = LabelFactory
			.createFull(LocalizationKey.WELCOME_BACK, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
		label.setAlignment(1);
		label.setUppercase();

		final Image checkMark = new Image(
			SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.DEEP_GREEN));
		// @formatter:off
		final Table coinsTable = new TimedBackgroundGroup();
		coinsTable.setTouchable(Touchable.disabled);
		coinsTable.add(label).expandX().height(133);
		// @formatter:on

		return coinsTable;
	}

	private void addMaterialSlot (String materialID) {

		// Reads the gain computed in populate; a material absent from missingAmounts gets 0.
		final int amount = missingAmounts.get(materialID, 0);

		// @formatter:off
		final MaterialTileWidget materialWidget = UiFactory.createWarehouseGrid();
		materialWidget.setMaterial(GameApp.getServices().getGameData().getMaterialByID(materialID));
		materialWidget.setAmount(amount);

		slotsByMaterial.put(materialID, materialWidget);
		itemsTable.add(materialWidget).size(slotWidth, slotHeight);
		// @formatter:on
	}

	private void addMoreSlot (int itemsLeft) {
		final WrappingLabel label = LabelFactory.createFull(LocalizationKey.MORE_ITEMS, LabelFactory.FontSize.SIZE_40,
			GameResourceManager.FontType.BOLD, Palette.WHITE);
		label.setAlignment(1);
		label.setWrap(true);
		label.setArguments(itemsLeft);

		final Table moreSlot = new TimedBackgroundGroup();
		moreSlot.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.CADET_BLUE));

		moreSlot.add(label).grow().pad(15);

		itemsTable.add(moreSlot).size(slotWidth, slotHeight);
	}

	/**
	 * Sorts by descending cost: with a cost of 5 for id1 and 10 for id2 the result is 5, so id1 is
	 * placed after id2.
	 */
	private static int compareMaterialCost (String id1, String id2) {
		return GameApp.getServices().getGameData().getMaterialByID(id2).getCost()
			- GameApp.getServices().getGameData().getMaterialByID(id1).getCost();
	}

	@Override
	public void hide () {
		super.hide();

		int i = 0;
		// ObjectMap order is not the sorted tile order, so the stagger follows map iteration; each
		// icon's delay argument is 0.03 larger than the previous one, giving 0, 0.03 and 0.06 for
		// three tiles.
		for (ObjectMap.Entry<String, MaterialTileWidget> entry : slotsByMaterial) {
			Actor child = entry.value;
			String id = entry.key;
			GameApp.getServices().getEffectsManager()
				.spawnMaterialIconsDelayed(child.localToStageCoordinates(new Vector2(0, 0)), id, 1, i * 0.03f,
					GameContext.GAME);
			i++;
		}

		GameApp.getServices().getAudio().postGlobalEvent(526916915L);
	}

	public void populate (long secondsAway, long idleTime, ObjectIntMap<String> baseMaterials) {
		// Time away is turned into hours and clamped to 0.1..1: 1800 seconds gives 0.5, 60 seconds
		// gives 0.1 and 7200 seconds gives 1. With a level coin amount of 1000 and 0.5 hours the
		// reward is 500, and the int cast drops any fraction.
		float idleHours = MathUtils.clamp(secondsAway * 1.0f / 3600f, 0.1f, 1f);
		int coinsAmount = (int)(GameApp.getServices().getPlayerData().getLevelCoinsAmount() * idleHours);

		// All three are reset so that a second populate keeps no tiles or amounts from the
		// previous visit.
		missingAmounts.clear();

		slotsByMaterial.clear();

		itemsTable.clearChildren();

		messageLabel.setTextSource(LocalizationKey.WELCOME_BACK_MESSAGE, TimeFormatter.formatShort((int)idleTime));

		final ObjectIntMap<String> materials = GameApp.getServices().getPlayerData().getWarehouse().getMaterials();

		for (String key : materials.keys().toArray()) {
			// Only materials the warehouse holds are checked; a count of 12 against a base of 5
			// records 7, and losses or unchanged amounts are skipped.
			final int value = materials.get(key, 0) - baseMaterials.get(key, 0);
			if (value > 0) missingAmounts.put(key, value);
		}

		final Array<String> materialsKeys = missingAmounts.keys().toArray();
		materialsKeys.sort((o1, o2) -> compareMaterialCost(o1, o2));

		int count = 0;
		// The first three keys always get tiles. At the fourth key, exactly four keys means a
		// fourth tile, while more keys means one tile counting the rest, so six keys give three
		// tiles plus a tile showing 3. The loop stops there.
		for (String materialID : materialsKeys) {

			count++;
			if (count <= 3) {
				addMaterialSlot(materialID);
			} else {
				if (materialsKeys.size == 4) {
					addMaterialSlot(materialID);
				} else {
					addMoreSlot(materialsKeys.size - 4 + 1);
				}
				break;
			}

		}

		// While the game helper is shown nothing is displayed, although the tiles and maps have
		// already been rebuilt.
		if (!GameApp.getServices().getGameHelperManager().isGameHelperShown()) {
			timeAwayLabel.setTextSource(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort((int)secondsAway));
			currentIdleLabel.setTextSource(LocalizationKey.CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getServices().getPlayerData().getIdleTime()));
			if(GameApp.getServices().getPlayerData().getLevel() <= 10) {
				warehouseWidget.setReward(coinsAmount, idleHours);
				removeCloseBtn();
			}
			else {
				warehouseWidget.refreshBoosts();
				addCloseBtn();
			}
			// This calls BaseDialog.show directly, so this class's show override and its
			// enableIdleBoost step do not run from here.
			super.show();
		}
	}

	@Override
	public void show () {
		super.show();
		warehouseWidget.enableIdleBoost();
	}
}
