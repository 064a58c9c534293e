/*
 * Base for panels bound to a controller: it stores the controller and creates a growing
 * contentTable that subclasses fill or remove.
 */
package com.dralevia.robotopia.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.utils.SizedTable;

public abstract class ControllerPanel<T extends BaseController> extends SizedTable<ControllerPanel<T>> {

	protected Table contentTable;

	protected T controller;

	public ControllerPanel (T controller) {
		super();
		this.controller = controller;
		// initContent runs during the super constructor chain, before any subclass field
		// initializers, so an override must not rely on subclass fields.
		initContent();
	}

	protected void initContent () {
		contentTable = new Table();
		add(contentTable).grow();
	}
}
