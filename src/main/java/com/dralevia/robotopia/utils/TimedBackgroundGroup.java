/*
 * SizedTable subclass whose backgrounds go to a fill-parent child Table and which calls
 * secondlyAct roughly once per second from act.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TimedBackgroundGroup extends SizedTable<TimedBackgroundGroup> {

	/**
	 * Starting at 1 makes the first act call secondlyAct at once.
	 */
	private float timer = 1;
	private final Table backgroundTable;

	public TimedBackgroundGroup() {
		backgroundTable = new Table();
		backgroundTable.setPosition(0, 0);
		backgroundTable.setFillParent(true);
		this.addActor(backgroundTable);
	}

	public TimedBackgroundGroup(Drawable background) {
		this();
		this.setBackground(background);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timer += delta;
		// The threshold adds half the current delta, e.g. about 1.008 at 60 frames per second;
		// resetting to 0 drops any overshoot.
		if (timer >= delta/2f + 1) {
			timer = 0;
			secondlyAct();
		}
	}

	@Override
	public void clearChildren() {
		super.clearChildren();
		// Re-adds the background table, which super.clearChildren removed with the others.
		this.addActor(backgroundTable);
	}

	@Override
	public void setBackground(Drawable background) {
		backgroundTable.setBackground(background);
	}

	@Override
	public void setBackground(String backgroundName) {
		backgroundTable.setBackground(backgroundName);
	}

	public Cell<Actor> addToBackground(Actor actor) {
		return backgroundTable.add(actor);
	}

	public Table getBackgroundTable() {
		return backgroundTable;
	}

	protected void secondlyAct() {}
}
