/*
 * Walks the player through selling one specific material in the warehouse as a tutorial step.
 * execute locks the camera and navigation, disables all UI elements and clickables, re-enables
 * only the warehouse menu button, and points at and highlights it. When the warehouse page opens,
 * the material is preselected, the arrow moves to the sell button, the seller widget is
 * highlighted and an analytics step fires. Selling the target material closes the page and fires a
 * second step. Hiding the warehouse page disposes the helper only while the player's tutorial step
 * is SELL_RESOURCES.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.events.WarehouseItemSellEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.menu.pages.WarehousePage;
import com.dralevia.robotopia.ui.widgets.warehouse.WarehouseItemSellerWidget;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

public class SellExactMaterialGameHelper extends AbstractGameHelper {


	/**
	 * Kept so onWarehousePageOpened can disable again the button that execute enabled.
	 */
	private MenuPageButton warehouseButton;

	/**
	 * Set by execute; each sale's material id is compared with it, and it selects the item when
	 * the page opens.
	 */
	private String materialID;

	/**
	 * Undoes execute and the page-open step: hides the hint, unlocks camera and navigation,
	 * re-enables every UI element and clickable, and turns off the highlight constraints.
	 */
	@Override
	public void dispose () {
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);

		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();

		GameApp.getServices().getGameHelperManager().getConstraints().disable();
		super.dispose();
	}

	public void execute (String materialID) {
		super.execute();

		this.materialID = materialID;
		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);

		//disabling complete UI
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		warehouseButton = GameApp.getServices().getMenu().getWarehouseButton();

		//enabling warehouse button
		GameApp.getServices().getInteractionManager().enableUIElement(warehouseButton);

		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_WAREHOUSE_EXPLAINED, 16
		);
		GameApp.getServices().getGameHelperManager().showPointArrow(warehouseButton, 16, 200f, 0f);
		GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(warehouseButton, 200f);
	}

	@EventHandler
	public void onMenuPageHideEvent (MenuPageHideEvent event) {
		if (event.getPage() instanceof WarehousePage) {
			// Unless the stored tutorial step equals SELL_RESOURCES, hiding the warehouse page
			// leaves the helper running.
			if (GameApp.getServices().getPlayerData().getTutorialStep() == GameHelperManager.TutorialStep.SELL_RESOURCES.getStep()) {
				GameApp.getServices().getGameHelperManager().hideHelper();
				GameApp.getServices().getGameHelperManager().getConstraints().disable();
				dispose();
			}
		}
	}

	@EventHandler
	public void onWarehouseItemSellEvent (WarehouseItemSellEvent event) {
		// Sales of other materials are ignored; a matching sale closes the page and reports the
		// sell_item step as number 9.
		if (event.getMaterialID().equals(this.materialID)) {
			GameApp.getServices().getMenu().closePage();
			TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
			analyticsEvent.setStepName("sell_item", 9);
			EventManager.getInstance().fireEvent(analyticsEvent);
		}
	}

	@EventHandler
	public void onWarehousePageOpened (MenuPageShowEvent event) {
		if (event.getPage() instanceof WarehousePage) {
			//disabling warehouse button
			GameApp.getServices().getInteractionManager().disableUIElement(warehouseButton);

			Actor sellButton = GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();

			GameApp.getServices().getGameHelperManager().hideHelper();

			GameApp.getServices().getMenu().layout();

			// The target material is selected after the menu is laid out, so the seller widget
			// shows that item.
			GameApp.getServices().getMenu().getWarehousePage().selectMaterialItem(materialID);

			sellButton.localToStageCoordinates(new Vector2(0, 0));

			GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELL_FIRST, 8);
			GameApp.getServices().getGameHelperManager().showPointArrow(sellButton, 10, -100f, 100f);

			// Reports enter_warehouse as step 8 each time a warehouse page is shown while this
			// helper is listening.
			TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
			analyticsEvent.setStepName("enter_warehouse", 8);
			EventManager.getInstance().fireEvent(analyticsEvent);

			WarehouseItemSellerWidget warehouseItemSellerWidget = GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget();

			// Constraints are turned on here and turned off again by onMenuPageHideEvent or
			// dispose.
			GameApp.getServices().getGameHelperManager().getConstraints().enable();
			GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(warehouseItemSellerWidget, 70f);
		}
	}
}
