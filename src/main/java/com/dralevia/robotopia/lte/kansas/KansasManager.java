/*
 * Runs the Kansas limited-time event on top of the shared LTE manager. It owns the recipe building
 * and robot building controllers, turns LTE levels into in-game days, and scales production and
 * mining speed by day. Leveling goes through checkLevelUp, which either opens the start dialog for
 * a new day (resetProgress, then levelUP) or levels up directly. levelUP saves, fires the
 * level-change event, opens the mine areas tied to the new level and adds the robot building at
 * level 12. endLTE tears the event down, saving the completed state before deInit and before the
 * stored LTE data is removed.
 */
package com.dralevia.robotopia.lte.kansas;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import app.city.view.WorldRenderer;
import app.movie.KansasEndDayMovie;
import app.movie.MovieScriptFactory;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import app.platform.GameApp;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.data.lte.kansas.KansasData;
import com.dralevia.robotopia.data.lte.kansas.KansasMineConfigData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.lte.StartNewLteEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import kansas.scene.KansasRecipeSmeltingActor;
import com.dralevia.robotopia.lte.LTEBaseBuildingController;
import com.dralevia.robotopia.lte.LTEManager;
import com.dralevia.robotopia.lte.LTEScheduler;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.lte.kansas.data.userdata.KansasLTEUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.KansasRecipeBuildingUserData;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;

public class KansasManager extends LTEManager<KansasLTEUserData> {

	/**
	 * Main-game player level at which the event can start (see canInitialize) and at which the
	 * balloon intro runs when a menu page closes.
	 */
	public static final int EVENT_AIRSHIP_ARRIVAL_LEVEL = 6;

	protected KansasRecipeBuildingController kansasRecipeBuildingController;
	private KansasRobotBuildingController robotBuildingController;

	/**
	 * Maps an LTE level that opens a new day to that day's number: level 4 starts day 2 and level
	 * 8 starts day 3, and levels before 4 are day 1 (see getDay).
	 */
	private IntIntMap levelDayMap = new IntIntMap();

	/**
	 * Speed multipliers keyed by day number; lookups fall back to 1 for the current day and to 0
	 * for the previous day when no entry exists.
	 */
	private IntFloatMap productionSpeedMap = new IntFloatMap();
	private IntFloatMap miningSpeedMap = new IntFloatMap();

	private String kansasRecipeBuildingID = "kansas_recipe_building";


	public KansasManager() {
		initDayData();
	}

	/**
	 * Creates the robot building, adds its renderer to the scene and moves the pan limit past it;
	 * its upground UI is shown only while the view is outside the mine.
	 */
	private void addRobotBuilding() {
		robotBuildingController = (KansasRobotBuildingController) ControllerFactory.createController("kansas_robot_building");
		GameApp.getServices().getGameScreen().getGameRenderer().addRenderable(robotBuildingController.getRenderer());
		// The pan limit reaches past the hangar, which stands right of the last mine area.
		GameApp.getServices().getNavigationManager().setLteRightLinePosition(robotBuildingController.getRenderer().getX() + robotBuildingController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);
		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			GameApp.getServices().getGameUI().showLTEUpGroundBuildingUI(robotBuildingController.getUi());
		}
	}

	/**
	 * Fills the fixed day and speed tables; it is called from the constructor, so the tables exist
	 * before any lookup.
	 */
	private void initDayData() {
		levelDayMap.put(4, 2);
		levelDayMap.put(8, 3);

		productionSpeedMap.put(1,1);
		productionSpeedMap.put(2,2);
		productionSpeedMap.put(3,3);

		miningSpeedMap.put(1,1);
		miningSpeedMap.put(2,2);
		miningSpeedMap.put(3,3);
	}

	@Override
	protected void addBuildingSlotsToSimulator() {
		super.addBuildingSlotsToSimulator();

		// While the recipe building is in repair mode its simulator slots are left as they are;
		// the null check covers calls before initRecipeBuilding has created it.
		if (kansasRecipeBuildingController != null) {
			if (!kansasRecipeBuildingController.isInRepairMode()) {
				kansasRecipeBuildingController.resetSimulatorSlots();
			}
		}
	}

	/**
	 * Decides how the player advances once a level's quests are done. Example: at level 3 the next
	 * level, 4, is a day level, so the camera zooms out (leaving the mine first if underground)
	 * and the start dialog opens. At level 5 the next level, 6, is not a day level, so while quest
	 * groups remain, the top panel animates and levelUP runs at once.
	 */
	@Override
	public void checkLevelUp() {
		int nextLevel = lteUserData.level + 1;
		if (levelDayMap.containsKey(nextLevel)) {
			if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
				GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
					@Override
					public void run() {
						GameApp.getServices().getCameraController().setZoom(0f);
					}
				});
			} else {
				GameApp.getServices().getCameraController().setZoom(0f);
			}
			GameApp.getServices().getDialogManager().showLteStart(new Runnable() {
				@Override
				public void run() {
					// Order matters: resetProgress disposes every existing mine area controller
					// and clears the user data, and levelUP then opens the mine areas required by
					// the new level.
					resetProgress();
					levelUP();
				}
			});
		} else {
			// A level equal to the number of quest groups means the last group is done, so levelUP
			// runs only while later groups exist.
			if (lteUserData.level < GameApp.getLteState().getGameData().getQuestsGroupDataList().size) {
				GameApp.getServices().getHud().getLteQuestTopPanelGroup().startLteDialogOpeningAnimation();
				levelUP();
			} else {
				// On the final level there is no level-up; only the robot building's
				// runAfterExitingMine is called.
				robotBuildingController.runAfterExitingMine(() -> {

				});
			}
		}
	}

	/**
	 * When the recipe building is in repair mode, a guided helper for building it starts, and at
	 * level 1 the new-event analytics event fires first. The helper's callback grants 50 coins, 10
	 * units of the first listed material and the first mine area.
	 */
	@Override
	protected void checkTutorial() {
		super.checkTutorial();

		if (kansasRecipeBuildingController.isInRepairMode()) {
			if (lteUserData.level == 1) {
				EventManager.quickFire(StartNewLteEvent.class);
			}
			GameApp.getServices().getGameHelperManager().helpWithKansasProductionBuildingBuild(new Runnable() {
				@Override
				public void run() {
					addCoins(50);
					warehouse.addMaterial(getLTEGameData().getMaterialsList().first().getId(), 10);
					addMineArea(getLTEGameData().getFirstMineAreaData());
				}
			});
		}
	}


	@Override
	protected void deInit() {
		// Unregistering the recipe building stops it from receiving events after the event ends;
		// both references are nulled, so process and addBuildingSlotsToSimulator skip them.
		super.deInit();

		if (kansasRecipeBuildingController != null) {
			EventManager.getInstance().unregisterObserver(kansasRecipeBuildingController);
			kansasRecipeBuildingController =null;
		}
		if (robotBuildingController != null) {
			robotBuildingController = null;
		}

	}

	/**
	 * Ends the event from any state. Open dialogs, the start dialog with its hurricane tooltip,
	 * and a running end-day movie are closed first, and nothing more happens without LTE data. In
	 * LTE mode, helpers are dismissed and the game mode is switched, and completion waits for the
	 * player to close the completion dialog; in main-game mode, completion runs at once.
	 */
	@Override
	public void endLTE() {
		if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
			GameApp.getServices().getDialogManager().currentDialog().hide();
		}

		if (GameApp.getServices().getDialogManager().lteStartDialog().isShown()) {
			GameApp.getServices().getDialogManager().lteStartDialog().hide();
			GameApp.getServices().getTooltipManager().hideHurricaneWarningTooltip();
		}

		if (GameApp.getServices().getGameScreen().getOngoingMovieScript() instanceof KansasEndDayMovie) {
			GameApp.getServices().getGameScreen().getOngoingMovieScript().stopMovie();
		}

		if (GameApp.getServices().getPlayerData().getLTEData() == null) return;
		if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
			if (GameApp.getServices().getGameHelperManager().isArrowShown()) {
				GameApp.getServices().getGameHelperManager().hideArrow();
			}
			if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) {
				GameApp.getServices().getGameHelperManager().getOngoingHelper().dispose();
			}
			GameApp.getServices().getNavigationManager().switchGameMode(() -> {
				System.out.println("EEND EVENT ON DIALOG 1");
				GameApp.getServices().getDialogManager().showLteCompleteDialog(new Runnable() {
					@Override
					public void run() {
						System.out.println("EEND EVENT ON DIALOG 2");
						// The completed flag is saved while the LTE data still exists; only then
						// are the controllers released, the data removed and the event state set
						// to passive.
						lteUserData.setCompleted();
						GameApp.getServices().getSaveManager().save();
						GameApp.getServices().getSaveManager().forceSave();
						deInit();
						GameApp.getLteState().getUserStore().removeLTEData();
						setEventState(LTEScheduler.LTEEventState.PASSIVE);
					}

				}, () -> {}, getLevel());

			});
		} else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
			// Same completion sequence as the dialog callback, run directly because the player is
			// already in the main game; any end dialog left open is hidden afterwards.
			lteUserData.setCompleted();
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
			deInit();
			GameApp.getLteState().getUserStore().removeLTEData();
			setEventState(LTEScheduler.LTEEventState.PASSIVE);
			if (GameApp.getServices().getDialogManager().getEndDialog().isShown()) {
				GameApp.getServices().getDialogManager().getEndDialog().hide();
			}

		}
	}

	@Override
	public Array<RecipeBuildingController<?>> getAllRecipeBuildingControllers() {
		// Kansas has a single recipe building, so the array holds just that controller.
		Array<RecipeBuildingController<?>> array = new Array<>();
		array.add(kansasRecipeBuildingController);
		return array;
	}

	/**
	 * Returns the day for the current level: the largest day among day levels at or below it, or 1
	 * when there are none. Example: level 3 gives 1, level 5 gives 2 (from level 4), and level 9
	 * gives 3 (from levels 4 and 8).
	 */
	public int getDay() {
		Array<Integer> daysArray = new Array<>();
		// IntIntMap iteration is not ordered by key, so every reached entry is collected and the
		// maximum is taken rather than the last one seen.
		for (IntIntMap.Entry entry: levelDayMap) {
			if (lteUserData.level >= (int)entry.key) {
				daysArray.add((int) entry.value);
			}
		}
		int day = 1;
		if (daysArray.size > 0) {
			day = 0;
			for (Integer integer: daysArray) {
				if (integer >= day) {
					day = integer;
				}
			}
		}
		return day;
	}

	@Override
	public void initRecipeBuilding(String recipeBuildID) {
		// Only the Kansas recipe building id is handled, and any other id is ignored. The smelting
		// actor is active only while the building is in repair mode, and the pan limit moves past
		// the building's right edge by half a reference screen width.
		if (recipeBuildID.equals(kansasRecipeBuildingID)) {
			kansasRecipeBuildingController = (KansasRecipeBuildingController) ControllerFactory.createController(kansasRecipeBuildingID);
			GameApp.getServices().getGameScreen().getGameRenderer().addRenderable(kansasRecipeBuildingController.getRenderer());
			((KansasRecipeSmeltingActor) kansasRecipeBuildingController.getRenderer()).setActive(kansasRecipeBuildingController.isInRepairMode());
			GameApp.getServices().getNavigationManager().setLteRightLinePosition(kansasRecipeBuildingController.getRenderer().getX() + kansasRecipeBuildingController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);

		}
	}

	@Override
	protected void initUpgroundBuildings() {
		super.initUpgroundBuildings();

		// Restores the robot building when loading at level 12 or later; levelUP adds it when
		// level 12 is first reached.
		if (lteUserData.level >= 12) {
			addRobotBuilding();
		}

	}

	@Override
	public void levelUP() {
		// No level-up bundle is granted when the step leads into a day level. Example: at level 3
		// the next level, 4, is in levelDayMap, so no reward is given; at level 5 the reward for
		// level 5 is granted before moving to 6.
		if (!levelDayMap.containsKey(lteUserData.level + 1)) {
			addBundle(getLteLevelUpRewardDataByLevel(lteUserData.level).getBundleData(), OriginType.lte, "levelup");
		}
		lteUserData.level++;
		// The new level is saved and force-saved before the level-change event fires, which
		// LteQuestManager uses to load the next quest group.
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
		LTELevelChangeEvent event = EventManager.getInstance().obtainEvent(LTELevelChangeEvent.class);
		event.setLevel(lteUserData.level);
		EventManager.getInstance().fireEvent(event);

		for (ObjectMap.Entry<String, KansasMineConfigData> entry: getLTEGameData().getMineAreasMap()) {
			KansasMineConfigData mineConfigData = entry.value;
			// Opens each mine area whose required levels contain the new level. Underground, the
			// camera, movement, UI and clickables are locked while the area is added and the view
			// leaves the mine, and the exit callback pans to the area and unlocks everything. On
			// the surface, the camera pans straight to it.
			if (mineConfigData.getRequiredLevels().contains(lteUserData.level)) {

				if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
					GameApp.getServices().getCameraController().lock();
					GameApp.getServices().getNavigationManager().setMoveDisabled(true);
					GameApp.getServices().getInteractionManager().disableAllUIElements();
					GameApp.getServices().getInteractionManager().disableAllClickables();
					LTEMineAreaController mineArea = addMineArea(mineConfigData);
					GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
						@Override
						public void run() {
							GameApp.getServices().getCameraController().panTo(mineArea.getRenderer().getOffsetX(), 0.2f);
							GameApp.getServices().getCameraController().unlock();
							GameApp.getServices().getNavigationManager().setMoveDisabled(false);
							GameApp.getServices().getInteractionManager().enableAllUIElements();
							GameApp.getServices().getInteractionManager().enableAllClickables();
						}
					});
				} else {
					BaseController mineArea = addMineArea(mineConfigData);
					GameApp.getServices().getCameraController().panTo(mineArea.getRenderer().getOffsetX(), 0.2f);

				}
			}
		}
		// Level 12 adds the robot building; when the player is underground, its exitUnderground
		// runs only after leaving the mine.
		if (lteUserData.level == 12) {
			addRobotBuilding();
			if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
				GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
					@Override
					public void run() {
						robotBuildingController.exitUnderground();
					}
				});
			} else {
				robotBuildingController.exitUnderground();
			}

		}

	}

	@EventHandler
	public void onMenuPageHideEvent(MenuPageHideEvent menuPageHideEvent) {
		// Runs the balloon intro once, when a menu page closes while the player is at the airship
		// level and the balloon helper is scheduled; clearing the flag makes later page closes
		// skip it.
		if (GameApp.getServices().getPlayerData().getLevel() == EVENT_AIRSHIP_ARRIVAL_LEVEL && GameApp.getServices().getGameHelperManager().baloonHelperScheduled) {
			if (GameApp.getServices().getGameHelperManager().isArrowShown()) {
				GameApp.getServices().getGameHelperManager().hideArrow();
			}
			// The helper is hidden after a 0.3 second delay, and only if it is still shown by
			// then.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					if (GameApp.getServices().getGameHelperManager().isGameHelperShown()) {
						GameApp.getServices().getGameHelperManager().hideHelper();
					}
				}
			}, 0.3f);
			balloonIntro();
			GameApp.getServices().getGameHelperManager().baloonHelperScheduled = false;
		}
	}

	@Override
	public void process(float delta) {
		// Ticks the recipe building after the shared LTE processing; the null check covers frames
		// before it exists and after deInit.
		super.process(delta);

		if (kansasRecipeBuildingController != null) {
			kansasRecipeBuildingController.process(delta);
		}

	}

	/**
	 * Wipes a day's progress before the next day. Coins are zeroed by adding the negative balance,
	 * so 120 coins becomes addCoins(-120). Mine, mining-building and warehouse data are reset and
	 * the end-day movie plays, after leaving the mine if underground. Every mine area and mining
	 * building is then disposed, and the recipe building's data is recreated.
	 */
	public void resetProgress() {
		GameApp.getLteState().getLteUi().getWarehousePage().reinit();
		addCoins(-1 * lteUserData.coins);

		lteUserData.mineAreasUserData.clear();
		lteUserData.currentMineID = null;
		lteUserData.miningBuildings.clear();
		lteUserData.warehouseUserData.reset();

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
				@Override
				public void run() {
					MovieScriptFactory.createScript("kansas_end_day").startMovie();

				}
			});
		} else {
			MovieScriptFactory.createScript("kansas_end_day").startMovie();
		}

		GameApp.getServices().getGameUI().hideLTEUpGroundBuildingsUI();

		for (LTEMineAreaController mineAreaController: mineAreaControllersMap.values()) {
			// Each area's booster timer is removed before the controller is disposed, so no timer
			// stays keyed to a disposed area.
			if (GameApp.getServices().getTimerManager().contains(mineAreaController.getActiveBoosterTimerKey())) {
				GameApp.getServices().getTimerManager().removeTimer(mineAreaController.getActiveBoosterTimerKey());
			}
			mineAreaController.dispose();
		}
		mineAreaControllersMap.clear();
		GameApp.getServices().getGameUI().removeAllLTEMiningBuildingUI();
		for (LTEMiningBuildingController miningBuildingController: allMiningBuildings) {
			miningBuildingController.dispose();
		}
		allMiningBuildings.clear();
		miningBuildingsMap.clear();
		GameApp.getServices().getHud().setLTEQuestsView();
		// The recipe building controller is kept, but its booster timer is cleared and its data
		// rebuilt.
		if (GameApp.getServices().getTimerManager().contains(kansasRecipeBuildingController.getActiveBoosterTimerKey())) {
			GameApp.getServices().getTimerManager().removeTimer(kansasRecipeBuildingController.getActiveBoosterTimerKey());
		}
		kansasRecipeBuildingController.recreateData();
	}

	/**
	 * Rebuilds the surface for a new day: base building values are reset, the recipe building's
	 * and production page's production speed setters run, the recipe building's renderer and UI
	 * are added again, and the city simulation is initialized again.
	 */
	public void startNewDay() {
		lteBaseBuildingController.resetValues();
		GameApp.getServices().getGameUI().showLTEUpGroundBuildingUI(lteBaseBuildingController.getUi());
		kansasRecipeBuildingController.setProductionSpeed(false);
		GameApp.getLteState().getLteUi().getProductionPage().setProductionSpeed();
		GameApp.getServices().getGameUI().showLTEUpGroundBuildingUI(kansasRecipeBuildingController.getUi());
		GameApp.getServices().getGameScreen().getGameRenderer().addRenderable(kansasRecipeBuildingController.getRenderer());
		((KansasRecipeSmeltingActor) kansasRecipeBuildingController.getRenderer()).setActive(kansasRecipeBuildingController.isInRepairMode());
		// checkTutorial runs 1.5 seconds later, after the new day's scene has been set up.
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				checkTutorial();
			}
		}, 1.5f);
		GameApp.getServices().getNavigationManager().setLteRightLinePosition(kansasRecipeBuildingController.getRenderer().getX() + kansasRecipeBuildingController.getRenderer().getWidth2() + WorldRenderer.referenceWidth / 2);

		GameApp.getLteState().getLteManager().getCitySimulation().init();
	}

	@Override
	protected KansasLTEUserData createEmptyUserData() {
		// New user data gets one recipe building entry under the Kansas id, the same id
		// initRecipeBuilding handles.
		KansasLTEUserData data = new KansasLTEUserData();
		KansasRecipeBuildingUserData recipeBuildingUserData = new KansasRecipeBuildingUserData(kansasRecipeBuildingID);
		data.addRecipeAreaData(kansasRecipeBuildingID, recipeBuildingUserData);
		return data;
	}

	@Override
	protected KansasData getLTEGameData() {
		return (KansasData) GameApp.getLteState().getGameData();
	}

	@Override
	public KansasLTEUserData getLteUserData() {
		return lteUserData;
	}

	@Override
	protected boolean canInitialize() {
		// The event becomes available only once the main-game player reaches the airship level, 6.
		return GameApp.getServices().getPlayerData().getLevel() >= EVENT_AIRSHIP_ARRIVAL_LEVEL;
	}

	public void finishEventAndStartRobotMovie() {
		MovieScriptFactory.createScript("kansas_end_event").startMovie();
	}

	/**
	 * Returns day by specified level
	 * @param level level to check
	 * @return day associated with specified level
	 */
	public int getDayByLevel(int level) {
		// Non-day levels fall back to 0, so level 4 gives 2 but level 5 gives 0; getDay gives the
		// current day instead.
		return levelDayMap.get(level, 0);
	}

	public KansasRecipeBuildingController getKansasRecipeBuildingController() {
		return kansasRecipeBuildingController;
	}

	@Override
	public LTEEvent getLTEEvent() {
		return LTEEvent.KANSAS;
	}

	/**
	 * Speed of the day before: on day 1 the key is 0, which has no entry, so the result is 0; on
	 * day 3 it is 2. The production version below works the same way.
	 */
	public float getMiningAreaPrevSpeed() {
		return miningSpeedMap.get(Math.max(0, getDay() - 1), 0);
	}

	@Override
	public float getMiningAreaSpeed() {
		// Days without an entry fall back to a speed of 1.
		return miningSpeedMap.get(getDay(), 1);
	}

	@Override
	protected String getNotificationText() {
		return "Kansas city event has started and is waiting for you";
	}

	@Override
	protected String getNotificationTitle() {
		return "Kansas city is waiting for you";
	}

	public float getProductionBuildingPrevSpeed() {
		return productionSpeedMap.get(Math.max(0, getDay() - 1), 0);
	}

	@Override
	public float getProductionBuildingSpeed() {
		return productionSpeedMap.get(getDay(), 1);
	}

	public KansasRobotBuildingController getRobotBuildingController() {
		return robotBuildingController;
	}

	@Override
	protected void initializeBaseBuildingController() {
		lteBaseBuildingController = (LTEBaseBuildingController) ControllerFactory.createController("kansas_base_building");
	}

	/**
	 * Checks if specified level is a day level
	 * @param level level to check
	 * @return true if specified level is a day level
	 */
	public boolean isDay(int level) {
		return levelDayMap.containsKey(level);
	}
}
