/*
 * Drives a reward truck in from the right, parks it at stopX and lets the player tap it for a
 * wildcard card pack. State moves through created, coming, waiting and leaving. driveIn starts the
 * approach; updateSlide parks the truck, registers the tap area, shows a floating label and
 * effect, and repeats a waiting sound. onClick rewards at once when the truck is free or goes
 * through a video dialog first, and driveAway then hides the label and sends the truck off the
 * left edge to despawn.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.dialogs.VideoRewardDialog2;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Rectangle;

import app.platform.GameApp;

public class DeliveryTruckActor extends CitySimActor<CitySimulation> implements Clickable {
	private float speed;

	protected AkGameObject sound;

	public class DeliveryHighlight extends Table implements ResultCallback {

		private CitySimActor target;

		public DeliveryHighlight () {
			add(LabelFactory.createWithSource(LocalizationKey.CLAIM_DELIVERY, LabelFactory.FontSize.SIZE_40,
				Palette.SUPER_LIGHT_GREEN)).pad(10);

			setSize(340, 150);
			// The label only marks the truck, which takes the tap in the world; it sits on top of the
			// main UI, so it must not take the taps meant for the HUD or an open menu page beneath.
			setTouchable(Touchable.disabled);


			GameApp.getServices().getHud().registerUiChangeable(this);
		}

		@Override
		public void act (float delta) {
			super.act(delta);

			// Centred 250 world units above the truck and converted to stage coordinates every
			// frame.
			Vector2 screenPos = ScreenCoords.worldToStage(target.getOffsetX(), target.getOffsetY() + 250);

			setPosition(screenPos.x - getWidth() / 2, screenPos.y - getHeight() / 2);
		}

		@Override
		public void onResult (GameMode result) {
			// Sets the visibility of the truck's current label field, not necessarily this
			// instance; modes other than GAME and LTE leave it as it is.
			if (result == GameMode.GAME) {
				highlight.setVisible(true);
			} else if (result == GameMode.LTE) {
				highlight.setVisible(false);
			}
		}

		public void setTarget (CitySimActor target) {
			this.target = target;
		}
	}

	private enum DeliveryState {
		created,
		coming,
		waiting,
		leaving
	}

	private float scale = 0.75f;

	private float stopX = -520;
	private DeliveryState state = DeliveryState.created;

	private boolean isFree = false;

	Rectangle clickBounds = new Rectangle();

	float waitTimer = 0f;

	/**
	 * A free truck gives 2 cards and 1000 coins; otherwise coins fall between the level coin
	 * amount and twice that (500 gives 500–1000), with a 20 percent chance of 2 cards as well.
	 */
	private void giveReward (boolean pfree) {
		ShopCardPackData shopCardPackData = new ShopCardPackData();
		shopCardPackData.setToWildcard();

		if (pfree) {
			shopCardPackData.setAllCardsCount(2);
			shopCardPackData.setCoins(1000);
		} else {
			int coins = (int) MathUtils.random(GameApp.getServices().getPlayerData().getLevelCoinsAmount(),
				GameApp.getServices().getPlayerData().getLevelCoinsAmount() * 2L);

			// 20% chance
			if (Math.random() <= 0.20f) {
				shopCardPackData.setAllCardsCount(2);
			}

			shopCardPackData.setCoins(coins);
		}
		ObjectIntMap<String> rewards = GameApp.getServices().getPlayerData().givePlayerCardPackRewards(shopCardPackData,
			OriginType.delivery, pfree ? Origin.free : Origin.ad_watch);
		GameApp.getServices().getDialogManager().openCardPack(rewards, shopCardPackData);
	}

	private DeliveryTruckActor.DeliveryHighlight highlight;
	private ParticleEffectInstance highlightEffect;

	private void hideHighlight () {
		GameApp.getServices().getEffectsManager().onEffectFinished("vfx-game-delivery-highlight", highlightEffect, EffectsManager.RenderLayer.FRONT);

		highlight.clearActions();
		// The label leaves the stage only after the 0.2 s fade, and it stays registered for mode
		// changes until the next showHighlight.
		highlight.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
			@Override
			public void run () {
				highlight.remove();
			}
		})));
	}

	private void startWaiting () {
		GameApp.getServices().getAudio().postEvent(sound, 212380756L);
		// MathUtils.random(int, int) gives a whole number of seconds from 3 to 8.
		waitTimer = MathUtils.random(3, 8);
	}

	private void showHighlight () {
		// The previous label is off the stage by now; it stops taking mode changes.
		if (highlight != null) GameApp.getServices().getHud().removeUiChangeable(highlight);
		highlight = new DeliveryHighlight();
		highlight.setTarget(this);

		GameApp.getServices().getGameScreen().getUiStage().getRootGroup().addActor(highlight);
		highlight.onResult(GameApp.getServices().getNavigationManager().getGameMode());

		// The label starts transparent and fades in over 0.3 s; the particle effect sits 90 units
		// above the truck.
		highlight.getColor().a = 0.0f;
		highlight.addAction(Actions.fadeIn(0.3f));
		highlightEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-delivery-highlight",
			EffectsManager.RenderLayer.FRONT, getOffsetX(), getOffsetY() + 90);
	}

	@Override
	public void updateSlide (float deltaTime) {
		super.updateSlide(deltaTime);

		if(state == DeliveryState.coming || state == DeliveryState.leaving) {
			setOffsetX(getOffsetX() + (speed * deltaTime));
		}

		// Moving left from 300 at 320 units per second, the truck reaches -520 after about 2.6 s
		// and is snapped exactly onto stopX.
		if(this.getOffsetX() <= stopX && state == DeliveryState.coming) {
			state = DeliveryState.waiting;
			speed = 0;
			setOffsetX(stopX);
			view.playAnimation("delievery-pull-over", false);

			GameApp.getServices().getAudio().postEvent(sound, 3853655357L);

			startWaiting();

			//Register touch
			clickBounds.set(getOffsetX() - getWidth2() / 2, getOffsetY(), getWidth2(),
				getHeight2());

			GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
			showHighlight();
		}

		// Despawns once past the left edge with a 1000-unit margin; with a world width of 1080
		// that is below -1540.
		if(state == DeliveryState.leaving && getOffsetX() < GameApp.getServices().getCameraController().getViewport().getWorldWidth() * -1.0f / 2f - 1000) {
			despawn();
		}

		if (state == DeliveryState.waiting) {
			waitTimer -= deltaTime;

			// Restarting the timer repeats the waiting sound every 3–8 s while the truck is
			// parked.
			if (waitTimer < 0) {
				startWaiting();
			}
		}

		GameApp.getServices().getAudio().setPosition(this.sound, getOffsetX(), getOffsetY(), 0);
	}

	public void driveIn() {
		setOffsetX(300);
		state = DeliveryState.coming;

		GameApp.getServices().getAudio().postEvent(sound, 258747547L);

		view.setScale(-scale, scale);
		// Fades the view in over half a second from the alpha 0 set in createView.
		slideInInstant(0.3f);

		speed = -320;
	}

	public void driveAway() {
		hideHighlight();
		state = DeliveryState.leaving;
		speed = -320;
		// Moves 25 units left as the start-off animation begins and 17 more when the ride loop
		// resumes 0.6 s later.
		setOffsetX(getOffsetX() - 25);
		view.startAnimation("delievery-start-off", false, 0);
		GameApp.getServices().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);

		GameApp.getServices().getAudio().postEvent(sound, 258747547L);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				setOffsetX(getOffsetX() - 17);
				view.startAnimation("delievery-ride", true, 0);
			}
		}, 0.6f);
	}

	@Override
	public void onClick (float xPosition, float yPosition) {
		boolean free = isFree;
		if (free) {
			giveReward(free);
			driveAway();
		} else {
			// A finished video rewards with isFree as it is at that moment; closing the dialog
			// sends the truck off with no reward.
			GameApp.getServices().getDialogManager().showVideoRewardDialog2(new VideoRewardDialog2.RewardCallback() {
				@Override
				public void onSuccess () {
					giveReward(isFree);
					driveAway();
				}

				@Override
				public void onClose () {
					driveAway();
				}
			});
		}

	}

	@Override
	public void reset () {
		super.reset();
		// Only the state is reset; driveIn and spawnDeliveryTruck set speed, position and isFree
		// again.
		state = DeliveryState.created;

	}

	@Override
	protected void createView () {
		view.load("delievery-car");
		view.startAnimation("delievery-ride", true, 0);

		setWidth(300);
		setHeight(300);

		slideProgress = 0.0f;
		// The truck stays invisible until driveIn slides it in.
		view.getTransform().a = 0.0f;

		setOffsetX(300);

		// Assigned during the base constructor, so the field must have no initializer, which would
		// run afterwards and clear it.
		this.sound = new AkGameObject("deliveryTruck");
		GameApp.getServices().getAudio().registerAKGameObject(sound);
	}

	@Override
	public void despawn () {
		super.despawn();
	}

	public void setFree (boolean pIsfree) {
		this.isFree = pIsfree;
	}

	@Override
	public Rectangle getBounds () {
		return clickBounds;
	}

	@Override
	public boolean onTouch (float xPosition, float yPosition, boolean isDown) {
		return ClickableHelper.handleClick(this, xPosition, yPosition, isDown);
	}

	@Override
	public int getPriority () {
		return ClickableHelper.getPriority(this);
	}
}
