/*
 * Builds the welcome-back popup content, which has two views sharing one content table.
 * refreshBoosts fills it with an ad-funded minute boost button and a crystal-paid idle boost
 * button. setReward fills it with the coin reward, a claim button and, for high participation, an
 * ad button that doubles the reward. Both boost paths start the idle booster and a HUD timer, fire
 * a booster-start event, and hide the welcome-back and reward popups.
 */
package com.dralevia.robotopia.ui.widgets;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.boosts.IdleTimeBooster;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.GemButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class WelcomeBackWidget extends TimedBackgroundGroup {

	private WrappingLabel titleLabel;
	private TimedBackgroundGroup contentTable;

	private Table rewardTable;

	private WrappingLabel rewardLabel;
	private Image coinIcon;
	private LabeledButton claimButton;

	private SpineActor tutorialGuy;
	private CountdownButton minuteBoostButton;
	private int rewardAmount;
	private IdleTimeBooster idleBooster;
	private GemButton idleBoostButton;
	private CountdownButton doubleRewardButton;

	public WelcomeBackWidget() {
		// buildButtons runs first because setReward and refreshBoosts reuse the buttons it
		// creates; construct then adds the header and contentTable.
		buildButtons();
		construct();
		setupTutorialGuy();
	}

	private void construct() {
		titleLabel = LabelFactory.createFull(LocalizationKey.INCREASE_YOUR_IDLE_TIME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		titleLabel.setAlignment(1);
		TimedBackgroundGroup header = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-dialog-header"));

		header.add(titleLabel).padLeft(20).padRight(20).minWidth(518).height(86);

		contentTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.PASTEL_BLUE));
		contentTable.right();

		add(header).expandX().right().padRight(45);
		row();
		add(contentTable).minHeight(263).growX();
	}

	/**
	 * Drops the decimal part only for whole numbers, so 2.0 gives "2" and 2.5 gives "2.5".
	 */
	private String formatNumber(float number) {
		if (number % 1 == 0) {
			return String.valueOf((int) number);
		}
		return String.valueOf(number);
	}

	private void buildButtons() {
		// Unit conversions below: if capIdleTime returns 900, the minute button shows 900 / 60 =
		// 15. maxIdleHour is shown in hours once it reaches 60 minutes: 7200 gives 120 minutes and
		// the hour key with 7200 / 3600 = 2, while 1800 gives the minute key with 30.
		int idleTime = 900;
		int capIdleTime = IdleTimeUtils.capIdleTime(idleTime);
		int maxIdleHour = IdleTimeUtils.getMaxIdleBonus();

		idleBooster = new IdleTimeBooster();

		minuteBoostButton = ButtonFactory.sizedButtonWithArgs(LocalizationKey.MINUTE_TIME_ADD, LabelFactory.FontSize.SIZE_60, (int) capIdleTime / 60);
		minuteBoostButton.setActive(true);
		int maxIdleMinutes = maxIdleHour / 60;
		minuteBoostButton.setBackground(SpriteFactory.getDrawable("ui-main-yellow-button"));

		idleBoostButton = ButtonFactory.sizedButton(maxIdleMinutes >= 60 ? LocalizationKey.HOUR_TIME_ADD : LocalizationKey.MINUTE_TIME_ADD,  maxIdleMinutes >= 60 ? (int) maxIdleHour / 3600 : maxIdleMinutes );
		idleBoostButton.setCount(idleBooster.getPrice());

		// Captured once when the buttons are built. refreshBoosts changes only touchability and
		// alpha, not this flag, so the ad callback keeps this value.
		final boolean isFew = IdleTimeUtils.isWithinIdleLimit(900);
		minuteBoostButton.showAd(() -> this.onBoostAdWatched(isFew, capIdleTime), VideoAdViewEvent.Goal.boost_idle_time);

		boolean canAfford = GameApp.getServices().getPlayerData().canAffordCrystals(idleBooster.getPrice());
		idleBoostButton.setAvailable(canAfford);

		// Captured once like isFew, and checked again inside the click listener.
		final boolean isWithinHour = IdleTimeUtils.isWithinIdleHour();

		idleBoostButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Affordability is rechecked on every click, since the crystal balance may have
				// changed since the button was built.
				idleBoostButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(idleBooster.getPrice()));

				if (isWithinHour && GameApp.getServices().getPlayerData().canAffordCrystals(idleBooster.getPrice())) {
					GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
					GameApp.getServices().getPlayerData().spendCrystals(idleBooster.getPrice(),
							OriginType.idle_time_boost, Origin.welcome_back);
					// After a purchase, touch is disabled so the boost is not bought again;
					// enableIdleBoost is the only method here that turns it back on.
					idleBoostButton.setTouchable(Touchable.disabled);
					idleBooster.start();

					IdleTimeBoosterStartEvent e = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
					e.setFree(false);
					EventManager.getInstance().fireEvent(e);

					GameApp.getServices().getHud().startIdleBoostTimer(maxIdleHour);
					if (GameApp.getServices().getHud().getWelcomeBackPopup().isShown()) {
						GameApp.getServices().getHud().getWelcomeBackPopup().hide();
					}
					if (GameApp.getServices().getHud().getRewardPopup().isShown()) {
						GameApp.getServices().getHud().getRewardPopup().hide();
					}

				}
			}
		});

		rewardTable = new Table();
		coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
		coinIcon.setScaling(Scaling.fit);

		rewardLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		rewardLabel.setAlignment(16);

		claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

		// Overrides the content layout to place the ad icon, an "x2" label from formatNumber(2)
		// and the ad text in one row.
		doubleRewardButton = new CountdownButton(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_50){
			@Override
			protected void layoutContent(TimedBackgroundGroup content, Image adIcon, WrappingLabel adText) {
				Label text = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, "x" + formatNumber(2));
				adText.setAlignment(1);
				text.setAlignment(1);
				content.add(adIcon).padLeft(20);
				content.justAdd(text).padBottom(2).padLeft(10);
				content.add(adText).growX().padLeft(2);
			}
		};

		doubleRewardButton.setActive(true);
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getPlayerData().addCoins(rewardAmount, OriginType.welcome_back, Origin.standard);
				// Coins fly from the point (220, 70) in the claim button's own coordinates,
				// converted to stage space.
				GameApp.getServices().getEffectsManager().flyCoins(claimButton.localToStageCoordinates(new Vector2(220, 70)), rewardAmount);
				GameApp.getServices().getHud().getWelcomeBackPopup().hide();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		doubleRewardButton.showAdWithReward(this::onDoubleRewardAdWatched, VideoAdViewEvent.Goal.double_reward_on_welcome_back, VideoAdViewEvent.Reward.sc, (long) (rewardAmount * 2f));
	}

	private void setupTutorialGuy() {
		tutorialGuy = new SpineActor("tutorial-guy");
		tutorialGuy.setScale(0.7f);
		tutorialGuy.setX(-100);
		tutorialGuy.setY(20);
		addActor(tutorialGuy);

		tutorialGuy.setAnimation("idle");
	}

	private void onBoostAdWatched(boolean canWatch, int boostedTime) {
		// The booster starts only when the captured limit check allowed it. The popups are hidden
		// either way, so a completed ad always closes them.
		if (canWatch) {
			idleBooster.start(900);
			GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

			IdleTimeBoosterStartEvent e = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
			e.setFree(true);
			EventManager.getInstance().fireEvent(e);

			// The HUD timer gets the capped time, while the booster itself is started with the
			// fixed 900.
			GameApp.getServices().getHud().startIdleBoostTimer(boostedTime);
		}

		if (GameApp.getServices().getHud().getWelcomeBackPopup().isShown()) {
			GameApp.getServices().getHud().getWelcomeBackPopup().hide();
		}
		if (GameApp.getServices().getHud().getRewardPopup().isShown()) {
			GameApp.getServices().getHud().getRewardPopup().hide();
		}
	}

	private void onDoubleRewardAdWatched() {
		// The doubled amount is computed in float and truncated to long, so 1234 gives 2468.
		GameApp.getServices().getPlayerData().addCoins((long) (rewardAmount * 2f), OriginType.welcome_back, Origin.ad_watch);
		GameApp.getServices().getEffectsManager().flyCoins(claimButton.localToStageCoordinates(new Vector2(220, 70)), (long) (rewardAmount * 2f));
		GameApp.getServices().getHud().getWelcomeBackPopup().hide();
	}


	/**
	 * Switches contentTable to the reward view and stores the amount used by both claim paths.
	 */
	public void setReward(int rewardAmount, float participationPercent) {
		this.rewardAmount = rewardAmount;
		contentTable.clearChildren();
		rewardTable.clearChildren();

		contentTable.add(coinIcon).size(176, 137).padBottom(-50).padRight(-100);
		contentTable.justAdd(rewardLabel).bottom().width(250).padRight(25).padBottom(40);
		contentTable.add(rewardTable).padRight(45);

		rewardLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(rewardAmount, 5));
		titleLabel.setTextSource(LocalizationKey.CLAIM_YOUR_REWARD);

		// A participation of 0.8 or more stacks the double-reward button above the claim button;
		// 0.75, for example, shows only the claim button.
		if (participationPercent >= .8f) {
			rewardTable.add(doubleRewardButton).size(376, 114).padBottom(20).row();
			rewardTable.add(claimButton).size(376, 114);
		} else {
			rewardTable.add(claimButton).size(376, 114);
		}
	}

	/**
	 * Switches contentTable back to the boost view and recomputes titles, availability and
	 * touchability from the current idle-time state.
	 */
	public void refreshBoosts() {
		contentTable.clearChildren();

		contentTable.add(minuteBoostButton).size(428, 114).padRight(45).padTop(34).padBottom(28).row();
		contentTable.add(idleBoostButton).size(428, 114).padRight(45).padBottom(26);

		titleLabel.setTextSource(LocalizationKey.INCREASE_YOUR_IDLE_TIME);

		int idleTime = 900;

		int capIdleTime = IdleTimeUtils.capIdleTime(idleTime);
		int maxIdleHour = IdleTimeUtils.getMaxIdleBonus();

		boolean hasNoAds = GameApp.getServices().getPlayerData().hasNoAdsOffer();
		// With the no-ads offer the minute button's alpha and touchability are left as they were
		// before this call.
		if (!hasNoAds) {
			if (IdleTimeUtils.isWithinIdleLimit(900)) {
				minuteBoostButton.getColor().a = 1;
				minuteBoostButton.setTouchable(Touchable.enabled);
			} else {
				minuteBoostButton.getColor().a = 0.5f;
				minuteBoostButton.setTouchable(Touchable.disabled);
			}
		}


		minuteBoostButton.setTitle(LocalizationKey.MINUTE_TIME_ADD, (int) capIdleTime / 60);

		if (IdleTimeUtils.isWithinIdleHour()) {
			idleBoostButton.getColor().a = 1;
			idleBoostButton.setTouchable(Touchable.enabled);
		} else {
			idleBoostButton.getColor().a = 0.5f;
			idleBoostButton.setTouchable(Touchable.disabled);
		}

		int maxIdleMinutes = maxIdleHour / 60;
		LocalizationKey key = maxIdleMinutes >= 60 ? LocalizationKey.HOUR_TIME_ADD : LocalizationKey.MINUTE_TIME_ADD;
		int value = maxIdleMinutes >= 60 ? (int) maxIdleHour / 3600 : maxIdleMinutes;
		idleBoostButton.setTitle(key, value);
		// The crystal check runs again on every refresh, separately from touchability, which
		// depends only on the idle-hour limit.
		idleBoostButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(idleBooster.getPrice()));
	}

	public void enableIdleBoost(){
		idleBoostButton.setTouchable(Touchable.enabled);
	}


}
