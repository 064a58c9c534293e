/*
 * Shows the three daily quest cards below a main reward panel and a countdown strip, and switches
 * that panel between an in-progress view and a claimed view. The constructor lays out the fixed
 * widgets and builds the in-progress view. initQuests must then fill the card slots before
 * buildTaskList places them and picks the view by whether every quest is claimed. The progress bar
 * counts claimed quests and is refreshed by updateProgress, including on each quest-claimed event.
 * bigRewardAnim plays the animated switch into the claimed view, and secondlyAct keeps both
 * countdown labels in step with the reset timer.
 */
package com.dralevia.robotopia.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import ui.bars.RewardBar;
import app.platform.GameApp;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.robotopia.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.robotopia.ui.widgets.DailyQuestCard;
import com.dralevia.robotopia.ui.widgets.GainResourceQuestWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class DailyQuestDialog extends BaseDialog implements AccountDialog, IObserver {

	private final RewardBar totalProgressWidget;
	/**
	 * Three fixed slots, one per active quest; the length also becomes the progress bar's maximum,
	 * so three claimed quests fill the bar.
	 */
	private final DailyQuestCard[] dailyQuestItemWidgets = new DailyQuestCard[3];
	/**
	 * A new Image replaces this each time buildInProgressView runs, so bigRewardAnim animates
	 * whichever image the latest build created.
	 */
	private Image mainRewardImage;
	private final Table mainRewardTable;
	private final Table tasksTable;
	private final Table timerTable;
	private final WrappingLabel timeLeftLabel;

	private final WrappingLabel amountInfoLabel;
	private final TimedBackgroundGroup mainRewardInfoTable;
	private final TimedBackgroundGroup mainRewardImageTable;
	private final WrappingLabel infoLabel;
	private LocalizationKey timerLocalizationKey;
	private Image claimedViewTimerImage;
	private WrappingLabel claimedViewTimeLeftLabel;
	private float showTimer = 1f;


	public DailyQuestDialog () {
		EventManager.getInstance().registerObserver(this);

		this.setPrefSize(1531, 1142);

		this.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		totalProgressWidget = new RewardBar(NamedColor.PINE_TREE, NamedColor.MIDDLE_GREEN, NamedColor.MIDDLE_GREEN, "ui-quest-progress-fill", false);

		mainRewardTable = new TimedBackgroundGroup();
		tasksTable = new Table();
		timerTable = new TimedBackgroundGroup();

		Label title = LabelFactory.createFull(LocalizationKey.DAILY_TASKS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
		title.setAlignment(Align.center);

		timeLeftLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);

		amountInfoLabel = LabelFactory.createFull(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
		amountInfoLabel.setAlignment(Align.center);

		this.top();

		add(title).growX().padTop(75).height(52).padLeft(100).padRight(100).row();
		add(mainRewardTable).size(1157, 271).padTop(20).row();
		add(tasksTable).size(1404, 631).padTop(16);


		mainRewardInfoTable = new TimedBackgroundGroup();
		// One tinted drawable is shared by the info and image panels, so both get the same light
		// taupe rounded background.
		final com.badlogic.gdx.scenes.scene2d.utils.Drawable background = SpriteFactory.getDrawableWithTint("ui-white-squircle-16", NamedColor.TAUPE_LIGHT);
		mainRewardInfoTable.setBackground(background);
		mainRewardImageTable = new TimedBackgroundGroup();
		mainRewardImageTable.setBackground(background);

		mainRewardTable.add(mainRewardInfoTable).height(194).growX();
		// The negative left pad pulls the image panel 15 units over the info panel's right edge,
		// and at 271 high it also stands above the 194-high info panel.
		mainRewardTable.add(mainRewardImageTable).size(209, 271).padLeft(-15);

		infoLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		infoLabel.setAlignment(Align.center);

		mainRewardInfoTable.top();


		// Built here so the dialog has content from the start; buildTaskList rebuilds it, or swaps
		// in the claimed view, each time the list is laid out.
		buildInProgressView();

		totalProgressWidget.setPadding(6);
		totalProgressWidget.setMaxValue(dailyQuestItemWidgets.length);
		totalProgressWidget.beginOverflow();

		setCloseButtonOffset(65);
		addCloseBtn();
		addDecor();

		timerTable.setSize(1000, 69);
		// Placed at a fixed spot rather than in a table cell: with the 1142 preferred height set
		// above, y = 1142 - 69 - 140 = 933.
		timerTable.setPosition(93, getPrefHeight() - timerTable.getHeight() - 140);

		com.badlogic.gdx.scenes.scene2d.utils.Drawable clockIcon = SpriteFactory.getDrawable("ui-clock-icon");

		Image clockImage = new Image(clockIcon);
		clockImage.setScaling(Scaling.fit);
		clockImage.setSize(77, 108);

		// x = -77 / 2 = -38.5, so the clock hangs half outside the strip's left edge; the label's
		// 50 left pad keeps the text clear of it.
		clockImage.setPosition(-clockImage.getWidth() / 2, 0);

		TimedBackgroundGroup timeLeftBackground = new TimedBackgroundGroup();
		timeLeftBackground.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.ACORN_SPICE));

		timerTable.left();
		timerTable.add(timeLeftBackground).minWidth(500);
		timeLeftBackground.justAdd(timeLeftLabel).growX().padBottom(10).padLeft(50);
		timerTable.addActor(clockImage);

		this.addActor(timerTable);

		timerLocalizationKey = LocalizationKey.DAILY_QUESTS_ENDS_IN;

		// The claimed view gets its own clock image and a larger wrapping label, and neither is
		// attached until buildClaimedView puts them in the reward panels.
		com.badlogic.gdx.scenes.scene2d.utils.Drawable clockIconClaimed = SpriteFactory.getDrawable("ui-clock-icon");

		claimedViewTimerImage = new Image(clockIconClaimed);
		claimedViewTimerImage.setScaling(Scaling.fit);

		claimedViewTimeLeftLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
		claimedViewTimeLeftLabel.setWrap(true);
		claimedViewTimeLeftLabel.setAlignment(Align.center);
	}

	/**
	 * Replaces the contents of both reward panels with the clock and the claimed countdown;
	 * secondlyAct supplies the countdown text.
	 */
	private void buildClaimedView () {
		mainRewardImageTable.clearChildren();
		mainRewardImageTable.add(claimedViewTimerImage).grow().pad(25);

		mainRewardInfoTable.clearChildren();
		mainRewardInfoTable.add(claimedViewTimeLeftLabel).grow();
	}

	/**
	 * Rebuilds the reward panels from the current daily quest group's reward: icon and amount in
	 * the image panel, description and progress bar in the info panel. Each panel is cleared
	 * first, so repeated rebuilds never stack widgets.
	 */
	private void buildInProgressView () {
		mainRewardImageTable.clearChildren();

		AbstractRewardData rewardData = GameApp.getServices().getPlayerData().getDailyQuestGroup().getRewardData();

		mainRewardImageTable.bottom();
		mainRewardImage = new Image(SpriteFactory.getDrawable(rewardData.getRewardIconRegion()));
		mainRewardImage.setScaling(Scaling.fit);
		mainRewardImage.setOrigin(Align.center);
		mainRewardImageTable.add(mainRewardImage).grow().pad(20).row();
		mainRewardImageTable.add(amountInfoLabel).growX().height(30).padBottom(20);

		amountInfoLabel.setTextSource(rewardData.rewardTextKey(), rewardData.rewardTextArgs());

		infoLabel.setTextSource(LocalizationKey.DAILY_QUESTS_MAIN_REWARD, rewardData.getTypeKey());

		mainRewardInfoTable.clearChildren();
		// width(0) removes the wrapping label's own preferred width from the layout, so long text
		// wraps instead of widening the panel; growX then stretches the cell across the space left
		// after the pads.
		mainRewardInfoTable.add(infoLabel).growX().height(120).width(0).pad(10, 30, 0, 80).row();
		mainRewardInfoTable.add(totalProgressWidget).growX().height(30).pad(20, 100, 0, 100);

		// The displayed value starts from zero on every rebuild, and updateProgress then sets the
		// real claimed count.
		totalProgressWidget.setShownValue(0D);
		updateProgress();
	}

	/**
	 * Timeline from the call: the timer strip fades over 0.5 s, and the icon waits 1 s, swells to
	 * 1.5 over 0.3 s and settles back by 1.4 s. At 1.5 s the panel squashes to zero height over
	 * 0.25 s, swaps its content, and reopens by 2.0 s.
	 */
	public void bigRewardAnim () {
		// Clearing earlier actions first stops a repeated call from running two timelines on the
		// same actors.
		timerTable.clearActions();
		mainRewardImage.clearActions();
		mainRewardTable.clearActions();

		timerTable.addAction(Actions.fadeOut(0.5f));
		mainRewardImage.setOrigin(Align.center);
		mainRewardImage.addAction(Actions.sequence(Actions.delay(1), Actions.scaleTo(1.5f, 1.5f, 0.3f, Interpolation.swingOut), Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2)));
		mainRewardTable.setOrigin(Align.center);
		mainRewardTable.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
			@Override
			public void run () {
				// A Table draws its children without transform by default, so the scale only shows
				// while transform is on; it is switched off again once the panel is back at full
				// size.
				mainRewardTable.setTransform(true);
			}
		}), Actions.scaleTo(1, 0, 0.25f, Interpolation.swingOut), Actions.run(new Runnable() {
			@Override
			public void run () {
				// Runs while the panel is squashed flat, so the content swap is never seen.
				mainRewardImageTable.clearChildren();
				mainRewardInfoTable.clearChildren();
				buildClaimedView();
			}
		}), Actions.scaleTo(1, 1, 0.25f, Interpolation.swingOut), Actions.run(new Runnable() {
			@Override
			public void run () {
				mainRewardTable.setTransform(false);
			}
		})));
	}

	/**
	 * Stacks the cards vertically with 23 units between them and none after the last, then chooses
	 * the reward view. The slots must already hold cards from initQuests.
	 */
	public void buildTaskList () {
		tasksTable.clearChildren();

		for (int i = 0; i < dailyQuestItemWidgets.length; i++) {
			DailyQuestCard widget = dailyQuestItemWidgets[i];

			if (i == dailyQuestItemWidgets.length - 1) {
				tasksTable.add(widget);
			} else {
				tasksTable.add(widget).padBottom(23).row();
			}
		}

		// Switch views if necessary
		if (GameApp.getServices().getDailyQuestManager().checkIfAllQuestsAreClaimed()) {
			// The strip hides along with the in-progress view. The fadeIn branch also brings back
			// a strip that bigRewardAnim faded out.
			timerTable.addAction(Actions.fadeOut(0.5f));
			buildClaimedView();
		} else {
			timerTable.addAction(Actions.fadeIn(0.5f));
			buildInProgressView();
		}
	}

	/**
	 * Fills slots from zero in the manager's order, choosing the resource widget for resource
	 * quests. The three slots fit at most three active quests; if fewer exist, later slots keep
	 * whatever they held before.
	 */
	public void initQuests () {
		int indexer = 0;

		for (AbstractDailyQuest activeQuest : GameApp.getServices().getDailyQuestManager().getActiveQuests()) {

			DailyQuestCard widget;
			if (activeQuest instanceof GainResourceDailyQuest) {
				widget = new GainResourceQuestWidget(activeQuest);
			} else {
				widget = new DailyQuestCard(activeQuest);
			}

			// Claiming a quest from any card closes the dialog.
			widget.setClaimAction(this::hide);

			dailyQuestItemWidgets[indexer] = widget;

			indexer++;
		}


		updateProgress();
	}

	@Override
	protected void secondlyAct () {
		// Both countdown labels are refreshed whenever the reset timer exists, whatever view is
		// showing; without the timer they keep their last text. The long time left is narrowed to
		// int for formatting.
		if (GameApp.getServices().getTimerManager().contains("daily_quest_reset_timer_key")) {
			long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft("daily_quest_reset_timer_key");

			timeLeftLabel.setTextSource(timerLocalizationKey, TimeFormatter.formatClockAlways((int) timeLeft, true));
			claimedViewTimeLeftLabel.setTextSource(LocalizationKey.DAILY_QUEST_CLAIMED_TIMER_TEXT, TimeFormatter.formatClockAlways((int) timeLeft, true));
		}
	}

	@Override
	public void show () {
		super.show();
		showTimer = 1f;
	}

	/**
	 * Counts the claimed active quests into the bar; for example claimed, unclaimed, claimed gives
	 * 2 against the maximum of 3.
	 */
	public void updateProgress () {
		totalProgressWidget.resetCycle();

		int progress = 0;

		Array<AbstractDailyQuest> activeQuests = GameApp.getServices().getDailyQuestManager().getActiveQuests();

		for (AbstractDailyQuest activeQuest : activeQuests) {
			if (activeQuest.isClaimed()) {
				progress++;
			}
		}

		totalProgressWidget.setValue(progress);

	}

	/**
	 * Centre of the image panel in stage coordinates; for its 209 by 271 cell the local point is
	 * (104.5, 135.5) before conversion.
	 */
	public Vector2 getMainRewardTablePos () {
		return mainRewardImageTable.localToStageCoordinates(new Vector2(mainRewardImageTable.getWidth() / 2, mainRewardImageTable.getHeight() / 2));
	}

	/**
	 * Claims made anywhere update the bar while this dialog exists, because the constructor
	 * registered it as an observer.
	 */
	@EventHandler
	public void onDailyQuestClaim (DailyQuestClaimedEvent event) {
		updateProgress();
	}
}
