/*
 * Shows the panel for building the next mine floor, in two layouts. setupDeploy shows the floor
 * label, the material-chance panel, and either the timed unlock widget or a coin build button.
 * startDeployment swaps in a countdown bound to a Measurable timer and its timer-manager id, and
 * finishBuilding drops that timer again. Callers inject three runnables that are also forwarded to
 * the timer widget. setCoinsAction must run before any build click, because the click paths call
 * coinsAction directly. act updates the finish-now cost every frame, and secondlyAct refreshes the
 * skip title.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class MineDeployWidget extends TimedBackgroundGroup {

	/**
	 * This is the timer widget's own ad button, not a separate actor, so title and touchability
	 * changes made here show inside deployTimer.
	 */
	private final CountdownButton speedUpButton;
	private TimedUnlockWidget deployTimer;

	private CoinIconButton buildButton;

	private Table contentTable;

	private Runnable onAdFinished;
	private Runnable coinsAction;
	private Runnable onFinishNow;

	private MaterialChanceList costPanel;
	private WrappingLabel floorLabel;
	private WrappingLabel deployingLabel;

	private CoinIconButton contentActor;

	private Measurable timer2;
	private long coinCost;
	private String timerId;

	private Vector2 tempPosition;
	private final ClickListener clickListener;
	private long totalTime = 0;
	
	private boolean canReduceTime = false;

	/**
	 * 60*15 = 900. It is both the amount one ad removes and the threshold above which the ad
	 * offers a skip instead of finishing.
	 */
	private final int reduceLimit = 60*15;

	private float baseScale = 1.0f;

	/**
	 * Does nothing before startDeployment or after finishBuilding, since timer2 is null then. For
	 * example, a timer value of 1200 is above 900, so the title offers a skip of the formatted
	 * 900. A value of 600 gives the GET_NOW title instead.
	 */
	private void refreshSkipButton() {
		if(timer2 == null) return;
		float timeLeftInSeconds = timer2.getFraction();
		
		canReduceTime = timeLeftInSeconds > reduceLimit;

		if(canReduceTime) {
			speedUpButton.setTitle(LocalizationKey.SKIP_TIME, TimeFormatter.formatClockAlways(reduceLimit, true));
		} else {
			speedUpButton.setTitle(LocalizationKey.GET_NOW);
		}
	}
	
	/**
	 * Rewarded-ad callback. If a skip was offered, it reschedules the named timer to its time left
	 * minus 900 and refreshes the title; if the timer manager no longer holds the id, nothing
	 * changes. Otherwise it runs onFinishNow, so setOnFinishNow must have been called first.
	 */
	private void onReduceTimeAdWatched() {
		if(canReduceTime) {
			if (GameApp.getServices().getTimerManager().contains(timerId)) {
				GameApp.getServices().getTimerManager().rescheduleTimer(timerId, GameApp.getServices().getTimerManager().getTimeLeft(timerId) - (reduceLimit));
				refreshSkipButton();
			}
		} else {
			onFinishNow.run();
		}
	}

	/**
	 * Proceed check that setCoinsAction hands to the timer widget. It reads the coin balance from
	 * the LTE manager in LTE mode and from player data otherwise. It runs coinsAction whether or
	 * not the coins suffice, then returns the affordability.
	 */
	private Boolean canAffordAndConfirm() {
		boolean canAffordCoins = GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE ? GameApp.getLteState().getLteManager().canAffordCoins(coinCost) : GameApp.getServices().getPlayerData().canAffordCoins(coinCost);
		coinsAction.run();
		return canAffordCoins;
	}

	public MineDeployWidget () {
		float headerHeight = 120;

		// The width is the stage width minus 159 and minus the 120 header height; the height is
		// 310 + 120 = 430.
		setPrefSize(GameApp.getServices().getGameScreen().getUiStage().getWidth() - 159 - headerHeight, 310 + headerHeight);
		setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		//create deploy pannel with coin
		buildButton = ButtonFactory.blueLabelButton(LocalizationKey.MINE_BUILDING_BUILD);
		GameApp.getServices().getInteractionManager().registerClickableUIElement(buildButton);
		deployTimer = new TimedUnlockWidget();
		deployTimer.setAdAvailable(true);
		deployTimer.getUnlockButton().setText(LocalizationKey.MINE_BUILDING_BUILD);

		top();

		costPanel = UiFactory.createToggleWidget(true);
		contentTable = new Table();

		tempPosition = new Vector2();

		floorLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		floorLabel.setAlignment(1);
		deployingLabel = LabelFactory.createFull(LocalizationKey.MINE_BUILDING_DEPLOYING, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		deployingLabel.setAlignment(1);

		clickListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				coinsAction.run();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		};

		// Build-button path for deploys with no duration: it calls coinsAction directly, so a
		// click before setCoinsAction would throw.
		buildButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				coinsAction.run();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		speedUpButton = deployTimer.getAdButton();

		speedUpButton.setActive(true);
		
		// The rewarded ad is wired once here, and each completed view calls back into
		// onReduceTimeAdWatched.
		deployTimer.showRewardedAd(this::onReduceTimeAdWatched, VideoAdViewEvent.Goal.reduce_mine_deploy_time, canReduceTime ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0L);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(timer2 == null) return;
		// Alpha and touchability change only while the button is inactive. A value above 90 makes
		// it opaque and clickable; anything else gives alpha 0.3 and no touch.
		if(!speedUpButton.isActive()) {
			if(timer2.getFraction() > 90f) {
				speedUpButton.setTouchable(Touchable.enabled);
				speedUpButton.getColor().a = 1f;
			} else {
				speedUpButton.setTouchable(Touchable.disabled);
				speedUpButton.getColor().a = .3f;
			}
		}

		// The crystal finish-now cost is recomputed every frame from the truncated timer value.
		// Its availability comes from the player-data crystal balance.
		int percentCost = RangeMath.toBonusPercent( (long) timer2.getFraction());

		deployTimer.setFinishNowCost(percentCost);
		deployTimer.setFinishNowAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(percentCost));
	}

	public void playShakeAnimation () {
		// Clearing first makes a new shake replace one in progress rather than run alongside it.
		// The moves sum to zero (−15, +30, −30, +30, −30, +15), so the button returns to its
		// start.
		deployTimer.getUnlockButton().clearActions();

		deployTimer.getUnlockButton().addAction(Actions.sequence(Actions.delay(.5f), Actions.moveBy(-15, 0, .05f),
			Actions.moveBy(30, 0, .05f), Actions.moveBy(-30, 0, .05f), Actions.moveBy(30, 0, .05f),
			Actions.moveBy(-30, 0, .05f), Actions.moveBy(15, 0, .05f)));
	}

	public void setOnAdFinished (Runnable onAdFinished) {
		this.onAdFinished = onAdFinished;
		// The same runnable also becomes the timer widget's finish-now handler.
		deployTimer.setOnFinishNow(onAdFinished);
	}

	public void setOnFinishNow (Runnable onFinishNow) {
		this.onFinishNow = onFinishNow;
		// Kept for onReduceTimeAdWatched and also handed to the timer widget as its
		// finish-for-free handler.
		deployTimer.setOnFinishForFree(onFinishNow);
	}

	public void setCoinsAction (Runnable coinsAction) {
		this.coinsAction = coinsAction;
		deployTimer.setCanProceed(this::canAffordAndConfirm);
	}

	/**
	 * Rebuilds the pre-deploy layout for a floor. It has two rows: the floor label, then
	 * contentTable holding the cost panel and the action actor.
	 */
	public void setupDeploy (int currentFloor, long creditCost, OrderedMap<String, Float> packages, long deployTime, GameMode mode) {
		clearChildren();
		contentTable.clearChildren();
		// the deploy timer is shown again below: no timer of an earlier floor or mine is read
		finishBuilding(null);

		coinCost = creditCost;

		floorLabel.setTextSource(LocalizationKey.FLOOR_NUMBER, currentFloor);

		add(floorLabel).growX().pad(10, 5, 30, 5).row();

		add(contentTable).width(1000).row();

		deployTimer.showUnlockState();
		contentTable.add(costPanel).width(550).growY();

		// A positive deployTime shows the timer widget, and its unlock button becomes the content
		// actor. A deployTime of zero or less shows the build button priced at creditCost instead.
		if (deployTime > 0) {
			contentTable.add(deployTimer).padLeft(50);
			contentActor = deployTimer.getUnlockButton();
		} else {
			buildButton.setCoins(creditCost);
			contentTable.add(buildButton).size(376, 160).padLeft(30);
			contentActor = buildButton;
		}

		deployTimer.setUnlockAmount(creditCost);
		deployTimer.setTitleText(LocalizationKey.DEPLOY_TIME);
		deployTimer.setDurationText((int) deployTime);
		// Deploys of 60 or less are marked free, so 60 is free and 61 is not.
		deployTimer.setFree(deployTime <= 60);

		speedUpButton.reset();

		// Only GAME and LTE refresh affordability and fill the chance panel. Any other mode leaves
		// both unchanged.
		if (mode == GameMode.GAME){
			updateCoinButton();
			costPanel.populateChances(packages, false);
		} else if (mode == GameMode.LTE) {
			updateCoinButtonFromProfile();
			costPanel.populateChances(packages, true);
		}
	}

	/**
	 * Switches to the countdown layout. timerId must name the same timer in the timer manager,
	 * because onReduceTimeAdWatched reschedules it by that id.
	 */
	public void startDeployment(int currentFloor, Measurable timer, String timerId, boolean blocked) {
		this.baseScale = 1f;
		this.timer2 = timer;
		this.timerId = timerId;

		if(blocked) {
			deployTimer.showTimer();
			// When blocked, the timer state is shown, and updateState receives true when the timer
			// value is 60 or less.
			deployTimer.updateState(timer.getFraction() <= 60);
		}
		deployTimer.setRemainingTime(timer);
		totalTime = timer.getTimeMillis();

		// Only this group's rows are cleared. contentTable keeps its children until the next
		// setupDeploy.
		clearChildren();

		floorLabel.setTextSource(LocalizationKey.FLOOR_NUMBER, currentFloor);

		add(floorLabel).growX().pad(5, 5, 0, 5).row();
		add(deployingLabel).growX().pad(10, 5, 0, 5).row();
		add(deployTimer).width(700).padTop(-45);
	}

	/**
	 * Replaces the timer without touching the layout or timerId.
	 */
	public void updateTimer (Measurable timer) {
		timer2 = timer;
		deployTimer.setRemainingTime(timer);
	}

	/**
	 * Makes the widget visible on top of its siblings.
	 */
	public void show () {
		setVisible(true);
		toFront();
	}

	/**
	 * Ends the deployment view: the timer is dropped, so the widget can be set up for the next
	 * floor. then, when not null, runs afterwards.
	 */
	public void finishBuilding (Runnable then) {
		timer2 = null;
		timerId = null;
		deployTimer.setRemainingTime(null);
		if (then != null) {
			then.run();
		}
	}

	public CoinIconButton getContentActor () {
		return contentActor;
	}

	public void updateCoinButton () {
		// Uses the player-data coin balance; updateCoinButtonFromProfile uses the LTE balance
		// instead.
		deployTimer.setUnlockAvailable(GameApp.getServices().getPlayerData().canAffordCoins(coinCost));
	}

	public void updateCoinButtonFromProfile () {
		deployTimer.setUnlockAvailable(GameApp.getLteState().getLteManager().canAffordCoins(coinCost));
	}

	@Override
	protected void secondlyAct() {
		// Hook of TimedBackgroundGroup that keeps the skip title in step with the current timer.
		refreshSkipButton();
	}
}
