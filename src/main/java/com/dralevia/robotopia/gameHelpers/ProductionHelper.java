/*
 * Points the player at where to set a recipe for one target material on a production page. execute
 * stops at once if the recipe dialog is already shown. Otherwise it scans the slots in order: the
 * first empty slot gets a select-recipe hint on its recipe button, and a filled slot already
 * making the material ends the helper. If neither case applies, a slot is picked for a
 * change-recipe hint, with special rules for some level and material pairs. Opening the
 * select-recipe dialog scrolls to the material's recipe and points at it; closing any dialog,
 * opening another dialog or hiding the menu page disposes.
 */
package com.dralevia.robotopia.gameHelpers;

import app.production.RecipeSlot;

import app.platform.GameApp;

import app.text.KeyCategory;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.ui.dialogs.SelectRecipeDialog;
import com.dralevia.robotopia.ui.menu.pages.ProductionPage;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ProductionHelper extends AbstractGameHelper {


	/**
	 * Compared with each filled slot's recipe material, and its id locates and highlights the
	 * recipe entry in the select-recipe dialog.
	 */
	private final MaterialData materialData;
	private final ProductionPage page;
	/**
	 * Set at the end of dispose; the delayed task in onChooseRecipeDialogOpened checks it so no
	 * hint appears after disposal.
	 */
	private boolean disposeCalled;
	/**
	 * The hinted buttons and their listeners are kept so dispose can detach listeners the player
	 * never triggered; each listener also removes itself on its first click.
	 */
	private Actor hintTextButton;
	private Actor hintButton;
	private ClickListener hintTextListener;
	private ClickListener hintButtonListener;

	public ProductionHelper (ProductionPage page, final MaterialData materialData) {
		this.page = page;

		this.materialData = materialData;

	}

	/**
	 * Also re-enables scrolling that onChooseRecipeDialogOpened turns off. The null checks cover
	 * disposal before execute attached anything, for example when the dialog was already open.
	 */
	@Override
	public void dispose () {
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getDialogManager().getRecipeChooseDialog().enableScrolling();
		if (hintTextButton != null) hintTextButton.removeListener(hintTextListener);
		if (hintButton != null) hintButton.removeListener(hintButtonListener);
		super.dispose();
		disposeCalled = true;
	}

	@Override
	public void execute () {
		super.execute();

		if (GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown()) {
			dispose();
			return;
		}

		// The page is laid out before any button's stage coordinates are read below.
		page.layout();

		//if a slot is empty - no recipe is set, we have to show the user how to do that
		for (final RecipeSlot slot : page.getController().getSlots()) {
			if (slot.getState() == RecipeSlot.SlotState.EMPTY) {
				final Actor butotn = slot.getView().getRecipeButton();
				hintButton = butotn;
				hintTextButton = slot.getView().getTextButton();

				// The assignment inside addListener records the listener for dispose while also
				// attaching it.
				butotn.addListener(hintButtonListener = new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						GameApp.getServices().getGameHelperManager().hideHelper();
						butotn.removeListener(this);
					}
				});

				slot.getView().getTextButton().addListener(hintTextListener = new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						GameApp.getServices().getGameHelperManager().hideHelper();
						slot.getView().getTextButton().removeListener(this);
					}
				});

				// The hint is anchored at the button's centre; the material's localized name,
				// looked up by id in the MATERIAL category, is passed as an extra argument.
				Vector2 position2D = butotn.localToStageCoordinates(new Vector2(butotn.getWidth() / 2, butotn.getHeight() / 2));
				GameApp.getServices().getGameHelperManager()
						.showHelper(LocalizationKey.HELPER_SELECT_RECIPE, position2D.x, position2D.y, 16, 16,
								LocalizationKey.find(KeyCategory.MATERIAL, materialData.getId()));

				return;
			} else if (slot.getState() == RecipeSlot.SlotState.FILLED) {
				// The player already produces this material, so no hint is needed and the helper
				// ends.
				if (slot.getRecipe().getMaterialData().equals(materialData)) {
					dispose();
					return;
				}
			}
		}

		Table textButton;
		Table button;

		// At level 8 with hypergon-bar or level 7 with aluminum-bar, the hint targets the second
		// slot only when it is filled with a recipe other than hyperion-block, and otherwise the
		// helper ends. At level 6 with iron-rod, the same test against energon-block falls back to
		// the first slot instead of ending. Every other case targets the first slot.
		if (GameApp.getServices().getPlayerData().getLevel() == 8 && materialData.getId().equals("hypergon-bar")) {
			if (page.getController().getSlots().get(1) != null && page.getController().getSlots().get(1).getState() == RecipeSlot.SlotState.FILLED && !page.getController().getSlots()
					.get(1).getRecipe().getId().equals("hyperion-block")) {
				textButton = page.getController().getSlots().get(1).getView().getTextButton();
				button = page.getController().getSlots().get(1).getView().getRecipeButton();
			} else {
				dispose();
				return;
			}
		} else if (GameApp.getServices().getPlayerData().getLevel() == 7 && materialData.getId().equals("aluminum-bar")) {
			if (page.getController().getSlots().get(1) != null && page.getController().getSlots().get(1).getState() == RecipeSlot.SlotState.FILLED && !page.getController().getSlots()
					.get(1).getRecipe().getId().equals("hyperion-block")) {
				textButton = page.getController().getSlots().get(1).getView().getTextButton();
				button = page.getController().getSlots().get(1).getView().getRecipeButton();
			} else {
				dispose();
				return;
			}
		} else if (GameApp.getServices().getPlayerData().getLevel() == 6 && materialData.getId().equals("iron-rod")) {
			if (page.getController().getSlots().get(1) != null && page.getController().getSlots().get(1).getState() == RecipeSlot.SlotState.FILLED && !page.getController().getSlots()
					.get(1).getRecipe().getId().equals("energon-block")) {
				textButton = page.getController().getSlots().get(1).getView().getTextButton();
				button = page.getController().getSlots().get(1).getView().getRecipeButton();
			} else {
				textButton = page.getController().getSlots().get(0).getView().getTextButton();
				button = page.getController().getSlots().get(0).getView().getRecipeButton();
			}
		} else {
			textButton = page.getController().getSlots().get(0).getView().getTextButton();
			button = page.getController().getSlots().get(0).getView().getRecipeButton();
		}

		// Same self-removing hide-on-click pattern as for empty slots, applied to whichever slot
		// was chosen above.
		final Table finalTextButton = textButton;
		hintTextButton = textButton;
		textButton.addListener(hintTextListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getGameHelperManager().hideHelper();
				finalTextButton.removeListener(this);
			}
		});
		final Actor finalButton = button;
		hintButton = button;
		button.addListener(hintButtonListener = new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getGameHelperManager().hideHelper();
				finalButton.removeListener(this);
			}
		});

		// Anchored at the centre of the chosen recipe button.
		Vector2 position2D = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_CHANGE_RECIPE, position2D.x,
				position2D.y, 16, 4);
	}


	/**
	 * Any dialog close disposes the helper; for a SelectRecipeDialog the target material's recipe
	 * is highlighted first.
	 */
	@EventHandler
	public void onChooseRecipeDialogClosed (DialogCloseEvent event) {
		if (event.getBaseDialog() instanceof SelectRecipeDialog) {
			//highlight selected recipe
			GameApp.getServices().getDialogManager().getRecipeChooseDialog().highlightRecipe(materialData.getId());
		}
		dispose();
	}

	@EventHandler
	public void onChooseRecipeDialogOpened (DialogOpenEvent event) {
		if (event.getBaseDialog() instanceof SelectRecipeDialog) {

			// A null widget means the dialog has no entry for this material, so the helper ends
			// instead of pointing at nothing.
			final Actor recipeWidget = GameApp.getServices().getDialogManager().getRecipeChooseDialog().getRecipeWidget(materialData.getId());

			if (recipeWidget == null) {
				dispose();
				return;
			}

			// Scrolling stays disabled until dispose, after the list has been scrolled to the
			// target widget.
			GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();
			GameApp.getServices().getDialogManager().getRecipeChooseDialog().scrollToRecipeWidget(materialData.getId());


			// Runs 0.75 seconds later and does nothing if the helper was disposed or the dialog
			// closed in the meantime. The hint sits 130 units below the widget's centre, and its
			// alignment flips from 8 to 16 when the centre lies in the left half of the UI stage:
			// on a 1080-wide stage, a centre at x 300 is below 540 and gets 16.
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {
					if (!disposeCalled && GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown()) {
						Vector2 recipePosition = recipeWidget.localToStageCoordinates(
								new Vector2(recipeWidget.getWidth() / 2, recipeWidget.getHeight() / 2));
						int align = 8;

						if (recipePosition.x < GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2) {
							align = 16;
						}
						GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, recipePosition.x,
								recipePosition.y - 130, 4, align,
								LocalizationKey.find(KeyCategory.MATERIAL, materialData.getId()));
					}
				}
			}, 0.75f);


		} else {
			// Opening any dialog other than the recipe selector ends the helper.
			dispose();

		}
	}

	@EventHandler
	public void onMenuPageHideEvent (MenuPageHideEvent event) {
		dispose();
	}
}
