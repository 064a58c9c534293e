/*
 * Abstract base for building controllers, pairing a world renderer with a UI panel and a list of
 * string tags; subclasses create both objects when init runs.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import app.city.view.ControllerActor;

public abstract class BaseController {

	protected ControllerActor renderer;
	protected ControllerPanel ui;

	protected Array<String> tags = new Array<>();

	public abstract String getID();

	/**
	 * The renderer is built before the UI, so an initUI override can rely on renderer already
	 * being set.
	 */
	protected void init() {
		initRenderer();
		initUI();
	}

	public void clicked() {

	}

	protected abstract void initRenderer();
	protected abstract void initUI();

	public ControllerActor getRenderer() {
		return renderer;
	}

	public ControllerPanel getUi() {
		return ui;
	}

	public Array<String> getTags() {
		return tags;
	}
}
