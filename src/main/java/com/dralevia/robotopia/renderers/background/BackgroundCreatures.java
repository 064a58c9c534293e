/*
 * Keeps one EffectPlayer per background creature, keyed by the ids of the game data's background
 * map. onGameStartEvent builds every player from its BgData and the player's saved background
 * state. After that, state-change events, show, hide and startDancing turn players on or off or
 * change their animation. Because those methods look players up by id, they depend on
 * onGameStartEvent having filled the map first. render ticks and draws only the enabled players,
 * each shifted by the layer position.
 */
package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.BgData;
import com.dralevia.robotopia.events.BackgroundCreatureStateChangedEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.utils.EffectPlayer;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BackgroundCreatures extends Background implements IObserver {

	/**
	 * Filled only by onGameStartEvent; entries are never removed, only enabled or disabled.
	 */
	private ObjectMap<Integer, EffectPlayer> backgrounds = new ObjectMap<>();

	public BackgroundCreatures (float x, float y, float width, float height, float parallax) {
		super(x, y, width, height, parallax);

		EventManager.getInstance().registerObserver(this);

	}

	/**
	 * Disables the players but keeps them, so show can bring them back.
	 */
	public void clearBgCreatures () {
		for (EffectPlayer value : backgrounds.values()) {
			value.setEnabled(false);
		}
	}

	@EventHandler
	public void onBackgroundCreatureStateChangedEvent (BackgroundCreatureStateChangedEvent event) {
		if (event.visible) {
			show(event.bgIndex, event.start, event.animIndex);
		} else {
			hide(event.bgIndex);
		}
	}

	@EventHandler
	public void onGameStartEvent (GameStartEvent event) {
		ObjectMap<Integer, BgData> bgMap = GameApp.getServices().getGameData().getBgMap();
		Iterator<Integer> iterator = bgMap.keys().iterator();

		while (iterator.hasNext()) {
			Integer i = iterator.next();

			BgData bgData = bgMap.get(i);
			// create assets for each background

			EffectPlayer skeleton = new EffectPlayer(bgData.getName());
			skeleton.setScale(bgData.getScale(), bgData.getScale());


			skeleton.setEnabled(false);

			// A creature with no saved state is still stored and positioned, but it stays
			// disabled.
			if (GameApp.getServices().getPlayerData().getBgState().containsKey(i)) {
				Integer integer = (Integer) GameApp.getServices().getPlayerData().getBgState().get(i);
				// A null saved state is treated as animation index 0.
				if (integer == null) {
					integer = 0;
				}
				// A negative saved state, for example -1, stores the creature disabled and skips
				// the looping and parallel animations.
				if (integer < 0) {
					skeleton.baseOffset.set(bgData.getPosition());
					backgrounds.put(i, skeleton);
					continue;
				}

				skeleton.playAnimation(bgData.getAnimName(integer), true);
				skeleton.setEnabled(true);

				if (bgData.getParallelAnimations().size > 0) {
					Iterator<String> animIterator = bgData.getParallelAnimations().iterator();
					// Parallel animations are started in order with indices 1, 2 and so on passed
					// as the third argument.
					int j = 1;
					while (animIterator.hasNext()) {
						skeleton.startAnimation(animIterator.next(), true, j);
						j++;
					}
				}
			}

			skeleton.baseOffset.set(bgData.getPosition());

			backgrounds.put(i, skeleton);
		}

	}

	@Override
	public void render(Batch canvas) {
		super.render(canvas);

		for (EffectPlayer skeleton: backgrounds.values()) {
			if (!skeleton.isEnabled()) continue;
			// baseOffset is shifted by the layer x and y only while this creature is drawn and is
			// then restored. Otherwise the offset would grow by x and y every frame.
			final Vector2 offset = skeleton.baseOffset;
			float oldX = offset.x;
			float oldY = offset.y;

			offset.x += x;
			offset.y += y;
			// Only enabled players advance, so a hidden creature's animation pauses.
			skeleton.tick(Gdx.graphics.getDeltaTime());
			skeleton.draw(canvas, 1);
			offset.x = oldX;
			offset.y = oldY;
		}

		// back to regular alpha blending
		canvas.setBlendFunction(770, 771);

	}


	/**
	 * Restarts the parallel animations, plays startAnim once, then after that animation's duration
	 * switches to the looping animation at animIndex. A 1.5 s start animation, for example, is
	 * followed by the loop 1.5 s later. The scheduled switch still runs if hide is called in
	 * between.
	 */
	public void show (int index, String startAnim, int animIndex) {
		BgData bgData = GameApp.getServices().getGameData().getBgMap().get(index);
		String animName = bgData.getAnimName(animIndex);

		EffectPlayer skeleton = backgrounds.get(index);
		skeleton.setEnabled(true);

		if (bgData.getParallelAnimations().size > 0) {
			Iterator<String> animIterator = bgData.getParallelAnimations().iterator();
			int j = 1;
			while (animIterator.hasNext()) {
				skeleton.startAnimation(animIterator.next(), true, j);
				j++;
			}
		}

		skeleton.playAnimation(startAnim, false);

		// startAnim must exist in the skeleton data, because its duration sets the timer delay.
		float duration = skeleton.getSkeleton().getData().findAnimation(startAnim).getDuration();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				skeleton.playAnimation(animName, true);
			}
		}, duration);
	}

	/**
	 * Looks up the creature named "tentacle" by name and plays its dancing animation once, without
	 * looping.
	 */
	public void startDancing () {
		BgData bgData = GameApp.getServices().getGameData().backgroundMapByName.get("tentacle");
		EffectPlayer skeleton = backgrounds.get(bgData.getId());
		skeleton.playAnimation("game-tentacle-body-dancing", false);
	}

	public void hide (int index) {
		EffectPlayer skeleton = backgrounds.get(index);
		skeleton.setEnabled(false);
	}

}
