/*
 * Shows the result of a master's level-up: the master's name in a header, its animated figure with
 * rarity, and rows comparing stats at the old and new level. showForMaster looks up the static
 * master data by id and fills the rows from the level table entries currentLevel - 1 and
 * currentLevel. It then adds itself to the UI stage, fades the content in, and only after the
 * button has faded in lets a tap anywhere close the dialog. Open and close events are fired from
 * showForMaster and hide.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.manager.ui.UpgradeBonusRow;
import app.platform.GameApp;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MasterUpgradeScreenCloseEvent;
import com.dralevia.robotopia.events.MasterUpgradeScreenOpenEvent;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.SpineActor;

public class MasterUpgradeDialog2 extends AnimatedBackgroundDialog {

	private final LabeledButton upgradeButton;
	private final UpgradeBonusRow levelLabel;
	private final UpgradeBonusRow speedLabel;
	private final UpgradeBonusRow secondarySpeedLabel;
	private final UpgradeBonusRow extraSkillLabel;
	private final Table contentTable;
	private final Table headerTable;
	private final SpineActor spineWidget;
	private final WrappingLabel rarityLabel;
	private final TimedBackgroundGroup statsTable;
	private final WrappingLabel titleLabel;
	private final TimedBackgroundGroup detailsTable;
	/**
	 * False from each showForMaster until the button finishes fading in, so early taps on the
	 * dialog are ignored.
	 */
	private boolean canClose;

	public MasterUpgradeDialog2() {

		setTouchable(Touchable.enabled);
		// Any tap on the dialog closes it once canClose is set.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// A tap on the button is also delivered here; its own listener already hides.
				if (event.getTarget().isDescendantOf(upgradeButton)) return;
				if (canClose) {
					MasterUpgradeDialog2.this.hide();
				}

			}
		});

		upgradeButton = ButtonFactory.colorButton("ui-main-green-button",  LocalizationKey.COMMON_GREAT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
		upgradeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				MasterUpgradeDialog2.this.hide();
			}
		});
		levelLabel = new UpgradeBonusRow(LocalizationKey.COMMON_LEVEL_TEXT);
		speedLabel = new UpgradeBonusRow();
		secondarySpeedLabel = new UpgradeBonusRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
		extraSkillLabel = new UpgradeBonusRow();

		Label title = LabelFactory.createFull(LocalizationKey.MASTER_UPGRADED, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
		title.setAlignment(Align.center);

		contentTable = new Table();
		headerTable = new TimedBackgroundGroup();

		contentTable.top();

		spineWidget = new SpineActor();
		rarityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		rarityLabel.setAlignment(Align.center);

		top();
		justAdd(title).growX().height(92).padTop(65).row();
		add(headerTable).height(86).minWidth(745).padTop(68).row();
		add(contentTable).height(854).row();

		add(upgradeButton).size(640, 114).padTop(89);

		statsTable = new TimedBackgroundGroup();
		statsTable.top();
		statsTable.add(spineWidget).size(429, 728).padTop(28).row();
		statsTable.add(rarityLabel).growX().height(76).padTop(16);

		contentTable.add(statsTable).size(535, 854);

		titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		titleLabel.setAlignment(Align.center);
		headerTable.add(titleLabel).growX();

		detailsTable = new TimedBackgroundGroup();

		detailsTable.left();
		// Every stat row gets a 670 × 197 cell, indented 180 from the left.
		detailsTable.defaults().size(670, 197).padLeft(180);

		// The negative pad makes the details panel overlap the stats card by 100.
		contentTable.add(detailsTable).size(873, 853).padLeft(-100);

		// Added after the stats card, the panel would draw over it; dropping its index, for
		// example from 1 to 0, puts it underneath where they overlap.
		detailsTable.setZIndex(Math.max(0, detailsTable.getZIndex() - 1));
	}

	/**
	 * Fades the button in over 0.3 s and only then allows closing.
	 */
	private void enableClose() {
		upgradeButton.addAction(Actions.sequence(
				Actions.fadeIn(0.3f),
				Actions.run(() -> {
					setCanClose(true);
				})
		));
	}

	@Override
	public void hide() {
		super.hide();

		EventManager.quickFire(MasterUpgradeScreenCloseEvent.class);
	}

	/**
	 * Needs the level table to hold entries at currentLevel - 1 and currentLevel, so the level
	 * must be at least 1.
	 */
	public void showForMaster(MasterUserData data) {
		super.show();

		EventManager.quickFire(MasterUpgradeScreenOpenEvent.class);
		setCanClose(false);

		MasterData master = GameApp.getServices().getGameData().getMasterByID(data.getId());

		spineWidget.loadSkeleton(master.getSpineName());
		spineWidget.setSkin("animation");
		spineWidget.setScale(0.6f);
		spineWidget.setOffset(200, 70);

		titleLabel.setTextSource(master.getTitleKey());

		headerTable.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header", master.getRarity().getFillColor()));
		detailsTable.setBackground(SpriteFactory.getDrawable("ui-white-squircle-24"));
		statsTable.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", master.getRarity().getFillColor()));

		rarityLabel.setTextSource(master.getRarity().getRarityType());

		levelLabel.setIcon("ui-manager-level-icon");

		speedLabel.setIcon(master.getType().getStatIcon());
		speedLabel.setTitle(master.getType().getSkillTitle());

		// Example: at level 3 the rows compare entries 2 and 3, and the level row reads 3 to 4.
		int currentLevel = data.getLevel();

		Array<MasterData.MasterLevelData> levels = master.getLevels();

		// Fill in the stats now
		levelLabel.setCurrentValue(currentLevel, false);
		levelLabel.setNextValue(currentLevel + 1, false);

		// If the multiplier differs between the two entries, both values are shown; otherwise only
		// the new value is shown as a delta.
		if (levels.get(currentLevel - 1).getPrimarySpeedMul() != levels.get(currentLevel).getPrimarySpeedMul()) {
			speedLabel.showCurrentValue(levels.get(currentLevel - 1).getPrimarySpeedMul());
			speedLabel.showNextValue(levels.get(currentLevel).getPrimarySpeedMul());
		} else {
			speedLabel.showDelta(levels.get(currentLevel).getPrimarySpeedMul());
		}

		if (levels.get(currentLevel - 1).getSecondarySpeedMul() != levels.get(currentLevel).getSecondarySpeedMul()) {
			secondarySpeedLabel.showCurrentValue(levels.get(currentLevel - 1).getSecondarySpeedMul());
			secondarySpeedLabel.showNextValue(levels.get(currentLevel).getSecondarySpeedMul());

		} else {
			secondarySpeedLabel.showDelta(levels.get(currentLevel).getSecondarySpeedMul());
		}

		// Rows are rebuilt on each showing, so the extra-skill row from an earlier master does not
		// carry over when the next one has no extra action.
		detailsTable.clearChildren();
		{
			detailsTable.add(levelLabel).row();
			detailsTable.add(speedLabel).row();
			detailsTable.add(secondarySpeedLabel).row();

			if (master.getExtraAction() != MasterData.ExtraAction.NONE) {
				detailsTable.add(extraSkillLabel);

				extraSkillLabel.setTitle(master.getExtraSkillTitle());
				extraSkillLabel.showDelta(SkillManager.percentToMul(master.getExtraSkillValue()));
				extraSkillLabel.setIcon(master.getExtraSkillIcon());
			}
		}

		GameApp.getServices().getGameScreen().getUiStage().addActor(this);

		contentTable.getColor().a = 0f;
		upgradeButton.getColor().a = 0f;

		// Content fades in over 0.5 s and waits 0.52 s, then the button fades over 0.3 s, so
		// closing becomes possible about 1.32 s after showing.
		contentTable.addAction(Actions.sequence(
				Actions.fadeIn(0.5f),
				Actions.delay(0.52f),
				Actions.run(() -> {
					enableClose();
				})
		));

		GameApp.getServices().getAudio().postGlobalEvent(1795300776);

	}

	private void setCanClose(boolean canClose) {
		this.canClose = canClose;
	}

}
