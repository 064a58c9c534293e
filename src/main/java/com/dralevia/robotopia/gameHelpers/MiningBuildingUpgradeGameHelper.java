/*
 * Guides the player through upgrading one mining building. execute locks the camera and
 * navigation, disables all UI elements and clickables except that building panel's upgrade button,
 * and tops up coins so the player can afford the current upgrade price. It then shows a hint
 * beside the button after a short delay. Each MiningBuildingUpgradeEvent counts one upgrade: the
 * first two repeat the same setup with a reminder hint, and the third disposes, which undoes the
 * locks and shows the HUD container again.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;

import app.ui.buttons.CoinAmountButton;

import app.text.LocalizationKey;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

public class MiningBuildingUpgradeGameHelper extends AbstractGameHelper {

	/**
	 * Upgrade events received so far; it reaches 3 on the third event, which ends the helper.
	 */
	private int upgradeAmount;
	/**
	 * Hint text for the first display only; later reminders use a fixed reminder key instead.
	 */
	private LocalizationKey key;
	private String mineAreaID;
	private int segment;
	/**
	 * Resolved once in execute and reused by the upgrade handler for price and panel, so execute
	 * must run before any upgrade event arrives.
	 */
	private MiningBuildingController miningBuildingController;

	/**
	 * Reverses what execute set up: hides the hint, unlocks camera and navigation, re-enables
	 * every UI element and clickable, and makes the HUD container visible again.
	 */
	@Override
	public void dispose() {
		super.dispose();

		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);

		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();

		GameApp.getServices().getHud().getCalvaRoContainer().setVisible(true);
		//showing mini offers again
	}

	public void execute (String areaID, int segment, LocalizationKey key) {
		super.execute();

		this.mineAreaID = areaID;
		this.segment = segment;
		this.key = key;

		this.miningBuildingController = GameApp.getServices().getMiningBuildingManager().getController(areaID, segment);

		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);

		//disabling complete UI
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		//checking if can afford and adding coins
		if (!GameApp.getServices().getPlayerData().canAffordCoins(miningBuildingController.getCurrentUpgradePrice())) {
			// Adds exactly the shortfall: a price of 500 with 320 coins adds 180, leaving the
			// player holding exactly the price.
			GameApp.getServices().getPlayerData().addCoins(miningBuildingController.getCurrentUpgradePrice() - GameApp.getServices().getPlayerData().getCoins(), OriginType.game_helpers, Origin.upgrade_mining_floor);
		}

		// The cast requires the controller's UI to be a MiningBuildingPanel; any other UI type
		// throws ClassCastException here.
		final CoinAmountButton upgradeButton = ((MiningBuildingPanel) miningBuildingController.getUi()).getUpgradeButton();

		//enabling upgrade button
		GameApp.getServices().getInteractionManager().enableUIElement(upgradeButton);
		// The button's stage position is read in a task that runs 0.1 seconds later, not right
		// away; the hint is anchored at the horizontal centre of the button's bottom-left origin
		// row.
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run () {
				Vector2 upgradeButtonPosition = upgradeButton.localToStageCoordinates(new Vector2(0, 0));
				GameApp.getServices().getGameHelperManager().showHelper(key, upgradeButtonPosition.x + upgradeButton.getWidth() / 2, upgradeButtonPosition.y, 4, 8);
			}
		}, 0.1f);


		// Stays hidden for the whole guided flow; only dispose shows it again.
		GameApp.getServices().getHud().getCalvaRoContainer().setVisible(false);
		//hiding mini offers
	}

	@EventHandler
	public void onAssignDialogCloseEvent (DialogCloseEvent event) {
		// Only closing a manager-assign dialog re-locks camera and navigation; other dialog closes
		// are ignored.
		if (event.getBaseDialog() instanceof ManagerAssignDialog) {
			GameApp.getServices().getCameraController().lockCamera();
			GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		}
	}

	@EventHandler
	public void onMiningBuildingUpgradeEvent (MiningBuildingUpgradeEvent event) {
		// Trace: the first and second events leave the count at 1 and 2 and show the reminder; the
		// third makes it 3 and disposes. Because the count is at least 1 after the increment,
		// every count below 3 takes the reminder branch.
		upgradeAmount++;

		if (upgradeAmount >= 3) {
			dispose();
		} else if (upgradeAmount >= 1) {
			GameApp.getServices().getCameraController().lockCamera();
			GameApp.getServices().getNavigationManager().setMoveDisabled(true);

			// The previous hint is hidden before the delayed task shows the reminder in its place.
			GameApp.getServices().getGameHelperManager().hideHelper();

			MiningBuildingPanel ui = (MiningBuildingPanel) miningBuildingController.getUi();

			//checking if can afford and adding coins
			if (!GameApp.getServices().getPlayerData().canAffordCoins(miningBuildingController.getCurrentUpgradePrice())) {
				GameApp.getServices().getPlayerData().addCoins(miningBuildingController.getCurrentUpgradePrice() - GameApp.getServices().getPlayerData().getCoins(), OriginType.game_helpers, Origin.upgrade_mining_floor);
			}

			final CoinAmountButton upgradeButton = ui.getUpgradeButton();

			//enabling upgrade button
			GameApp.getServices().getInteractionManager().enableUIElement(upgradeButton);
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {
					// Nothing is shown once the helper has ended.
					if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != MiningBuildingUpgradeGameHelper.this) return;
					Vector2 upgradeButtonPosition = upgradeButton.localToStageCoordinates(new Vector2(0, 0));
					GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.MINING_BUILDING_UPGRADE_MORE_REMINDER, upgradeButtonPosition.x + upgradeButton.getWidth() / 2, upgradeButtonPosition.y, 4, 8);
				}
			}, 0.1f);
		}
	}

}
