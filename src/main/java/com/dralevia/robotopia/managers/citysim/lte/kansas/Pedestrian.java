/*
 * Drives one pooled street character that walks between map tiles and carries a coin bubble the
 * player can tap. onSpawned picks a walk animation at random, places the character at a tile
 * center, picks a target tile more than 100 units away and slides it in. Walking starts once the
 * slide-in is done, and updateSlide moves it each frame until it reaches the target, then slides
 * it out and despawns it. hide plays a one-shot animation whose completion despawns the character.
 * The nested CoinBubble appears after a random delay, follows the character on the stage while
 * claimable, and on a tap adds coins and schedules its next showing.
 */
package com.dralevia.robotopia.managers.citysim.lte.kansas;

import app.ads.ResultCallback;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.citysim.CitySimActor;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Interpolation;

import app.city.view.ClickableHelper;
import app.city.view.Clickable;
import app.city.view.LayoutActor;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class Pedestrian extends CitySimActor<KansasCitySimulation> implements Clickable {

	/**
	 * Static and filled only on the first createView call, so every instance draws from the same
	 * three names.
	 */
	private static final Array<String> walkAnimations = new Array<>();
	private String animationPrefix;

	private boolean moving = false;
	private float targetX = 0.0f;
	private float speed = 0.0f;
	private float speedScale = 1.0f;
	private float elapsed = 0.0f;

	private CoinBubble coinBubble;

	// Picks a random tile whose center is more than 100 units away from the given x; falls back to the first tile after 50 tries.
	private LayoutActor findFarTile(float farness) {
		Array<? extends LayoutActor> tiles = GameApp.getServices().getGameScreen().getGameRenderer().getActors();
		LayoutActor pickedTile = null;
		int iter = 0;
		while (pickedTile == null && iter++ < 50) {
			LayoutActor tile = tiles.get(MathUtils.random(0, tiles.size - 1));
			if (Math.abs(getTileCenterX(tile) - farness) > 100) pickedTile = tile;
		}
		if (pickedTile == null) {
			pickedTile = tiles.get(0);
		}

		return pickedTile;
	}

	private float getSpawnX() {
		LayoutActor tile = findFarTile(0.0f);
		return tile.getOffsetX() + tile.getWidth2() / 2.0f;
	}

	private float getCenterXNear (float x) {
		// Returns the center of a random tile whose center lies more than 100 units from x, or the
		// center of the first tile if 50 tries find none.
		LayoutActor tile = findFarTile(x);
		return getTileCenterX(tile);
	}

	private void resumeWalk() {
		this.view.getTransform().a = 1.0f;
		walkTo(targetX);
	}

	@Override
	public void updateSlide(float delta) {
		super.updateSlide(delta);
		elapsed += delta;

		if (moving) {
			if (getOffsetX() > targetX) {
				// Speed is 60 units per second times speedScale, negative when moving left, and
				// the view is mirrored to face that way. Example: speedScale 0.5 gives 30 units
				// per second, so a 0.1 s frame moves 3 units.
				speed = speedScale * -60.0f;
				this.view.setScaleX(-1);
			} else {
				speed = speedScale * 60.0f;
				this.view.setScaleX(1);
			}

			this.view.setSpeed((float)Math.abs(speed) / 60f);

			// The old position is kept so the crossing test below catches a step that jumps past
			// targetX within one frame.
			float oldXPos = getOffsetX();

			setOffsetX(getOffsetX() + delta * speed);

			// Reached or passed the target: stop and leave the scene.
			if ((oldXPos < targetX && getOffsetX() >= targetX) ||
				(oldXPos > targetX && getOffsetX() <= targetX)) {
				stopMoving();
				slideOut(this::despawn);
			}
		}
	}

	public void hide() {
		stopMoving();
		// The character despawns only if a hide animation exists, because the complete listener in
		// createView despawns on that animation; without one it just stays idle.
		if (this.view.hasAnimation(animationPrefix + "-hide")) {
			this.view.playAnimation(animationPrefix + "-hide", false);
		}
	}

	public void cheer() {
		stopMoving();
		if (this.view.hasAnimation(animationPrefix + "-cheer")) {
			this.view.playAnimation(animationPrefix + "-cheer", true);
		}
	}

	public void stopMoving() {
		moving = false;
		this.view.playAnimation(animationPrefix + "-idle", true);
	}

	public void walkTo(float targetX) {
		this.targetX = targetX;
		moving = true;
		// A fresh random factor from 0.4 to 1.3 on each call, so walking speed ranges from 24 to
		// 78 units per second.
		speedScale = MathUtils.random(0.4f, 1.3f);
		this.view.playAnimation(animationPrefix, true);
	}

	@Override
	public void onClick(float x, float y) {

		if (!coinBubble.claimable) return;

		coinBubble.claim();
	}

	@Override
	public void reset() {
		moving = false;
		elapsed = 0.0f;
		speed = 0.0f;
		targetX = 0.0f;
		speedScale = 1.0f;
		this.view.setScaleX(1);
		// Dismissed before super.reset so a pooled pedestrian does not carry a pending show task
		// or a visible icon into its next use.
		coinBubble.dismiss();
		super.reset();
	}

	@Override
	protected void createView() {
		coinBubble = new CoinBubble();
		coinBubble.setOwner(this);
		coinBubble.setTouchable(Touchable.enabled);
		setWidth(100.0f);
		setHeight(180.0f);

		GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);

		this.view.load("lte-background-character");

		AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateListener() {
			@Override
			public void start(AnimationState.TrackEntry event) {

			}

			@Override
			public void interrupt(AnimationState.TrackEntry event) {

			}

			@Override
			public void end(AnimationState.TrackEntry event) {

			}

			@Override
			public void dispose(AnimationState.TrackEntry event) {

			}

			@Override
			public void complete(AnimationState.TrackEntry event) {
				String name = event.getAnimation().getName();
				if (name.equals(animationPrefix + "-hide")) {
					Pedestrian.this.despawn();
				}
			}

			@Override
			public void event(AnimationState.TrackEntry event, Event r) {

			}
		};

		this.view.addListener(listener);

		if (walkAnimations.size == 0) {
			walkAnimations.add("lte-walking-green");
			walkAnimations.add("lte-walking-purple");
			walkAnimations.add("lte-walking-robot");
		}
	}

	@Override
	public void onDespawned() {
		super.onDespawned();
		coinBubble.dismiss();
		GameApp.getServices().getHud().removeUiChangeable(coinBubble);
	}

	@Override
	public void onSpawned() {
		super.onSpawned();
		coinBubble.scheduleShow();
		GameApp.getServices().getHud().registerUiChangeable(coinBubble);
		this.view.getTransform().a = 0.0f;
		pickAnimation();
		// The spawn tile is far from x = 0 and the target tile is far from the spawn x, so a walk
		// covers more than 100 units unless both picks fall back to the first tile.
		setOffsetX(getSpawnX());
		targetX = getCenterXNear(getOffsetX());

		slideIn(this::resumeWalk);
	}

	private void pickAnimation() {
		animationPrefix = walkAnimations.random();
	}

	private float getTileCenterX(LayoutActor from) {
		return from.getOffsetX() + from.getWidth2() / 2.0f;
	}

	@Override
	public Rectangle getBounds() {
		return new Rectangle(getX() - getWidth2() / 2.0f, getY(), getWidth2(), getHeight2());
	}

	@Override
	public boolean onTouch(float x, float y, boolean pressed) {
		return ClickableHelper.handleClick(this, x, y, pressed);
	}

	@Override
	public int getPriority() {
		return 2;
	}

	private static class CoinBubble extends TimedBackgroundGroup implements ResultCallback {

		private Pedestrian owner;
		// Not claimable until the show task puts the bubble on screen.
		private boolean claimable;
		private final Image icon;
		private final Timer.Task hideTask;

		public CoinBubble() {
			icon = new Image(SpriteFactory.getDrawable("ui-event-coin-icon"));
			icon.setScaling(Scaling.fit);

			setSize(200.0f, 300.0f);
			top();
			add(icon).size(60.0f).padTop(85.0f);
			icon.getColor().a = 0.0f;

			// Shows the coin icon above the pedestrian once the player has reached level 3 in LTE.
			hideTask = new Timer.Task() {
				@Override
				public void run() {
					if (GameApp.getLteState().getLteManager().getLteUserData() == null) return;
					// Returns without rescheduling, so without user data or below level 3 the
					// bubble stays hidden until something calls scheduleShow again.
					if (GameApp.getLteState().getLteManager().getLevel() < 3) return;
					GameMode gameMode = GameApp.getServices().getNavigationManager().getGameMode();
					if (gameMode == GameMode.LTE) {
						setVisible(true);
						setClickable(true);
					} else if (gameMode == GameMode.GAME) {
						setVisible(false);
					}
					GameApp.getServices().getGameUI().getContainer().addActor(CoinBubble.this);
					icon.getColor().a = 0.0f;
					icon.setScale(1f);
					icon.clearActions();
					// After 0.2 s the icon jumps to y = 50, then rises to y = 159 over 0.25 s with
					// a swing-out ease while fading in. x stays at width/2 - 35, which is 65 for
					// the 200-wide bubble.
					icon.addAction(Actions.sequence(
							Actions.delay(0.2f),
							Actions.moveTo(getWidth() / 2.0f - 35.0f, 50.0f, 0.0f),
							Actions.parallel(
							Actions.moveTo(getWidth() / 2.0f - 35.0f, 159.0f, 0.25f, Interpolation.swingOut),
							Actions.fadeIn(0.25f))

					));
				}
			};
		}

		private void onClaimed(Vector2 position) {
			GameApp.getServices().getEffectsManager().playCollectEffect(position.cpy(), 3L);
			scheduleShow();
			remove();
		}

		private void scheduleShow() {
			// Skips when a show is already scheduled, so calls from onSpawned, onResult and
			// onClaimed never stack showings. The delay is a whole number of seconds from 3 to 10.
			if (hideTask.isScheduled()) return;
			Timer.schedule(hideTask, MathUtils.random(3, 10));
		}

		private void setClickable(boolean clickable) {
			claimable = clickable;

			if (clickable) {
				GameApp.getServices().getInteractionManager().enableClickable(this.owner);
			} else {
				GameApp.getServices().getInteractionManager().disableClickable(this.owner);
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Only a claimable bubble follows its owner. Its center goes to the stage point 100
			// world units above the pedestrian, which is setPosition(pos.x - 100, pos.y - 150) for
			// the 200 by 300 bubble.
			if (!claimable) return;
			Vector2 pos = ScreenCoords.worldToStage(owner.getOffsetX(), owner.getOffsetY() + 100);
			setPosition(pos.x - getWidth() / 2.0f, pos.y - getHeight() / 2.0f);
		}

		@Override
		public void onResult(GameMode result) {
			if (result == GameMode.LTE) {
				scheduleShow();
			} else if (result == GameMode.GAME) {
				dismiss();
			}
		}

		public void claim() {
			if (!claimable) return;
			if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.LTE_OUTSIDE) return;
			// One fiftieth of the level's coin amount, truncated when added: 1049 gives 20.98, so
			// 20 coins.
			float coinAmount = GameApp.getLteState().getLteManager().getLteLevelCoinsAmount() / 50.0f;
			// Turned off before the animation starts, so a second tap during it fails the
			// claimable check and cannot claim twice.
			setClickable(false);
			icon.setOrigin(1);
			GameApp.getLteState().getLteManager().addCoins((long)coinAmount);
			// A copy of Vector2.Zero is passed because localToStageCoordinates writes its result
			// into the argument.
			Vector2 pos = icon.localToStageCoordinates(Vector2.Zero.cpy());
			icon.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.2f, Interpolation.swingIn), Actions.fadeOut(0.3f), Actions.run(() -> spawnCoinEffect(pos, coinAmount))),
				Actions.run(() -> onClaimed(pos))
			));
		}

		public void dismiss() {
			// Cancelling first keeps a pending show from re-adding the bubble after this removal.
			hideTask.cancel();
			setClickable(false);
			icon.clearActions();
			icon.addAction(Actions.sequence(
				Actions.fadeOut(0.2f),
				Actions.run(this::remove)
			));
		}

		private static void spawnCoinEffect(Vector2 position, float coinAmount) {
			GameApp.getServices().getEffectsManager().flyCoins(position.cpy(), (long)coinAmount);
		}

		public void setOwner(Pedestrian owner) {
			this.owner = owner;
		}
	}
}
