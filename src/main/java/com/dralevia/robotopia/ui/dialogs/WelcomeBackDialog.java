/*
 * Welcome-back dialog for the LTE side: it reads warehouse materials and material data from the
 * LTE state rather than the main player data. populate resets the coin panel with the time away
 * and lists positive material gains since a snapshot as at most four 200 by 220 slots sorted by
 * cost, with a "more items" slot for the rest. It then shows itself unless the game helper is up.
 * The OK button plays a sound and hides the dialog; hide sends one icon per listed slot into the
 * LTE context.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.lte.kansas.ui.FactoryMaterialWidget;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

import panels.IdleRewardPanel;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WelcomeBackDialog extends BaseDialog {

	private final IdleRewardPanel coinsWidget;

	private final TimedBackgroundGroup materialsTable;

	private final Table infoTable;
	private final ObjectIntMap<String> missingAmounts;
	private final ObjectMap<String, FactoryMaterialWidget> slotsByMaterial;

	private final WrappingLabel maxIdleLabel;
	private final WrappingLabel timeAwayLabel;
	private final WrappingLabel messageLabel;

	public WelcomeBackDialog () {
		setPrefHeightOnly(1122f);

		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		final Label titleLabel = LabelFactory.createFull(
			LocalizationKey.WELCOME_BACK,
			LabelFactory.FontSize.SIZE_60,
			GameResourceManager.FontType.BOLD,
			Palette.JASMINE);
		titleLabel.setAlignment(1);

		messageLabel = LabelFactory.createFull(
			LocalizationKey.LTE_WELCOME_BACK_MESSAGE,
			LabelFactory.FontSize.SIZE_40,
			GameResourceManager.FontType.BOLD,
			Palette.JASMINE);
		messageLabel.setWrap(true);
		messageLabel.setAlignment(1);

		infoTable = new TimedBackgroundGroup();
		materialsTable = new TimedBackgroundGroup();

		timeAwayLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD,
			Palette.WHITE);
		maxIdleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
			Palette.WHITE);

		timeAwayLabel.setAlignment(16);
		maxIdleLabel.setAlignment(16);

		final LabeledButton okButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_OK,
			LabelFactory.FontSize.SIZE_60, Palette.JASMINE);
		okButton.refreshLabel();
		// Posts its own sound and then calls hide, which posts a separate audio event, so pressing
		// OK plays both.
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				hide();
			}
		});

		// The button is registered with the interaction manager once, at construction, not on each
		// showing.
		GameApp.getServices().getInteractionManager().registerClickableUIElement(okButton);

		infoTable.top();
		final TimedBackgroundGroup materialsBack = new TimedBackgroundGroup();
		materialsBack
			.setBackground(SpriteFactory.getDrawableWithTint("ui-manager-upgrade-stats-background", NamedColor.COPPER));

		// The panel is given infoTable, which populate clears and refills, so the panel and the
		// dialog share that table's contents.
		coinsWidget = new IdleRewardPanel(infoTable);

		top();

		// @formatter:off
		add(titleLabel).growX().pad(60,138,0,138).row();
		add(messageLabel).growX().pad(20,170,10,170).row();
		add(coinsWidget).growX().height(538f).pad(15,68,5,96).row();
		add(okButton).size(441f, 144f).padTop(50f);
		// @formatter:on

		missingAmounts = new ObjectIntMap<>();
		slotsByMaterial = new ObjectMap<>();

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();

	}

	/**
	 * Descending cost taken from the LTE game data: a higher-cost material sorts first.
	 */
	private static int compareMaterialCost (String id1, String id2) {
		return GameApp.getLteState().getGameData().getMaterialByID(id2).getCost()
			- GameApp.getLteState().getGameData().getMaterialByID(id1).getCost();
	}

	public void populate (long secondsAway, long maxIdleTime, ObjectIntMap<String> base) {
		missingAmounts.clear();

		slotsByMaterial.clear();

		// infoTable is emptied before the materials row is decided, so a visit with no gains
		// leaves it with no materials row.
		infoTable.clearChildren();
		materialsTable.clearChildren();

		// The int cast truncates secondsAway; the same value is formatted for the time-away label
		// below.
		coinsWidget.setIdleTime((int)secondsAway);

		final ObjectIntMap<String> materials = GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterials();

		for (String key : materials.keys().toArray()) {
			// Only materials present in the LTE warehouse are compared; a count of 4 over a base
			// of 1 records 3, and differences of zero or less are dropped.
			final int value = materials.get(key, 0) - base.get(key, 0);
			if (value > 0) missingAmounts.put(key, value);
		}

		final Array<String> materialsKeys = missingAmounts.keys().toArray();
		materialsKeys.sort((o1, o2) -> compareMaterialCost(o1, o2));

		// The materials row is attached only when at least one material has gained.
		if (materialsKeys.size > 0) infoTable.add(materialsTable).growX().height(220).padTop(10).row();

		int count = 0;
		for (String key : materialsKeys) {
			count++;
			// Up to three keys always get slots. With exactly four keys the fourth gets a slot
			// too; otherwise the fourth slot counts the rest, so seven keys show three slots plus
			// a slot labelled 4.
			if (count <= 3) {
				final int amount = missingAmounts.get(key, 0);

				final FactoryMaterialWidget materialWidget = UiFactory.createKansasSlot();
				materialWidget.setMaterial(GameApp.getLteState().getGameData().getMaterialByID(key));
				materialWidget.setAmount(amount);

				materialsTable.add(materialWidget).size(200, 220).pad(10);

				slotsByMaterial.put(key, materialWidget);
			} else {
				// add more
				if (materialsKeys.size == 4) {
					final int amount = missingAmounts.get(key, 0);

					final FactoryMaterialWidget materialWidget = UiFactory.createKansasSlot();
					materialWidget.setMaterial(GameApp.getLteState().getGameData().getMaterialByID(key));
					materialWidget.setAmount(amount);

					materialsTable.add(materialWidget).size(200, 220).pad(10);

					slotsByMaterial.put(key, materialWidget);
				}
				else {
					// This slot is not put in slotsByMaterial, so hide spawns no icons for the
					// folded materials.
					final Table materialWidget = new TimedBackgroundGroup();
					materialWidget.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));

					final WrappingLabel amountLabel = LabelFactory.createFull(
						LocalizationKey.MORE_ITEMS,
						LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE,
						materialsKeys.size - 4 + 1);
					amountLabel.setAlignment(1);
					amountLabel.setWrap(true);

					materialWidget.add(amountLabel).grow().pad(15);

					materialsTable.add(materialWidget).size(200, 220).pad(10);
				}
				break;
			}
		}

		if (!GameApp.getServices().getGameHelperManager().isGameHelperShown()) {
			timeAwayLabel.setTextSource(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort((int)secondsAway));
			maxIdleLabel.setTextSource(LocalizationKey.LTE_MAX_IDLE_TIME, TimeFormatter.formatShort(600));

			// Shown only when the game helper is not up; otherwise the slots are built but the
			// dialog stays hidden.
			super.show();
		}

	}

	@Override
	public void hide () {
		super.hide();

		int i = 0;
		// Each listed material spawns one icon from its slot's stage position, with a delay
		// argument growing by 0.03 per entry in map iteration order.
		for (ObjectMap.Entry<String, FactoryMaterialWidget> entry : slotsByMaterial) {
			Actor child = entry.value;
			String id = entry.key;
			GameApp.getServices().getEffectsManager()
				.spawnMaterialIconsDelayed(child.localToStageCoordinates(new Vector2(0, 0)), id, 1, i * 0.03f,
					GameContext.LTE);
			i++;
		}

		GameApp.getServices().getAudio().postGlobalEvent(526916915L);
	}

}
