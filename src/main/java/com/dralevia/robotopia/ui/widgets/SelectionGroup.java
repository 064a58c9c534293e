/*
 * Lays out Selectable options in a table and manages which are selected. In the default
 * single-select mode, selecting one option deselects the previously selected one tracked in
 * selected. In multi-select mode options are selected without touching the others. Clicks go
 * through a listener attached once per option.
 */
package com.dralevia.robotopia.ui.widgets;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import selection.Selectable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class SelectionGroup <T extends Selectable> extends TimedBackgroundGroup {
	private boolean multiSelect = false;
	private final Array<T> selectables;


	private T selected = null;

	public SelectionGroup () {
		selectables = new Array<>();
	}

	public Cell<? extends T> addOption (T option, boolean toggle) {
		// Duplicates are detected with equals, not identity. The option is laid out in both cases,
		// but registration and the listener happen only the first time.
		if (!selectables.contains(option, false)) {
			selectables.add(option);
			GameApp.getServices().getInteractionManager().registerClickableUIElement(option);

			option.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// A toggle option that is already selected deselects on click; any other click
					// selects through select.
					if (option.isSelected() && toggle) {
						option.deselect();
					} else {
						select(option);
					}
				}
			});
		}

		return add(option);
	}

	public void deselectAll () {
		for (T selectable : selectables) {
			selectable.deselect();
		}
	}

	public void select (T option) {
		// Options not in the list are ignored. In multi-select mode selected is not updated, so
		// switching back to single-select only deselects the last option chosen in that mode.
		if (!selectables.contains(option, false)) return;
		if (multiSelect) {
			option.select();
			return;
		}

		if (selected != null) {
			selected.deselect();
		}

		selected = option;
		option.select();
	}

	public Cell<? extends T> addToggleOption (T option) {
		return addOption(option, true);
	}

	public boolean removeOption (T element) {
		return selectables.removeValue(element, false);
	}

	public void selectAt (int i) {
		// Array.get throws for an index outside 0 to size−1.
		select(selectables.get(i));
	}

	public void setMultiSelect (boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
