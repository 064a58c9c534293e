/*
 * Leads the player through the first upgrade of the master with id timmy: open the managers page,
 * select that master, upgrade it, then add a skill. execute ends the helper at once if the player
 * has no record of the master or it is past level 0, and otherwise tops up cards to the level 1
 * price. Each stage is started by an event and gated by step. A managers page show at 0 leads to
 * 1, opening the upgrade dialog at 1 leads to 2, and closing the upgrade screen at 2 leads to 3
 * after a delay. Any touch at 3, or any skill add, disposes the helper.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.MasterSkillAddEvent;
import com.dralevia.robotopia.events.MasterUpgradeScreenCloseEvent;
import com.dralevia.robotopia.events.MasterUpgradeScreenOpenEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.dialogs.MasterUpgradeDialog;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.menu.pages.ManagersPage;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.skills.SkillSlot;

import com.badlogic.gdx.math.Vector2;

public class TimmyUpgradeGameHelper extends AbstractGameHelper {

	private final String masterID = "timmy";
	/**
	 * Static game data for the master, loaded in execute and read for level prices and the title
	 * key.
	 */
	private MasterData masterData;

	/**
	 * Stage marker: 0 before the managers page opens, 1 while selecting the master, 2 while
	 * upgrading, 3 once the skill slot helper is shown.
	 */
	private int step;

	public TimmyUpgradeGameHelper () {



	}

	/**
	 * Enables the first skill slot, makes sure tokens are available and limits the skill selector
	 * to three skills; after 0.5 seconds it shows the helper on that slot and moves to step 3.
	 */
	private void helpAddSkill () {
		SkillSlot skilliconWidget = GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getSkillWidgetBySlot(0);
		GameApp.getServices().getInteractionManager().enableUIElement(skilliconWidget);

		// When the player cannot afford 15 tokens, the full 15 are added, not just the shortfall.
		if (!GameApp.getServices().getPlayerData().canAffordTokens(15)) {
			GameApp.getServices().getPlayerData().addTokens(15, OriginType.game_helpers, "timmy_helper");
		}

		Array<AbstractSkill> recommendedSkills = new Array<>();

		// The selector's pool is replaced by the skills with ids 106, 202 and 100, in that order.
		recommendedSkills.add(GameApp.getServices().getGameData().getSkillById(106));
		recommendedSkills.add(GameApp.getServices().getGameData().getSkillById(202));
		recommendedSkills.add(GameApp.getServices().getGameData().getSkillById(100));


		GameApp.getServices().getDialogManager().getMasterSkillSelector().setSkillPool(recommendedSkills);

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				// step only becomes 3 when the timer fires, so touches during the 0.5 second delay
				// do not end the helper.
				step = 3;
				Vector2 positionOnStage = skilliconWidget.localToStageCoordinates(new Vector2(0, 0));

				GameApp.getServices().getGameHelperManager()
					  .showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_ADD_SKILL, positionOnStage.x + skilliconWidget.getWidth() / 2, positionOnStage.y + skilliconWidget.getHeight() / 2, 2, 16);
			}
		}, 0.5f);
	}

	private void helpToOpenManagerPage () {

		// Re-enables only the menu's managers button, all other UI having been disabled in
		// execute, and centres the helper on it.
		Actor managersButton = GameApp.getServices().getMenu().getManagersButton();

		GameApp.getServices().getInteractionManager().enableUIElement(managersButton);


		Vector2 positionOnStage = managersButton.localToStageCoordinates(new Vector2(0, 0));

		GameApp.getServices().getGameHelperManager()
			  .showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_MENU_BUTTON, positionOnStage.x + managersButton.getWidth() / 2, positionOnStage.y + managersButton.getHeight() / 2, 16, 16);



	}

	private void helpUpgradeTimmy () {
		step = 2;
		// Price of level index 0; when the player cannot afford it, exactly that amount is
		// granted.
		int coins = masterData.getLevels().get(0).getCoinPrice();
		if (!GameApp.getServices().getPlayerData().canAffordCoins(coins)) {
			GameApp.getServices().getPlayerData().addCoins(coins, OriginType.game_helpers, Origin.manager );
		}

		Actor actorById = GameApp.getServices().getDialogManager().getMasterUpgradeDialog().getUpgradeButton();

		GameApp.getServices().getInteractionManager().enableUIElement(actorById);
		Vector2 positionOnStage = actorById.localToStageCoordinates(new Vector2(0, 0));
		// Points a tap arrow at the upgrade button, the single UI element re-enabled.
		GameApp.getServices().getGameHelperManager().showTapArrow(actorById, 0, 0);

	}

	private void helpWithSelectTimmy () {

		step = 1;
		final TimedBackgroundGroup managerWidget = GameApp.getServices().getMenu().getManagersPage().getMasterWidgetByID(masterID);

		// Without a widget for this master the helper ends rather than pointing at nothing.
		if (managerWidget == null) {
			dispose();
			return;
		}

		// Switches to the managers list, scrolls to the top and freezes scrolling, so the widget's
		// position holds until the delayed helper reads it.
		GameApp.getServices().getMenu().getManagersPage().selectManagers();
		GameApp.getServices().getMenu().getManagersPage().scrollToTop();
		GameApp.getServices().getMenu().getManagersPage().disableScrolling();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {

				GameApp.getServices().getInteractionManager().enableUIElement(managerWidget);

				Vector2 positionOnStage = managerWidget.localToStageCoordinates(new Vector2(0, 0));

				GameApp.getServices().getGameHelperManager()
					  .showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_SELECT, positionOnStage.x + managerWidget.getWidth() / 2, positionOnStage.y + managerWidget.getHeight() / 2, 16, 16, masterData.getTitleKey());
			}
		}, 0.5f);


	}

	@Override
	public void dispose() {
		// super.dispose runs first here, before the locks are lifted and managers page scrolling
		// is restored.
		super.dispose();

		GameApp.getServices().getMenu().getManagersPage().enableScrolling();
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
	}

	@Override
	public void execute() {
		super.execute();

		step = 0;
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();



		MasterUserData masterData1 = GameApp.getServices().getPlayerData().getMaster(masterID);
		// A missing record for the master, or a level above 0, ends the helper at once.
		if (masterData1 == null) {
			dispose();
			return;
		}


		if (masterData1.getLevel() > 0) {
			dispose();
			return;
		}


		masterData = GameApp.getServices().getGameData().getMasterByID(masterID);

		// Cards needed for level index 1; with a price of 10 and 4 cards held, 6 cards are added.
		int cardUpgradeCost = masterData.getLevels().get(1).getCardPrice();
		if(masterData1.getLevel() == 0 && masterData1.getCards() < cardUpgradeCost){
			// add cards if not enough to upgrade
			GameApp.getServices().getPlayerData().addMasterCard(masterID, (cardUpgradeCost - masterData1.getCards()));
		}

		// Continues only if the player's record shows level 0 and at least that card price;
		// otherwise the helper ends.
		if (masterData1.getLevel() == 0 && (masterData1.getCards() >= masterData.getLevels().get(1).getCardPrice())) {
			helpToOpenManagerPage();
		} else {
			dispose();
		}
	}

	@EventHandler
	public void onDialogOpenEvent (DialogOpenEvent dialogOpenEvent) {
		if(dialogOpenEvent.getBaseDialog() instanceof MasterUpgradeDialog) {
			// Acts only when the dialog opens during master selection; at other steps the open is
			// ignored.
			if(step == 1) {
				GameApp.getServices().getInteractionManager().disableAllUIElements();
				GameApp.getServices().getGameHelperManager().hideHelper();
				helpUpgradeTimmy();
			}
		}
	}

	@EventHandler
	public void onGameTouchUp (GameTouchUpEvent gameClickEvent) {
		if (step == 3) {
			dispose();
		}
	}

	@EventHandler
	public void onMasterUpgradeScreenCloseEvent (MasterUpgradeScreenCloseEvent master) {
		if (step == 2) {
			GameApp.getServices().getInteractionManager().disableAllUIElements();
			// After the upgrade screen closes, the upgrade dialog is shown again for the same
			// master with a listener whose callbacks do nothing, so the skill slot can be reached.
			GameApp.getServices().getDialogManager().showMasterUpgrade(masterData, new StringEntryListener() {
				@Override
				public void addEntry (String text) {

				}

				@Override
				public void updateEntry (String text) {

				}

				@Override
				public void remove (String text) {

				}
			});
			GameApp.getServices().getGameHelperManager().hideHelper();
			helpAddSkill();
		}
	}

	@EventHandler
	public void onMenuPageShowEvent (MenuPageShowEvent menuPageShowEvent) {
		if (menuPageShowEvent.getPage() instanceof ManagersPage && step == 0) {
			GameApp.getServices().getInteractionManager().disableAllUIElements();
			GameApp.getServices().getGameHelperManager().hideHelper();
			helpWithSelectTimmy();
		}
	}

	@EventHandler
	public void onUITouchUp (UITouchUpEvent uiClickEvent) {
		// At step 3 any UI touch ends the helper, just as a game touch does above.
		if (step == 3) {
			dispose();
		}
	}

	@EventHandler
	public void onMasterSkillAddEvent (MasterSkillAddEvent masterSkillAddEvent) {
		// Adding a skill ends the helper at any step.
		dispose();
	}

	@EventHandler
	public void onMasterUpgradeScreenOpenEvent (MasterUpgradeScreenOpenEvent masterUpgradeScreenOpenEvent) {
		// Helper text is hidden whenever the upgrade screen opens, whatever the step.
		GameApp.getServices().getGameHelperManager().hideHelper();
	}
}
