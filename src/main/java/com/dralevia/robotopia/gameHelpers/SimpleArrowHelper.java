/*
 * Shows a single pointing or tapping arrow on an actor after a 0.2-second delay, without disabling
 * any input, and removes it on the next game or UI touch. Each execute variant runs the base
 * execute only inside the delayed task, and only when no helper is ongoing at that moment. If
 * another helper is active when the task runs, the call shows nothing.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;

import app.platform.GameApp;

public class SimpleArrowHelper extends AbstractGameHelper {

	@Override
	public void dispose () {
		super.dispose();
		GameApp.getServices().getGameHelperManager().hideArrow();
	}

	/**
	 * The offsets ox and oy and the alignment go unchanged to showPointArrow once the delay
	 * passes.
	 */
	public void executePoint (final Actor target, final int align, final float ox, final float oy) {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (GameApp.getServices().getGameHelperManager().getOngoingHelper() == null) {
					// The qualified super call runs the base execute on this helper from inside
					// the anonymous task.
					SimpleArrowHelper.super.execute();

					GameApp.getServices().getGameHelperManager().showPointArrow(target, align, ox, oy);
				}
			}
		}, 0.2f);

	}

	/**
	 * Same as the four-argument form with zero offsets.
	 */
	public void executePoint (final Actor target, final int align) {
		executePoint(target, align, 0, 0);
	}

	/**
	 * Shows a tap arrow on the target with zero offsets, under the same delay and free-manager
	 * check as executePoint.
	 */
	public void executeTap (final Actor target) {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				if (GameApp.getServices().getGameHelperManager().getOngoingHelper() == null) {
					SimpleArrowHelper.super.execute();

					System.out.println("EXECUTED " + target.toString());
					GameApp.getServices().getGameHelperManager().showTapArrow(target, 0, 0);
				}
			}
		}, 0.2f);

	}

	/**
	 * Any touch on the game world or the UI ends the helper; dispose runs the base cleanup before
	 * hiding the arrow.
	 */
	@EventHandler
	public void onGameTouchUpEvent (GameTouchUpEvent event) {
		dispose();
	}

	@EventHandler
	public void onUITouchUpEvent (UITouchUpEvent event) {
		dispose();
	}
}
