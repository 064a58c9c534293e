/*
 * Shows a full-screen choice of skill cards for one skill slot of a master, where the player picks
 * one card or pays 15 tokens to reroll the offer. showForMaster stores the master, slot index and
 * slot row, blocks navigation and other clickables, then builds the cards through populateSkills.
 * populateSkills uses a pool set by setSkillPool if one is waiting, and otherwise asks the skill
 * manager for a new set. The first card tap records the skill, fires events, saves, flies a copy
 * of the card into the slot and hides the dialog, which unblocks input. Below the cards, a reroll
 * prompt opens a panel offering bonus coins, and the token button there rebuilds the cards.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MasterSkillAddEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.SkillSelectEvent;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.buttons.TokenButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import app.ui.skills.SkillSlotRow;

import app.platform.GameApp;

import app.assets.GameResourceManager;

public class MasterSkillSelectDialog extends AnimatedBackgroundDialog {

	/**
	 * Preset cards for the next populateSkills call only; that call copies and then empties it, so
	 * an empty pool means a new set is generated.
	 */
	private final Array<AbstractSkill> skillPool = new Array<>();
	private final Table titleRow;
	private final Table skillRow;
	private final Table rewardRow;
	private final Table rerollRow;
	/**
	 * Returned by isShown; true from showForMaster until hide.
	 */
	private boolean shown;
	/**
	 * Set on each showing and cleared by the first card tap, so further taps during the hide do
	 * nothing.
	 */
	private boolean pendingSelection;

	/**
	 * master, slotIndex and sourceActor are read by the card listeners at tap time, so they always
	 * refer to the latest showForMaster call.
	 */
	private MasterData master;
	private int slotIndex;
	private SkillSlotRow sourceActor;

	private TokenButton rerollButton;
	/**
	 * Set by playRerollIntro, which has to run before the reroll panel becomes visible, and
	 * granted when the reroll button is used.
	 */
	private long extraCoins;
	private WrappingLabel plusTimeLabel;
	/**
	 * The set most recently offered, sent with SkillSelectEvent as the full list of choices.
	 */
	private Array<AbstractSkill> allSkills;

	public MasterSkillSelectDialog() {

		setTouchable(Touchable.enabled);

		titleRow = new Table();

		// The title row is placed by hand rather than by the table layout, using the dialog's size
		// at construction.
		titleRow.setWidth(this.getWidth() / 2);

		Image leftDevider = new Image(SpriteFactory.getDrawable("ui-mine-left-devider"));
		Image rightDevider = new Image(SpriteFactory.getDrawable("ui-mine-right-devider"));

		Label titleLabel = LabelFactory.createFull(LocalizationKey.CHOOSE_SKILL, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.YELLOW);

		titleLabel.setAlignment(Align.center);

		titleRow.add(leftDevider).growX();
		titleRow.add(titleLabel).pad(0, 10, 7, 10);
		titleRow.add(rightDevider).growX();


		// Centres the row horizontally: with a dialog width of 1080 the row is 540 wide and x =
		// 540 - 270 = 270, and it sits 150 below the top.
		titleRow.setX(this.getWidth() / 2 - titleRow.getWidth() / 2);
		titleRow.setY(getHeight() - 150);

		addActor(titleRow);

		Label instructionLabel = LabelFactory.createWithSource(LocalizationKey.PLEASE_CHOOSE_ONE, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		instructionLabel.setAlignment(Align.center);

		add(instructionLabel).pad(30).growX().center();
		row();

		skillRow = new Table();

		Table rightCell = new Table();

		add(skillRow).row();
		add(rightCell).padTop(30);

		rewardRow = new Table();
		rerollRow = new Table();

		// Stacking puts the reward prompt and the reroll panel in the same cell; the code keeps at
		// most one of them visible.
		rightCell.stack(rewardRow, rerollRow).grow();

		WrappingLabel tapToReroll = LabelFactory.createFull(LocalizationKey.COMMON_CONCATENATE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, LocalizationKey.SKILL_REROLL_TEXT, "?");
		tapToReroll.setAlignment(Align.center);

		rewardRow.add(tapToReroll).grow();

		// Tapping the prompt swaps it for the reroll panel and fills in the coin bonus.
		tapToReroll.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				playRerollIntro();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803);

			}
		});


		buildRerollPanel(rerollRow);

	}

	/**
	 * Each call, reroll or not, raises the player's opened-skill counter. The pool is copied
	 * before clearing because clearSkillPool empties that same array.
	 */
	private Array<AbstractSkill> populateSkills() {
		GameApp.getServices().getPlayerData().increaseSkillOpenedAmount();

		skillRow.clearChildren();

		Array<AbstractSkill> allSkills;
		if (skillPool.size == 0) {
			allSkills = GameApp.getServices().getSkillManager().generateSkillsForMaster(master);
		} else {
			allSkills = new Array<>(skillPool);
			clearSkillPool();
		}

		// Staggers the cards: card n waits n × 0.3 s and fades in over 0.7 s, so the third card (n
		// = 2) starts at 0.6 s and is fully visible at 1.3 s.
		int animIdx = 0;
		for (AbstractSkill skill : allSkills) {
			SkillCard container = new SkillCard(skill);
			skillRow.add(container).pad(50);

			// Alpha starts at zero so each card stays hidden until its delay ends.
			container.getColor().a = 0f;

			container.addAction(Actions.sequence(
					Actions.delay(animIdx * 0.3f),
					Actions.fadeIn(0.7f)
			));

			container.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					if (!pendingSelection) return;

					pendingSelection = false;
					// Vector2.Zero is copied because localToStageCoordinates writes into its
					// argument; the result is the card's bottom-left corner on the stage.
					animateSkillToSlot(master, skill, slotIndex, container.localToStageCoordinates(Vector2.Zero.cpy()), sourceActor);

					// The flying copy lives on the UI stage rather than in this dialog, so hiding
					// right away does not cut its animation short.
					MasterSkillSelectDialog.this.hide();

					GameApp.getServices().getAudio().postGlobalEvent(718845964);
				}
			});

			animIdx++;
		}

		return allSkills;
	}

	private void playRerollIntro() {
		rewardRow.addAction(Actions.sequence(
				Actions.fadeOut(0.2f),
				Actions.run(() -> {
					hideRewardRow();
				})
		));

		// The bonus is three times the level coin amount, for example 250 becomes 750, formatted
		// into the panel label.
		extraCoins = GameApp.getServices().getPlayerData().getLevelCoinsAmount() * 3L;
		plusTimeLabel.setTextSource(LocalizationKey.PLUS_TIME, NumberFormatter.formatAuto(extraCoins));
	}

	/**
	 * Pending actions are cleared so an earlier fade cannot override this one; the row becomes
	 * visible as the fade starts.
	 */
	private void fadeInRewardRow(float delay) {
		rewardRow.clearActions();
		rewardRow.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.parallel(
						Actions.run(() -> {
							showRewardRow();
						}),
						Actions.fadeIn(0.3f)
				)
		));
	}

	/**
	 * Builds an offer strip with attention icon, offer text, coin icon and amount label, then the
	 * token button priced at 15.
	 */
	private void buildRerollPanel(Table rerollRow) {
		TimedBackgroundGroup element = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.DARK_CERULEAN));
		rerollButton = new TokenButton(LocalizationKey.SKILL_REROLL_TEXT);
		rerollButton.setAmount(15);

		Image attntionNotification = new Image(SpriteFactory.getDrawable("ui-attention-icon"));
		attntionNotification.setScaling(Scaling.fit);

		Image timeReward = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
		Table attentionHolder = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-red-circle"));

		attentionHolder.add(attntionNotification).grow().pad(8);

		timeReward.setScaling(Scaling.fit);

		WrappingLabel offerLabel = LabelFactory.createFull(LocalizationKey.SKILL_REROLL_OFFER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		plusTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

		element.defaults().pad(10);
		element.add(attentionHolder).size(66).padLeft(35);

		element.justAdd(offerLabel);
		element.add(timeReward).size(66);
		element.justAdd(plusTimeLabel).padRight(35);

		rerollRow.add(element).growX().row();
		rerollRow.add(rerollButton).padTop(50);

		rerollButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// If the player cannot afford it, the tap does nothing and the panel stays.
				if (!GameApp.getServices().getPlayerData().canAffordTokens(15)) {
					return;
				}

				// The cards are rebuilt before the coins are granted and the tokens spent.
				allSkills = populateSkills();
				GameApp.getServices().getPlayerData().addCoins(extraCoins, OriginType.skills, Origin.reroll);

				GameApp.getServices().getPlayerData().spendTokens(15, OriginType.skills, Origin.reroll);

				// Both rows are hidden and made transparent, then the reward prompt returns after
				// 3 s, so each reroll has to be offered again through the prompt.
				rewardRow.setVisible(false);
				rerollRow.setVisible(false);

				rewardRow.getColor().a = 0f;
				rerollRow.getColor().a = 0f;

				fadeInRewardRow(3);

				GameApp.getServices().getAudio().postGlobalEvent(1584507803);

				GameApp.getServices().getAudio().postGlobalEvent(527468230);
			}
		});
	}

	/**
	 * Shrinks the real slot row to zero around its centre (1 is Align.center) so it can pop in
	 * when the flying card arrives. It stores the choice in player data, fires the add event and
	 * the analytics event, and saves before animating.
	 */
	private void animateSkillToSlot(MasterData master, AbstractSkill skill, int index, Vector2 pos, SkillSlotRow slot) {
		slot.setTransform(true);
		slot.setOrigin(1);
		slot.setScale(0f);

		// mark selected
		GameApp.getServices().getPlayerData().addMasterSkill(master.getId(), index, skill.getId());

		MasterSkillAddEvent event = EventManager.getInstance().obtainEvent(MasterSkillAddEvent.class);
		event.setMasterID(master.getId());
		event.setSkillID(skill.getId());
		event.setIndex(index);

		EventManager.getInstance().fireEvent(event);

		SkillSelectEvent skillSelectEvent = EventManager.getInstance().obtainEvent(SkillSelectEvent.class);
		skillSelectEvent.setSelectedSkill(skill.getId());
		skillSelectEvent.setManagerId(master.getId());
		skillSelectEvent.setSlotIndex(index);
		skillSelectEvent.setAllSkills(allSkills);

		EventManager.getInstance().fireEvent(skillSelectEvent);

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();

		Vector2 slotPos = new Vector2();
		// The target is taken once, before the 1.1 s flight, from the slot's bottom-left corner.
		slotPos = slot.localToStageCoordinates(Vector2.Zero.cpy());

		SkillCard container = new SkillCard(skill);
		// Sized to its preferred 476 × 659 because it is placed straight on the stage with no
		// parent layout.
		container.setSize(container.getPrefWidth(), container.getPrefHeight());


		container.setPosition(pos.x, pos.y);

		GameApp.getServices().getGameScreen().getUiStage().addActor(container);

		// Transform must be on for the scale actions to take effect when drawn.
		container.setTransform(true);

		// Timeline: grow to 1.2 while moving to the stage centre (0.45 s), hold 0.35 s, then
		// shrink to 0 while moving to the slot (0.3 s), then the slot row swings back to full
		// size.
		container.addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleTo(1.2f, 1.2f, 0.45f, Interpolation.pow2),
						Actions.moveTo(
								GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2 - container.getWidth() / 2,
								GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2 - container.getHeight() / 2,
								0.45f,
								Interpolation.pow2
						)
				),
				Actions.delay(0.35f),
				Actions.parallel(
						Actions.scaleTo(0, 0, 0.3f),
						Actions.moveTo(slotPos.x - slot.getWidth() / 2, slotPos.y - slot.getHeight() / 2, 0.3f, Interpolation.pow2)
				),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						container.remove();

						// Show the real row element
						slot.addAction(Actions.sequence(
								Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										// Transform is only needed while the row is scaled, so it
										// is switched off once scale is back to 1.
										slot.setTransform(false);
									}
								})
						));
					}
				})
		));


	}

	private void refreshRerollButton() {
		rerollRow.setVisible(true);
		// Affordability is checked each time the panel appears, so the button matches the current
		// token balance.
		rerollButton.setAvailable(GameApp.getServices().getPlayerData().canAffordTokens(15));
	}

	private void hideRewardRow() {
		rewardRow.setVisible(false);
		// In a parallel, the run step fires at once, so the row is made visible as its fade
		// begins.
		rerollRow.addAction(Actions.parallel(
				Actions.fadeIn(0.3f),
				Actions.run(() -> {
					refreshRerollButton();
				})
		));
	}

	/**
	 * Replaces any waiting pool; the elements are copied into the internal array.
	 */
	public void setSkillPool(Array<AbstractSkill> skillPool) {
		clearSkillPool();
		this.skillPool.addAll(skillPool);
	}

	public void showForMaster(MasterData master, int slotIndex, SkillSlotRow actor) {
		super.show();
		this.master = master;
		this.slotIndex = slotIndex;
		this.sourceActor = actor;

		// Hidden and transparent so the reward prompt can fade in 3 s after the cards start.
		rewardRow.setVisible(false);
		rerollRow.setVisible(false);
		rewardRow.getColor().a = 0f;
		rerollRow.getColor().a = 0f;


		GameApp.getServices().getDialogManager().onDialogShown();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllClickables();


		shown = true;
		pendingSelection = true;

		// The opened counter is read before populateSkills raises it, and this fixed trio replaces
		// any pool set earlier.
		if (GameApp.getServices().getPlayerData().getSkillOpenedAmount() == 1) { // Populate with 3 fixed skills
			Array<AbstractSkill> skills = new Array<>();
			skills.add(GameApp.getServices().getGameData().getSkillById(102));
			skills.add(GameApp.getServices().getGameData().getSkillById(204));
			skills.add(GameApp.getServices().getGameData().getSkillById(105));

			setSkillPool(skills);
		}

		allSkills = populateSkills();

		fadeInRewardRow(3);

		GameApp.getServices().getAudio().postGlobalEvent(527468230);
	}

	@Override
	public void hide() {
		super.hide();
		shown = false;

		// pendingSelection is not reset here; the next showForMaster sets it again.
		skillRow.clearChildren();

		GameApp.getServices().getDialogManager().onDialogHidden();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllClickables();
	}

	private void clearSkillPool() {
		skillPool.clear();
	}

	private void showRewardRow() {
		rewardRow.setVisible(true);
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	/**
	 * A 476 × 659 card with a rarity-tinted frame, the stat icon on a rarity background, a title
	 * and a short description.
	 */
	private static class SkillCard extends TimedBackgroundGroup {

		public SkillCard(AbstractSkill skill) {
			setPrefSize(476, 659);

			top();

			setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", skill.getRarity().getFillColor()));
			setTouchable(Touchable.enabled);

			Table skillIconBackground = new Table();
			// Only common, rare and epic get an icon background; any other rarity leaves the icon
			// on a plain table.
			if (skill.getRarity() == Rarity.COMMON) {
				skillIconBackground.setBackground(SpriteFactory.getDrawable("ui-skill-common-background"));
			} else if (skill.getRarity() == Rarity.RARE) {
				skillIconBackground.setBackground(SpriteFactory.getDrawable("ui-skill-rare-background"));
			} else if (skill.getRarity() == Rarity.EPIC) {
				skillIconBackground.setBackground(SpriteFactory.getDrawable("ui-skill-epic-background"));
			}

			Image skillIcon = new Image(SpriteFactory.getDrawable(skill.getStatIcon()));

			skillIconBackground.add(skillIcon);

			add(skillIconBackground).padTop(75).row();

			Label title = LabelFactory.createFull(skill.getSkillTitle(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, skill.getTextParams());
			title.setWrap(true);
			title.setAlignment(Align.center);
			// The fixed title height keeps descriptions level across cards whatever the title
			// length.
			justAdd(title).growX().height(96).pad(32, 48, 39, 48).row();

			Label description = LabelFactory.createFull(skill.getSkillShortDescription(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, skill.getTextParams());
			description.setWrap(true);
			description.setAlignment(Align.center);
			justAdd(description).growX().pad(0, 48, 0, 48);

		}
	}
}
