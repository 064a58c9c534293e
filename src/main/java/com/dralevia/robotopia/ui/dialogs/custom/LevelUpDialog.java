/*
 * Runs the level-up celebration: show() rereads the level and reward data, then a chain of timed
 * scene2d actions plays the intro animation, slides in the rewards banner, builds the reward and
 * unlock cards and pops them in one by one, and finally offers the claim and coin-tripling
 * buttons. Subclasses provide the level, rewards, unlockables, context and the tripling payout.
 * Claiming hides the dialog, opens the card pack given to setCardPack from the pack card's stage
 * position if one was set, and then fires a close event. The tables are rebuilt on every show, so
 * reset() runs before the reward actors are added again.
 */
package com.dralevia.robotopia.ui.dialogs.custom;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import app.platform.GameApp;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.gamedata.SecretBuildingData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.FreeVideoButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.AnimatedBackgroundDialog;
import com.dralevia.robotopia.ui.widgets.RotatingHighlightWidget;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;

import rewards.CardPackItem;
import rewards.CoinRewardItem;
import rewards.GemRewardItem;
import rewards.MasterCardItem;
import rewards.TokenRewardItem;
import rewards.UnlockPanel;
import rewards.AutoBuildTable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class LevelUpDialog extends AnimatedBackgroundDialog {

	private final WrappingLabel levelNumberLabel;

	/**
	 * Reward data for the current level, loaded in show() and read by every add*Rewards method and
	 * by showClaimButton.
	 */
	private LevelUpRewardsData rewardsData;
	/**
	 * Card pack opened after claiming; when it or its source is null, claiming only hides the
	 * dialog and fires the close event.
	 */
	private ShopCardPackData cardPackData;
	private ObjectIntMap<String> cardPackSource;
	private FreeVideoButton tripleRewardButton;
	/**
	 * Used as the spacing between reward and unlock cells.
	 */
	final int iconSize = 54;
	/**
	 * Holds the card pack reward actor under the key "card_pack" so the claim handler can read its
	 * stage position.
	 */
	private ObjectMap<String, TimedBackgroundGroup> cardActors = new ObjectMap<>();
	/**
	 * Player level read on show; the dialog announces level + 1 and lists the unlockables of level
	 * + 1.
	 */
	private int level;

	private SpineActor levelUpAnimation;

	private RotatingHighlightWidget glowWidget;

	private final Table levelGroup;
	private final Table rewardsGroup;
	private final Table contentGroup;
	private final Table unlocksTable;
	private final WrappingLabel rewardsLabel;
	private final Table extraUnlocksTable;
	private final WrappingLabel newUnlocksLabel;
	private Table claimArea;
	private LabeledButton claimButton;
	/**
	 * Ad-backed tripling button offered when the free video is not available; its ad callback is
	 * bound in addCoinRewards.
	 */
	private CountdownButton coinsButton;


	public LevelUpDialog () {
		// Calls the subclass hook before the subclass constructor body runs, so the override
		// cannot rely on subclass fields; show() reads the level again.
		level = getLevel();
		setTouchable(Touchable.enabled);
		levelUpAnimation = new SpineActor("level-up");
		glowWidget = new RotatingHighlightWidget();
		addActor(glowWidget);

		levelGroup = new Table();
		levelNumberLabel = LabelFactory.createWithSource(LocalizationKey.COMMON_LEVEL_NUMBER_TEXT, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		levelGroup.add(levelNumberLabel);
		levelNumberLabel.refit();

		rewardsGroup = new Table();
		rewardsLabel = LabelFactory.createWithSource(LocalizationKey.LEVEL_REWARDS, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		rewardsGroup.add(rewardsLabel).pad(50).padTop(15).padBottom(15).center().expand();
		addActor(rewardsGroup);

		contentGroup = new Table();
		unlocksTable = new Table();
		newUnlocksLabel = LabelFactory.createWithSource(LocalizationKey.NEW_UNLOCKS, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		extraUnlocksTable = new Table();

		addActor(contentGroup);
		// 1 is Align.center, so scaling animations grow from the middle.
		contentGroup.setOrigin(1);

		claimArea = new Table();
		claimButton = ButtonFactory.createLabeledButton(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_50);
		claimButton.refreshLabel();
		coinsButton = ButtonFactory.createCountdownButton();

		// The empty growing cell takes all the space above, pushing the claim area to the bottom
		// with 65 pixels of padding.
		add().grow();
		row();
		add(claimArea).growX().padBottom(65);


		claimArea.setTouchable(Touchable.enabled);


		// Added after the glow, banner and content so the intro animation and level label draw on
		// top of them.
		addActor(levelUpAnimation);
		addActor(levelGroup);

		claimButton.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				if (cardPackData != null && cardPackSource != null) {
					// localToStageCoordinates writes into the vector it is given, so a copy of the
					// shared zero constant is passed; the result is the pack card's bottom-left
					// corner on the stage, taken from the actor addCardPack stored.
					com.badlogic.gdx.math.Vector2 position = cardActors.get("card_pack", null).localToStageCoordinates(com.badlogic.gdx.math.Vector2.Zero.cpy());

					// The card pack opening starts only once the hide completes, and its finish
					// callback then fires the close event.
					hide(() -> openCardPack(position));
				} else {
					hide();
					finishDialog();
				}

			}

			private void openCardPack (com.badlogic.gdx.math.Vector2 position) {
				GameApp.getServices().getDialogManager().showCardPackOpening(cardPackSource, cardPackData, position, this::finishDialog);
			}

			private void finishDialog () {
				fireCloseEvent();
			}
		});

	}

	/**
	 * Adds one master card per master id whose count is positive; ids with a count of zero or less
	 * are skipped.
	 */
	private void addMasterRewards () {
		ObjectMap<String, Integer> masters = rewardsData.getMasters();

		if (masters.size > 0) {
			for (String id : masters.keys()) {
				if (masters.get(id) > 0) {
					MasterCardItem masterItem = UiFactory.createMasterCardItem();
					masterItem.setMaster(id, true);
					addRewardActor(masterItem);
				}
			}
		}
	}

	private void addTokenRewards () {
		int tokens = rewardsData.getTokens();

		if (tokens <= 0) {
			return;
		}

		TokenRewardItem tokenItem = UiFactory.createTokenRewardItem();
		tokenItem.setTokens(tokens);
		addRewardActor(tokenItem);
	}

	private void addUnlockables () {
		// Uses level + 1, matching the level number shown in the intro and banner.
		Array<IUnlockable> unlocks = getUnlockables(level + 1);

		for (IUnlockable unlockable : unlocks) {
			// Masters appear as master cards in unlock mode; every other type becomes an unlock
			// panel given a title key, an icon region and a name key.
			if (unlockable.type().equals(IUnlockable.Type.MASTER)) {
				MasterCardItem masterItem = new MasterCardItem();
				masterItem.setMaster(((MasterData)unlockable).id(), false);
				masterItem.setUnlockMode(true);

				addUnlockActor(masterItem);

			} else {
				UnlockPanel panel = new UnlockPanel();

				switch (unlockable.type()) {
					case OFFICE_FLOOR -> {
						panel.setUnlock(LocalizationKey.FLOOR_UNLOCKED, "ui-office-floor-icon", LocalizationKey.OFFICE_TEXT);
					}
					case OFFICE_BUILDING -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-office-building-icon", LocalizationKey.OFFICE_TEXT);
					}
					case STATION_LINE -> {
						panel.setUnlock(LocalizationKey.FLOOR_UNLOCKED, "ui-station-floor-icon", LocalizationKey.STATION_BUILDING_TEXT);
					}
					case DOCKS_LINE -> {
						panel.setUnlock(LocalizationKey.FLOOR_UNLOCKED, "ui-express-floor-icon", LocalizationKey.DOCK_LINE_TEXT);
					}
					case STATION_BUILDING -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-station-building-icon", LocalizationKey.STATION);
					}
					case BASIC -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-reward-slot-icon", LocalizationKey.SMELTING);
					}
					case ADVANCED -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-reward-slot-icon", LocalizationKey.CRAFTING);
					}
					case MAKERY -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-makery-building-icon", LocalizationKey.MAKERY);
					}
					case DOCKS_BUILDING -> {
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, "ui-express-building-icon", LocalizationKey.EXPRESS);
					}
					case RESEARCH -> {
						// Turns the id into an icon region name, so "abc_def" becomes
						// "ui-abc-def-icon".
						String icon = "ui-" + unlockable.id().replace("_", "-") + "-icon";
						panel.setUnlock(LocalizationKey.BUSINESS_TEXT, icon, LocalizationKey.find(KeyCategory.RESEARCH, unlockable.id(), KeyPart.TITLE));
					}
					case RECIPE -> {
						RecipeData data = unlockable.getData(getContext(), RecipeData.class);
						MaterialData materialData = data.getMaterialData();

						panel.setUnlock(LocalizationKey.RECIPE, MaterialIconCache.getIconRegionName(materialData), LocalizationKey.find(KeyCategory.MATERIAL, unlockable.id()));

						// Each tag adds one notification, so a material tagged both smeltable and
						// craftable adds two, and outside GAME mode both go to the production
						// counter; these counters rise each time the dialog builds its unlocks.
						if (data.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
							if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
								GameApp.getServices().getMenu().addSmeltingNotifications(1);
							} else {
								GameApp.getLteState().getLteUi().addProductionNotifications(1);
							}
						}

						if (data.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {
							if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
								GameApp.getServices().getMenu().addCraftingNotifications(1);
							} else {
								GameApp.getLteState().getLteUi().addProductionNotifications(1);
							}
						}
					}
					case SECRET_BUILDING -> {
						SecretBuildingData buildingData = unlockable.getData(getContext(), SecretBuildingData.class);
						panel.setUnlock(LocalizationKey.BUILDING_TEXT, buildingData.getIconRegionName(), LocalizationKey.SECRET_AREA);
					}
				}

				addUnlockActor(panel);
			}
		}
	}

	/**
	 * The card stays hidden until animateUnlockItem reveals it; the cell is returned so callers
	 * can override the default 310 by 440 size.
	 */
	private Cell<AutoBuildTable> addRewardActor (AutoBuildTable item) {
		item.setVisible(false);
		return unlocksTable.add(item).space(iconSize).size(310, 440);

	}

	private void addUnlockActor (Table panel) {
		panel.setVisible(false);

		extraUnlocksTable.add(panel).space(iconSize).size(310, 440);


	}

	/**
	 * The context follows the current game mode rather than getContext(), and the event object is
	 * taken from the event manager.
	 */
	private void fireCloseEvent () {
		LevelUpDialogCloseEvent event = EventManager.getInstance().obtainEvent(LevelUpDialogCloseEvent.class);
		event.setContext(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME ? GameContext.GAME : GameContext.LTE);
		EventManager.getInstance().fireEvent(event);
	}

	/**
	 * Pays out through the subclass action, updates the coin card, then dims and disables the ad
	 * button and stops its pulsing so it cannot be used twice.
	 */
	private void onCoinsTripled (long coins, CoinRewardItem coinItem) {
		createTripleCoinsAction(coins).run();

		coinItem.setTripleCoins(coins);

		coinsButton.getColor().a = 0.5F;
		coinsButton.setTouchable(Touchable.disabled);
		coinsButton.clearActions();

		GameApp.getServices().getEffectsManager().playCoinEffect(coinItem, coinItem.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(coinItem.getWidth() / 2f, 0)));

	}

	private void onFreeVideoClaimed (long coins, CoinRewardItem coinItem) {
		// Uses the same argument 3 that showClaimButton passes to isVideoButtonFree.
		GameApp.getServices().getPlayerData().lockFreeVideoButton(3);

		tripleRewardButton.getColor().a = 0.5F;
		tripleRewardButton.setTouchable(Touchable.disabled);

		// The claim button was disabled while the free tripling was offered and becomes usable
		// only after the free video is claimed.
		claimButton.getColor().a = 1F;
		claimButton.setTouchable(Touchable.enabled);

		createTripleCoinsAction(coins).run();

		coinItem.setTripleCoins(coins);

		GameApp.getServices().getEffectsManager().playCoinEffect(coinItem, coinItem.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(coinItem.getWidth() / 2f, 0)));
	}

	/**
	 * Restores input and turns transform off once the pop-in ends, since transform is only needed
	 * while scaling.
	 */
	private static void enableActor (Group group) {
		group.setTouchable(Touchable.enabled);
		group.setTransform(false);
	}

	private void showTripleLevelupTooltip (long coins) {
		GameApp.getServices().getTooltipManager().showTripleLevelupCoinsTooltip(coinsButton, NumberFormatter.formatAuto(coins));
		animateCoinsButton();
	}

	/**
	 * Pops the group in from zero scale after delay seconds: a 0.1 s fade and a 0.2 s swing-out
	 * scale run together, and the group ignores touches until both end.
	 */
	private void animateIn (Group group, float delay) {
		group.setTouchable(Touchable.disabled);
		group.getColor().a = 0F;
		group.setTransform(true);
		group.setOrigin(1);
		group.setScale(0F);

		group.clearActions();
		group.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(Actions.fadeIn(0.1F), Actions.scaleTo(1F, 1F, 0.2F, com.badlogic.gdx.math.Interpolation.swingOut)), Actions.run(() -> enableActor(group))));


	}

	/**
	 * Staggers the reward cards first and the unlock cards after them by 0.1 s each; with three
	 * rewards and two unlocks the delays are 0 to 0.4 and the claim button appears at 0.5 s.
	 */
	private void animateUnlocks () {
		Array<Actor> children = unlocksTable.getChildren();
		Array<Actor> children1 = extraUnlocksTable.getChildren();

		float totalTime = 0;

		for (Actor child : children) {
			animateUnlockItem((Group) child, totalTime);
			totalTime += 0.1F;
		}

		for (Actor child : children1) {
			animateUnlockItem((Group) child, totalTime);
			totalTime += 0.1F;
		}

		addAction(Actions.sequence(Actions.delay(totalTime), Actions.run(new Runnable() {
			@Override
			public void run () {
				showClaimButton();
			}
		})));


	}

	/**
	 * Opens each card horizontally from zero width, plays a sound as it starts, and drops
	 * transform after the 0.1 s scale.
	 */
	private void animateUnlockItem (final Group group, float delay) {
		group.setTransform(true);
		group.setOrigin(1);
		group.setVisible(true);
		group.setScale(0F, 1F);
		group.getColor().a = 0F;
		group.clearActions();
		group.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
			@Override
			public void run () {
				GameApp.getServices().getAudio().postGlobalEvent(1459776391L);
			}
		}), Actions.parallel(Actions.fadeIn(0.1F), Actions.scaleTo(1F, 1F, 0.1F)), Actions.run(new Runnable() {
			@Override
			public void run () {
				group.setTransform(false);
			}
		})));
	}

	private void showClaimButton () {
		GameApp.getServices().getAudio().postGlobalEvent(2458288804L);

		claimArea.setVisible(true);
		claimArea.clear();

		claimArea.add(claimButton).center().size(376, 114);
		// This is twice the base reward, the extra amount that tripling adds, and it is the value
		// shown in the tooltips.
		long coins = rewardsData.getCoins() * 2L;

		// At player level 2 only the claim button is offered
		if (GameApp.getServices().getPlayerData().getLevel() == 2 || coins <= 0) {
			claimButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
		} else {

			claimButton.setBackground(SpriteFactory.getDrawable("ui-main-blue-button"));

			// When the free video is available, the claim button is dimmed and disabled and the
			// free button is shaken and added in place of the ad button.
			if (GameApp.getServices().getPlayerData().isVideoButtonFree(3)) {
				claimButton.getColor().a = 0.5F;
				claimButton.setTouchable(Touchable.disabled);
				// The offsets -10, +20, -20 and +10 sum to zero, so the shake ends at the start
				// position after 0.2 s.
				tripleRewardButton.addAction(Actions.sequence(Actions.moveBy(-10, 0, 0.05F, com.badlogic.gdx.math.Interpolation.pow2),
					Actions.moveBy(20, 0, 0.05F, com.badlogic.gdx.math.Interpolation.pow2),
					Actions.moveBy(-20, 0, 0.05F, com.badlogic.gdx.math.Interpolation.pow2),
					Actions.moveBy(10, 0, 0.05F, com.badlogic.gdx.math.Interpolation.pow2)));

				claimArea.add(tripleRewardButton).center().size(470, 125).padLeft(60);

				addAction(Actions.sequence(Actions.delay(0.2F), Actions.run(() -> showFreeVideoTooltip(coins))));
			} else {
				claimArea.add(coinsButton).center().size(470, 125).padLeft(60);

				addAction(Actions.sequence(Actions.delay(0.2F), Actions.run(() -> showTripleLevelupTooltip(coins))));

				// Packs first so the buttons have their final sizes before animateIn scales them
				// around their centres.
				claimArea.pack();
				animateIn(claimButton, 0);
				animateIn(coinsButton, 0.1F);
			}

		}


	}

	private void animateRewards () {
		// The order of these calls sets the card order in the rewards row: crystals, coins,
		// tokens, masters, then card pack; unlockables fill the second table.
		addCrystalRewards();
		addCoinRewards();
		addTokenRewards();
		addMasterRewards();
		addCardPack();
		addUnlockables();

		contentGroup.clearChildren();

		contentGroup.add(unlocksTable);

		// The unlock heading and table are added only when level + 1 has unlockables.
		Array<IUnlockable> unlocks = getUnlockables(level + 1);

		if (unlocks.size > 0) {
			contentGroup.row();
			contentGroup.add(newUnlocksLabel).padTop(21).padBottom(28);
			contentGroup.row();
			contentGroup.add(extraUnlocksTable);
		}
		contentGroup.pack();
		contentGroup.setVisible(true);
		contentGroup.pack();
		// Centres the content 10 pixels above the middle; the position is set after pack so the
		// final size is known.
		contentGroup.setPosition(getWidth() / 2f - contentGroup.getWidth() / 2f,
			getHeight() / 2f - contentGroup.getHeight() / 2f + 10);
		contentGroup.setOrigin(1);
		contentGroup.getColor().a = 0;
		contentGroup.setScale(0);
		contentGroup.setTransform(true);
		contentGroup.setVisible(true);
		contentGroup.clearActions();

		// The content scales in over 0.2 s, and only then do the individual cards start animating.
		contentGroup.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.2F, com.badlogic.gdx.math.Interpolation.swingOut),
			Actions.fadeIn(0.2f)), Actions.run(new Runnable() {
			@Override
			public void run () {
				contentGroup.setTransform(false);
				animateUnlocks();
			}
		})));
	}

	/**
	 * Plays the intro animation, queues the idle loop 0.1 s before the intro ends, and shows the
	 * new level number.
	 */
	private void animateIntro () {
		levelUpAnimation.setPosition(getWidth() / 2f, getHeight() / 2f);
		levelUpAnimation.setAnimation("intro");
		float duration = levelUpAnimation.getAnimationDuration("intro");

		levelUpAnimation.getColor().a = 1;
		levelGroup.getColor().a = 0;
		levelGroup.setScale(0);

		levelUpAnimation.addAnimation("intro-idle", duration - 0.1f);

		levelUpAnimation.setScale(1.3F);

		levelNumberLabel.setTextSource(LocalizationKey.COMMON_LEVEL, level + 1);

		levelGroup.clearActions();

		levelGroup.setTransform(true);

		// The label waits 0.1 s, scales in over 0.3 s, then waits duration - 0.1 s, so its
		// fade-out starts at duration + 0.3 s, the same moment the intro animation starts fading.
		levelGroup.addAction(Actions.sequence(Actions.delay(0.1f),
			Actions.parallel(Actions.fadeIn(0.15F), Actions.scaleTo(1F, 1F, 0.3F, com.badlogic.gdx.math.Interpolation.swingOut)),
			Actions.delay(duration - 0.4F + 0.3F),
			Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0, 0, 0.2f), Actions.moveBy(0, 650, 0.2f)),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					levelGroup.setTransform(false);
				}
			})));

		levelUpAnimation.clearActions();

		// After duration + 0.3 s the animation shrinks, fades and rises over 0.2 s; when that 0.2
		// s ends the banner starts, followed by building the rewards.
		levelUpAnimation.addAction(Actions.sequence(Actions.delay(duration + 0.3f),
			Actions.parallel(Actions.scaleTo(0.5F, 0.5F, 0.2f), Actions.fadeOut(0.2f), Actions.moveBy(0, 650, 0.2f),
				Actions.sequence(Actions.delay(0.2F),
					Actions.run(new Runnable() {
						@Override
						public void run () {
							animateRewardsBanner();
						}
					}))),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					animateRewards();
				}
			})));
	}

	private void animateRewardsBanner () {
		rewardsGroup.setVisible(true);
		rewardsGroup.getColor().a = 0F;

		rewardsGroup.setHeight(92);
		// offsetScale is half the width gain: with a 1000-wide dialog and a 400-wide banner,
		// desiredX is 300, the final left edge is 75, and the banner moves left by 225 while
		// widening to 850, staying centred at 500.
		float desiredX = getWidth() / 2f - rewardsGroup.getWidth() / 2f;
		// Places the banner 57 pixels below the top edge.
		rewardsGroup.setPosition(desiredX, getHeight() - 57 - rewardsGroup.getHeight());

		float desiredWidth = getWidth() * 0.85F;
		float offsetScale = desiredX - (getWidth() / 2f - desiredWidth / 2f);
		rewardsGroup.setScale(0F);
		rewardsGroup.setTransform(true);

		rewardsLabel.setTextSource(LocalizationKey.LEVEL_REWARDS, level + 1);

		rewardsGroup.clearActions();
		rewardsGroup.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(getWidth() * 0.85F, rewardsGroup.getHeight(), 0.3F, com.badlogic.gdx.math.Interpolation.swingOut),
			Actions.moveBy(-offsetScale, 0, 0.3F, com.badlogic.gdx.math.Interpolation.swingOut),
			Actions.fadeIn(0.1F),
			Actions.scaleTo(1, 1, 0.2F)),
			Actions.run(new Runnable() {
				@Override
				public void run () {
					rewardsGroup.setTransform(false);
				}
			})));
	}


	/**
	 * Pulses forever, up to 1.1 over 0.3 s and back over 0.2 s, with transform on only during the
	 * pulse; cleanup and onCoinsTripled clear this action.
	 */
	private void animateCoinsButton () {
		coinsButton.setOrigin(1);
		coinsButton.addAction(Actions.forever(Actions.sequence(Actions.run(() -> enableCoinsTransform()),
			Actions.scaleTo(1.1F, 1.1F, 0.3F, com.badlogic.gdx.math.Interpolation.pow2),
			Actions.scaleTo(1F, 1F, 0.2F, com.badlogic.gdx.math.Interpolation.pow2),
			Actions.run(() -> disableCoinsTransform()))));
	}


	private void addCardPack () {
		ShopCardPackData pack = rewardsData.cardPackData;

		if (pack == null) {
			return;
		}

		CardPackItem shopActor = new CardPackItem();
		shopActor.setCardPack(pack);

		// Card pack cells are 342 by 378, overriding the default reward cell size.
		addRewardActor(shopActor).size(380 * 0.9f, 420 * 0.9f);
		cardActors.put("card_pack", shopActor);
	}

	private void addCoinRewards () {
		long coins = rewardsData.getCoins();

		// Only a positive coin reward creates the coin card, binds the ad tripling and creates the
		// free tripling button that showClaimButton later uses.
		if (coins > 0) {
			CoinRewardItem coinItem = UiFactory.createCoinRewardItem();
			coinItem.setCoins(coins);

			addRewardActor(coinItem);

			coinsButton.setTouchable(Touchable.enabled);
			coinsButton.showAd(() -> onCoinsTripled(coins, coinItem), VideoAdViewEvent.Goal.triple_reward_on_levelup);

			tripleRewardButton = ButtonFactory.createFreeVideoButton(LocalizationKey.COMMON_FREE_X3, LocalizationKey.COMMON_3X_COINS);
			tripleRewardButton.setClickAction(() -> onFreeVideoClaimed(coins, coinItem));
		}
	}

	private void addCrystalRewards () {
		int crystals = rewardsData.getCrystals();

		if (crystals > 0) {
			GemRewardItem gemItem = UiFactory.createGemRewardItem();
			gemItem.setCrystals(crystals);
			addRewardActor(gemItem);
		}
	}

	/**
	 * Clears the built tables and hides the banner, content and claim area so show() can rebuild
	 * them from scratch.
	 */
	public void reset () {
		clearActions();

		unlocksTable.clear();
		extraUnlocksTable.clear();
		glowWidget.clear();

		contentGroup.setVisible(false);
		claimArea.setVisible(false);
		rewardsGroup.setVisible(false);
		glowWidget.setVisible(false);

		rewardsGroup.pack();
	}

	/**
	 * Besides stopping actions, resets the dialog manager, hides the tripling tooltip and stops
	 * the endless pulse on the coins button.
	 */
	public void cleanup () {
		clearActions();

		GameApp.getServices().getDialogManager().reset();
		GameApp.getServices().getTooltipManager().hideTripleLevelupCoinsTooltip();

		coinsButton.clearActions();
	}

	/**
	 * Must be called before the claim for the pack to be opened; the pack card in the rewards row
	 * comes from the reward data instead.
	 */
	public void setCardPack (ShopCardPackData cardPackData, ObjectIntMap<String> source) {
		this.cardPackData = cardPackData;
		this.cardPackSource = source;
	}


	@Override
	public void act (float delta) {
		super.act(delta);
		// Copies the intro animation's visibility and position after the actions have run each
		// frame, so the level label tracks it.
		levelGroup.setVisible(levelUpAnimation.isVisible());
		levelGroup.setPosition(levelUpAnimation.getX(), levelUpAnimation.getY());
	}

	@Override
	public void hide () {
		super.hide();
		glowWidget.setVisible(false);
	}

	@Override
	public void show () {
		reset();

		super.show();

		// The level is read again here so a reused dialog shows the current level.
		rewardsData = getRewardsData(level = getLevel());

		glowWidget.setVisible(false);
		glowWidget.setPosition(getWidth() / 2f, getHeight() / 2f);
		glowWidget.setSpeed(5f);

		animateIntro();

		GameApp.getServices().getAudio().postGlobalEvent(808805827L);
	}

	private void showFreeVideoTooltip (long coins) {
		GameApp.getServices().getTooltipManager().showTripleLevelupCoinsTooltip(tripleRewardButton, NumberFormatter.formatAuto(coins));
	}

	private void enableCoinsTransform () {
		coinsButton.setTransform(true);
	}

	private void disableCoinsTransform () {
		coinsButton.setTransform(false);
	}

	public abstract GameContext getContext ();

	protected abstract int getLevel ();

	protected abstract LevelUpRewardsData getRewardsData (int level);

	protected abstract Array<IUnlockable> getUnlockables (int level);

	protected abstract Runnable createTripleCoinsAction (long coins);

	@Override
	public void setTouchable (Touchable touchable) {
		super.setTouchable(touchable);
	}
}
