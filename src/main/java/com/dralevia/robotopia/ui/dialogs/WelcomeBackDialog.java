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
import com.badlogic.gdx.scenes.scene2d.f_2;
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

import math.Position2D;

import panels.IdleRewardPanel;

import input.TapListener;

/**
 * Lists the materials gained while away: the current LTE warehouse amounts minus the snapshot
 * passed to populate.
 */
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
		titleLabel.h(1);

		messageLabel = LabelFactory.createFull(
			LocalizationKey.LTE_WELCOME_BACK_MESSAGE,
			LabelFactory.FontSize.SIZE_40,
			GameResourceManager.FontType.BOLD,
			Palette.JASMINE);
		messageLabel.p(true);
		messageLabel.h(1);

		infoTable = new TimedBackgroundGroup();
		materialsTable = new TimedBackgroundGroup();

		timeAwayLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD,
			Palette.WHITE);
		maxIdleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
			Palette.WHITE);

		timeAwayLabel.h(16);
		maxIdleLabel.h(16);

		final LabeledButton okButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_OK,
			LabelFactory.FontSize.SIZE_60, Palette.JASMINE);
		okButton.refreshLabel();
		okButton.addListener(new TapListener() {
			@Override
			public void l(f_2 event, float x, float y) {
				super.l(event, x, y);
				// The event goes out before hide(), so it comes before hide()'s own event.
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				hide();
			}
		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(okButton);

		infoTable.top();
		final TimedBackgroundGroup materialsBack = new TimedBackgroundGroup();
		materialsBack
			.setBackground(SpriteFactory.getDrawableWithTint("ui-manager-upgrade-stats-background", NamedColor.COPPER));

		coinsWidget = new IdleRewardPanel(infoTable);

		top();

		// @formatter:off
		add(titleLabel).m().z(60,138,0,138).K();
		add(messageLabel).m().z(20,170,10,170).K();
		add(coinsWidget).m().o(538f).z(15,68,5,96).K();
		add(okButton).P(441f, 144f).F(50f);
		// @formatter:on

		missingAmounts = new ObjectIntMap<>();
		slotsByMaterial = new ObjectMap<>();

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();

	}

	/**
	 * Returns cost(id2) - cost(id1), so sorting with it puts the most expensive materials first.
	 */
	private static int compareMaterialCost (String id1, String id2) {
		return GameApp.getLteState().getGameData().getMaterialByID(id2).getCost()
			- GameApp.getLteState().getGameData().getMaterialByID(id1).getCost();
	}

	/**
	 * Clears all state first: repeated calls must not stack widgets, and hide() must not spawn
	 * texts for slots from an earlier call.
	 */
	public void populate (long secondsAway, long maxIdleTime, ObjectIntMap<String> base) {
		missingAmounts.clear();

		slotsByMaterial.clear();

		infoTable.clearChildren();
		materialsTable.clearChildren();

		coinsWidget.setIdleTime((int)secondsAway);

		final ObjectIntMap<String> materials = GameApp.getLteState().getWorld().getWarehouseProvider().getMaterials();

		for (String key : materials.h().g()) {
			// Only positive differences against base are listed; materials that fell or stayed
			// level are skipped.
			final int value = materials.e(key, 0) - base.e(key, 0);
			if (value > 0) missingAmounts.m(key, value);
		}

		final Array<String> materialsKeys = missingAmounts.h().g();
		materialsKeys.sort((o1, o2) -> compareMaterialCost(o1, o2));

		// The materials strip is added only when there is something to show.
		if (materialsKeys.e > 0) infoTable.add(materialsTable).m().o(220).F(10).K();

		int count = 0;
		// The first three keys always get a slot. On the fourth, the loop adds one more tile and
		// breaks, so at most four tiles appear.
		for (String key : materialsKeys) {
			count++;
			if (count <= 3) {
				final int amount = missingAmounts.e(key, 0);

				final FactoryMaterialWidget materialWidget = UiFactory.createKansasSlot();
				materialWidget.setMaterial(GameApp.getLteState().getGameData().getMaterialByID(key));
				materialWidget.setAmount(amount);

				materialsTable.add(materialWidget).P(200, 220).y(10);

				// Only real material slots are recorded. hide() spawns a floating text at each
				// one.
				slotsByMaterial.m(key, materialWidget);
			} else {
				// add more
				if (materialsKeys.e == 4) {
					final int amount = missingAmounts.e(key, 0);

					final FactoryMaterialWidget materialWidget = UiFactory.createKansasSlot();
					materialWidget.setMaterial(GameApp.getLteState().getGameData().getMaterialByID(key));
					materialWidget.setAmount(amount);

					materialsTable.add(materialWidget).P(200, 220).y(10);

					slotsByMaterial.m(key, materialWidget);
				}
				else {
					final Table materialWidget = new TimedBackgroundGroup();
					materialWidget.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));

					final WrappingLabel amountLabel = LabelFactory.createFull(
						LocalizationKey.MORE_ITEMS,
						LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE,
						materialsKeys.e - 4 + 1);
					amountLabel.h(1);
					amountLabel.p(true);

					materialWidget.add(amountLabel).l().y(15);

					materialsTable.add(materialWidget).P(200, 220).y(10);
				}
				break;
			}
		}

		// While the game helper is shown, the labels are not refreshed and the dialog is not
		// opened, though the slots above are already built.
		if (!GameApp.getServices().getGameHelperManager().isGameHelperShown()) {
			timeAwayLabel.setTextSource(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort((int)secondsAway));
			maxIdleLabel.setTextSource(LocalizationKey.LTE_MAX_IDLE_TIME, TimeFormatter.formatShort(600));

			super.show();
		}

	}

	/**
	 * Each recorded slot launches a floating text from its stage position, delayed 0.03s per index
	 * (the third starts at 0.06s).
	 */
	@Override
	public void hide () {
		super.hide();

		int i = 0;
		for (ObjectMap.Entry<String, FactoryMaterialWidget> entry : slotsByMaterial) {
			Actor child = entry.value;
			String id = entry.key;
			GameApp.getServices().getEffectsManager()
				.showFloatingText(child.localToStageCoordinates(new Position2D(0, 0)), id, 1, i * 0.03f,
					GameContext.LTE);
			i++;
		}

		GameApp.getServices().getAudio().postGlobalEvent(526916915L);
	}

}
