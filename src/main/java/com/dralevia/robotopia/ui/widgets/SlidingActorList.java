/*
 * Lays out SlidingEntry actors that slide in from the right when added and slide out before they
 * are removed. The reported height is the sum of the tracked entries' heights, so an entry keeps
 * counting until its exit animation ends.
 */
package com.dralevia.robotopia.ui.widgets;

import entries.SlidingEntry;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.ObjectIntMap;

public class SlidingActorList extends WidgetGroup {

	public SlidingActorList() {
		setTransform(false);
		setWidth(200);
	}

	private int addedCount;

	public void addItem(final SlidingEntry actor) {
		addActor(actor);
		actors.put(actor, addedCount);
		addedCount++;

		// Clearing first cancels a pending exit, so re-adding an entry mid-slide keeps it instead
		// of removing it when the old sequence would have ended.
		actor.clearActions();
		actor.setX(actor.getWidth());
		// The entry starts one own width to the right and eases to x=0, y=0 over 0.25 seconds.
		actor.addAction(Actions.moveTo(0, 0.0f, 0.25f, Interpolation.swing));
	}

	public void removeItem(final SlidingEntry actor) {
		actor.clearActions();
		actor.addAction(Actions.sequence(Actions.moveBy(actor.getWidth(), 0, 0.2f, Interpolation.swing), Actions.run(new Runnable() {
			@Override
			public void run() {
				removeActor(actor);
				actors.remove(actor, 0);
			}
		})));
	}

	private ObjectIntMap<SlidingEntry> actors = new ObjectIntMap<>();

	@Override
	public float getHeight() {
		float height = 0;

		for (SlidingEntry actor : actors.keys()) {
			height += actor.getHeight();
		}

		return height;
	}


	@Override
	public void act(float delta) {
		super.act(delta);
	}
}
