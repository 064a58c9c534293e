/*
 * Prompts the player to unlock the second recipe slot of a production page. execute ends the
 * helper at once unless all of these hold: the recipe choose dialog is hidden, the page's
 * controller has exactly two slots, the second slot is LOCKED with no timer running under its slot
 * id, and the page is open. If they all hold, it lays out the page, tops coins up to 10 and shows
 * the helper on the slot's icon. Any UI touch-up, or hiding a smelting production page, disposes
 * it.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.menu.pages.ProductionPage;
import com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage;

import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

public class UnlockSlotHelper extends AbstractGameHelper {

	private final ProductionPage page;

	public UnlockSlotHelper (ProductionPage page) {
		this.page = page;
	}

	@Override
	public void dispose() {
		GameApp.getServices().getGameHelperManager().hideHelper();
		super.dispose();
	}

	@Override
	public void execute() {
		super.execute();

		if (GameApp.getServices().getDialogManager().getRecipeChooseDialog().isShown()) {
			dispose();
			return;
		}

		if (page.getController().getSlots().size != 2) {
			dispose();
			return;
		}

		if (page.getController().getSlots().get(1).getState() != RecipeSlot.SlotState.LOCKED) {
			dispose();
			return;
		}

		if (GameApp.getServices().getTimerManager().contains(page.getController().getSlots().get(1).getSlotId())) {
			dispose();
			return;
		}

		if (!page.isOpened()) {
			dispose();
			return;
		} else {
			// Laid out so the icon's stage position read below is current.
			page.layout();
		}



		// Tops coins up to exactly 10: with 3 coins held, 7 are added, and a difference of zero or
		// less adds nothing.
		if (!GameApp.getServices().getPlayerData().canAffordCoins(10)) {
			long coins = 10 - GameApp.getServices().getPlayerData().getCoins();
			if (coins > 0) {
				GameApp.getServices().getPlayerData().addCoins(coins, OriginType.game_helpers, Origin.factory_a_slot_unlock);
			}
		}

		Actor actor = page.getController().getSlots().get(1).getView().getIconActor();
		// The icon's local centre is converted directly, so no half-size offset is added
		// afterwards.
		Vector2 positionOnStage = actor
				.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		GameApp.getServices().getGameHelperManager()
			  .showHelper(LocalizationKey.UNLOCK_NEW_SLOT,positionOnStage.x, positionOnStage.y, 16, 16);

	}

	@EventHandler
	public void onMenuPageHideEvent (MenuPageHideEvent menuPageHideEvent) {
		if(menuPageHideEvent.getPage() instanceof SmeltingProductionPage){
			dispose();
		}
	}

	@EventHandler
	public void onUITouchUpEvent (UITouchUpEvent event) {
		dispose();
	}
}
