/*
 * Offers coins for watching a rewarded video. Each show() fires a RewardedVideoClickEvent for the
 * tv placement and recomputes the coin reward. The watch button's ad flow then calls grantReward,
 * which pays that amount, saves and closes. rewardCoins is set only in show(), so the amount paid
 * is the one computed at the most recent showing.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class VideoRewardDialog extends BaseDialog implements AccountDialog {

	private Image videoImage;
	private WrappingLabel rewardLabel;
	private CountdownButton watchButton;

	private long rewardCoins;

	public VideoRewardDialog() {
		setPrefSize(1270, 1180);
		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		videoImage = new Image(new Texture(Gdx.files.internal("images/ui-video-reward-image.png")));
		videoImage.setScaling(Scaling.fit);

		Table contentTable = new Table();
		add(contentTable).size(1111, 635).padTop(30).row();
		// The video art is drawn as the content table's background drawable at the table's 1111 by
		// 635 cell size.
		contentTable.setBackground(videoImage.getDrawable());

		Label descriptionLabel = LabelFactory.createWithSource(LocalizationKey.WATCH_VIDEO_FOR_CHANCE, LabelFactory.FontSize.SIZE_60, Palette.JASMINE);
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(1);

		add(descriptionLabel).growX().padLeft(100).padRight(100).row();

		Table labelTable = new Table();
		labelTable.setBackground(SpriteFactory.getDrawable("ui-warehouse-machine-sell-button-background"));
		labelTable.add(new Image(SpriteFactory.getDrawable("ui-shop-starter-pack-coins"))).pad(20);
		rewardLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.JASMINE);
		labelTable.add(rewardLabel).growX();

		watchButton = ButtonFactory.freeButton();
		// grantReward runs from the ad flow under the tv goal, not from a plain click.
		watchButton.showAd(this::grantReward, VideoAdViewEvent.Goal.tv);

		labelTable.add(watchButton).size(400, 175);

		add(labelTable).pad(10, 100, 70, 100).growX();

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();
	}

	/**
	 * Pays rewardCoins with Origin.ad_watch. The coins fly from the watch button's centre,
	 * converted from button-local to stage coordinates. It saves and force-saves before hiding, so
	 * the coins are stored before the dialog closes.
	 */
	private void grantReward() {
		// Add coins from the callback
		GameApp.getServices().getPlayerData().addCoins(rewardCoins, OriginType.tv, Origin.ad_watch);
		GameApp.getServices().getEffectsManager().flyCoins(watchButton.localToStageCoordinates(new Vector2(watchButton.getWidth() / 2, watchButton.getHeight() / 2)), rewardCoins);

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();

		hide();
	}

	@Override
	public void show() {
		super.show();

		// The click event is obtained from EventManager, filled with the tv placement and the
		// current game mode, then fired on every show.
		RewardedVideoClickEvent videoEvent = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
		videoEvent.setPlacement(VideoAdViewEvent.Goal.tv);
		videoEvent.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
		EventManager.getInstance().fireEvent(videoEvent);

		// Level coin amount times the remote shop_free_coins_amount factor times 0.75, truncated
		// to long; for example 1000 * 2.0 * 0.75 = 1500.
		long coins = (long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount() * RemoteConfig.getFloat("shop_free_coins_amount") * 0.75f);
		this.rewardCoins = coins;

		// The label shows the amount shortened by formatWithDigits at 3, while grantReward pays
		// the exact rewardCoins.
		rewardLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithDigits(coins, 3));
	}
}
