/*
 * Moves the player's view between the city, building interiors and mine shafts by driving the
 * camera and switching a location mode. Swipes arrive through onGameSwipe, which dispatches on the
 * current LocationMode to per-location up/down helpers; these step currentFloor, clamp it to the
 * location's range and move the camera, and stepping above the top floor calls the matching exit
 * method. Enter methods hide UI, fire EnterBuildingEvent and animate the camera; only when the
 * animation ends do they set the location and, one frame later, run the caller's callback and fire
 * PostEnterBuildingEvent. Exit methods set the location first, fire ExitToCity at once and
 * PostExitToCity after the camera arrives. setLocationMode always resets currentFloor to 0, and
 * moveDisabled gates both swipes and drags while switchGameMode or switchLTEMode runs its overlay.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.DocksBuildingController;
import com.dralevia.robotopia.controllers.HumanSecretController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.events.EnterBuildingEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameModeChangedEvent;
import com.dralevia.robotopia.events.GameSwipeEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.PostEnterBuildingEvent;
import com.dralevia.robotopia.events.UserActionToCity;
import com.dralevia.robotopia.events.firebase.ExitToCity;
import com.dralevia.robotopia.events.firebase.PostExitToCity;
import com.dralevia.robotopia.events.lte.analytics.BackToCityEvent;
import com.dralevia.robotopia.events.lte.analytics.OpenLteEvent;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import app.platform.GameApp;
import app.city.view.AnimatedBuildingActor;
import kansas.scene.LteMineAreaActor;
import com.badlogic.gdx.Gdx;

public class NavigationManager implements IObserver {

	/**
	 * Only grows through the one-argument setter; the two-argument setter with force set can lower
	 * it.
	 */
	private float rightLinePosition;
	/**
	 * Like bottomLinePosition, only stored and returned through accessors; no logic in this class
	 * reads it.
	 */
	private float lteRightLinePosition;
	private float bottomLinePosition;
	/**
	 * Index within the current location: mine segments are clamped to at least 1, while building
	 * floors, docks lines, office labs and station lines start at 0. Every setLocationMode call
	 * resets it to 0, so after entering a mine the first short down swipe goes to segment 1.
	 */
	private int currentFloor;
	/**
	 * Starts OUTSIDE and is changed only through setLocationMode, which also fires
	 * LocationChangeEvent.
	 */
	private LocationMode location = LocationMode.OUTSIDE;
	private GameMode gameMode = GameMode.GAME;
	/**
	 * When true, onGameSwipe and moveByDrag return without doing anything; the mode switches set
	 * it for the length of their overlay.
	 */
	private boolean moveDisabled;

	/**
	 * Registering here lets the shared EventManager deliver fired events to this instance's
	 * handler methods.
	 */
	public NavigationManager () {
		EventManager.getInstance().registerObserver(this);
	}


	/**
	 * A strong swipe jumps straight to the deepest reachable segment; a short swipe steps one
	 * segment, clamped to getLTEMaxAvailableSegmentForMove. Example: currentFloor 3 with a maximum
	 * of 3 becomes 4, is clamped back to 3, and the camera still scrolls to segment 3.
	 */
	private void lteMineMoveDown (boolean longSwipe) {
		if (longSwipe) {
			lteMineMoveToBottom();

		} else {
			currentFloor++;
			if (currentFloor > getLTEMaxAvailableSegmentForMove()) {
				currentFloor = getLTEMaxAvailableSegmentForMove();
			}
			moveToSegment(currentFloor);
		}
	}
	/**
	 * A strong swipe returns to segment 1 and never leaves the mine; only a short swipe from
	 * segment 1 exits.
	 */
	private void lteMineMoveUp (boolean longSwipe) {
		if (longSwipe) {
			currentFloor = 1;
			moveToSegment(currentFloor);
		} else {
			currentFloor--;
			// Going above segment 1 leaves the shaft: currentFloor is set to 1, but
			// exitLTEMineLocation calls setLocationMode, which resets it to 0 anyway.
			if (currentFloor < 1) {
				currentFloor = 1;
				exitLTEMineLocation();
			} else {
				moveToSegment(currentFloor);
			}

		}
	}
	/**
	 * Same stepping as lteMineMoveDown, but the limit comes from the MiningManager through
	 * getMaxAvailableSegmentForMove.
	 */
	private void mineMoveDown (boolean longSwipe) {
		if (longSwipe) {
			mineMoveToBottom();
		} else {
			currentFloor++;
			if (currentFloor > getMaxAvailableSegmentForMove()) {
				currentFloor = getMaxAvailableSegmentForMove();
			}
			moveToSegment(currentFloor);
		}
	}

	private void mineMoveUp (boolean longSwipe) {
		if (longSwipe) {
			currentFloor = 1;
			moveToSegment(currentFloor);
		} else {
			// Example: at segment 1 a short up swipe gives 0, which is below 1, so the player is
			// taken back to the city instead of scrolling.
			currentFloor--;
			if (currentFloor < 1) {
				currentFloor = 1;
				// UserActionToCity is fired before exitMineLocation, so its listeners see the
				// location still set to UNDERGROUND.
				EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
				exitMineLocation();

				// The rate dialog is only queued if the player has not rated yet and the dialog
				// manager's rate trigger reports it is hooked.
				if (!GameApp.getServices().getPlayerData().isRated()
					&& GameApp.getServices().getDialogManager().getRateUsTrigger().isHooked()) {
					// libGDX Timer delays the dialog by one second, so it opens after the exit
					// animation has started rather than in the same frame.
					Timer.instance().scheduleTask(new Timer.Task() {
						@Override
						public void run () {
							GameApp.getServices().getDialogManager().showRateUsDialog();
						}
					}, 1f);
				}

			} else {
				moveToSegment(currentFloor);
			}
		}
	}

	/**
	 * The upper bound is floorsAmount - 1. With zero floors the clamp gives -1 and moveToFloor
	 * then takes its zero-floor branch, which ignores the index.
	 */
	private void moveBaseBuildingDown () {
		currentFloor++;
		if (currentFloor > GameApp.getServices().getBaseBuildingController().getFloorsAmount() - 1) {
			currentFloor = GameApp.getServices().getBaseBuildingController().getFloorsAmount() - 1;
		}
		moveToFloor(currentFloor);
	}

	/**
	 * Stepping above floor 0 fires UserActionToCity and exits the base building; otherwise the
	 * camera moves to the new floor.
	 */
	private void moveBaseBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
			exitBaseBuilding();
		} else {
			moveToFloor(currentFloor);
		}
	}

	/**
	 * The bunker limit is the size of the controller's floor list; moveToBunkerFloor also stores
	 * the index again.
	 */
	private void moveBunkerBuildingDown () {
		currentFloor++;
		if (currentFloor >= GameApp.getServices().getHumanSecretController().getFloors().size) {
			currentFloor = GameApp.getServices().getHumanSecretController().getFloors().size - 1;
		}
		moveToBunkerFloor(currentFloor);
	}

	/**
	 * Unlike the base building and the city mine, leaving the bunker from the top fires no
	 * UserActionToCity event.
	 */
	private void moveBunkerBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			exitHumanSecretBuilding();
		} else {
			moveToBunkerFloor(currentFloor);
		}
	}

	/**
	 * Docks lines use the same clamp-to-size-minus-one rule; moveToDocksLine does not store the
	 * index, so currentFloor must be updated here first.
	 */
	private void moveDocksBuildingDown () {
		currentFloor++;
		if (currentFloor >= GameApp.getServices().getDocksBuildingController().getDocksLines().size) {
			currentFloor = GameApp.getServices().getDocksBuildingController().getDocksLines().size - 1;
		}
		moveToDocksLine(currentFloor);
	}

	private void moveDocksBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			exitDocksBuilding();
		} else {
			moveToDocksLine(currentFloor);
		}
	}

	/**
	 * Office labs are indexed like floors, limited by the size of the controller's lab list.
	 */
	private void moveOfficeBuildingDown () {
		currentFloor++;
		if (currentFloor >= GameApp.getServices().getOfficeController().getOfficeLabs().size) {
			currentFloor = GameApp.getServices().getOfficeController().getOfficeLabs().size - 1;
		}
		moveToOfficeLab(currentFloor);
	}

	/**
	 * Stepping above lab 0 exits to the city through exitOfficeBuilding.
	 */
	private void moveOfficeBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			exitOfficeBuilding();
		} else {
			moveToOfficeLab(currentFloor);
		}
	}

	/**
	 * Station lines are limited by the size of the controller's line list.
	 */
	private void moveStationBuildingDown () {
		currentFloor++;
		if (currentFloor >= GameApp.getServices().getStationBuildingController().getStationLines().size) {
			currentFloor = GameApp.getServices().getStationBuildingController().getStationLines().size - 1;
		}
		moveToStationLine(currentFloor);
	}

	private void moveStationBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			exitStationBuilding();
		} else {
			moveToStationLine(currentFloor);
		}
	}

	/**
	 * Passes a no-op lambda instead of null because enterBaseBuilding(Runnable) runs the callback
	 * without a null check.
	 */
	public void enterBaseBuilding () {
		this.enterBaseBuilding(() -> {
		});
	}

	/**
	 * This and the other no-argument enter and exit overloads below pass null; each of their
	 * Runnable versions checks for null before running it.
	 */
	public void enterBaseMineLocation () {
		this.enterBaseMineLocation(null);
	}

	public void enterDocksBuilding () {
		this.enterDocksBuilding(null);
	}

	public void enterHumanSecret () {
		this.enterHumanSecret(null);
	}

	public void enterLTEBaseMineLocation () {
		this.enterLTEBaseMineLocation(null);
	}

	public void enterLTEMineLocation () {
		this.enterLTEMineLocation(null);
	}

	public void enterMineLocation () {
		this.enterMineLocation(null);
	}

	public void enterOfficeBuilding () {
		this.enterOfficeBuilding(null);
	}

	public void enterStationBuilding () {
		this.enterStationBuilding(null);
	}

	public void exitBaseBuilding () {
		this.exitBaseBuilding(null);
	}

	public void exitDocksBuilding () {
		this.exitDocksBuilding(null);
	}

	public void exitHumanSecretBuilding () {
		this.exitHumanSecretBuilding(null);
	}

	public void exitLTEMineLocation () {
		this.exitLTEMineLocation(null);
	}

	public void exitMineLocation () {
		this.exitMineLocation(null);
	}

	public void exitOfficeBuilding () {
		this.exitOfficeBuilding(null);
	}

	public void exitStationBuilding () {
		this.exitStationBuilding(null);
	}

	/**
	 * Returns the smaller of the temporary mine controller's current segment and its depth.
	 * Example: current segment 12 with depth 10 gives 10; current segment 4 with depth 10 gives 4.
	 */
	public int getLTEMaxAvailableSegmentForMove () {

		int availableSegmentsFromMining = GameApp.getLteState().getLteManager().getTemporaryMineController().getCurrentSegment();
		if (availableSegmentsFromMining > GameApp.getLteState()
			.getLteManager()
			.getTemporaryMineController()
			.getMineDepth()) {
			return GameApp.getLteState().getLteManager().getTemporaryMineController().getMineDepth();
		}
		return availableSegmentsFromMining;
	}

	/**
	 * Same minimum as the LTE version, read from the city MiningManager. Example: segment 7, depth
	 * 5 gives 5.
	 */
	public int getMaxAvailableSegmentForMove () {

		int availableSegmentsFromMining = GameApp.getServices().getMiningManager().getCurrentSegment();
		if (availableSegmentsFromMining > GameApp.getServices().getMiningManager().getMineDepth()) {
			return GameApp.getServices().getMiningManager().getMineDepth();
		}
		return availableSegmentsFromMining;
	}

	/**
	 * Passes null; every exit method that goUp can call checks the callback for null.
	 */
	public boolean goUp () {
		return this.goUp(null);
	}

	/**
	 * Jumps to the deepest reachable segment in one step, storing it so the next short swipe steps
	 * from there.
	 */
	public void lteMineMoveToBottom () {
		currentFloor = getLTEMaxAvailableSegmentForMove();
		moveToSegment(currentFloor);
	}

	public void mineMoveToBottom () {
		currentFloor = getMaxAvailableSegmentForMove();
		moveToSegment(currentFloor);
	}

	/**
	 * Dragging pans the camera but leaves currentFloor unchanged, so the next swipe steps from the
	 * last index set by a swipe or moveTo call.
	 */
	public void moveByDrag (float x, float y) {
		if (!moveDisabled) {
			GameApp.getServices().getCameraController().updateCameraPan(x, y);
		}
	}

	/**
	 * Stores the floor and moves the camera, without the zero-floor branch that moveToFloor has.
	 */
	public void moveToBaseBuildingFloor (int floor) {
		currentFloor = floor;
		float cameraY = GameApp.getServices().getBaseBuildingController().getFloorCameraY(currentFloor);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	/**
	 * Stores the index first, so swipes that follow step from this bunker floor.
	 */
	public void moveToBunkerFloor (int floor) {
		currentFloor = floor;
		float cameraY = GameApp.getServices().getHumanSecretController().getFloorCameraY(floor);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	/**
	 * Only moves the camera; callers are responsible for keeping currentFloor equal to line.
	 */
	public void moveToDocksLine (int line) {
		float cameraY = GameApp.getServices().getDocksBuildingController().getFloorCameraY(line);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	/**
	 * Does not store floor. When the base building has no floors, the camera aims below the
	 * building renderer instead: Y = renderer Y - viewportHeight / 7 * 0.4. Example: renderer Y
	 * 1000, viewport height 700 gives 1000 - 40 = 960.
	 */
	public void moveToFloor (int floor) {
		if (GameApp.getServices().getBaseBuildingController().getFloorsAmount() == 0) {
			float cameraY = GameApp.getServices().getBaseBuildingController().getRenderer().getY()
				- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.4f;
			GameApp.getServices().getCameraController().moveToY(cameraY);
			return;
		}
		float cameraY = GameApp.getServices().getBaseBuildingController().getFloorCameraY(floor);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	/**
	 * Only moves the camera; currentFloor is kept by the office swipe helpers.
	 */
	public void moveToOfficeLab (int floor) {
		float cameraY = GameApp.getServices().getOfficeController().getFloorCameraY(floor);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	/**
	 * Supplies an empty Runnable because the two-argument moveToSegment calls callback.run()
	 * unconditionally.
	 */
	public void moveToSegment (int segment) {
		moveToSegment(segment, new Runnable() {
			@Override
			public void run () {

			}
		});
	}

	/**
	 * Only moves the camera; currentFloor is kept by the station swipe helpers.
	 */
	public void moveToStationLine (int line) {
		float cameraY = GameApp.getServices().getStationBuildingController().getFloorCameraY(line);
		GameApp.getServices().getCameraController().moveToY(cameraY);
	}

	@EventHandler
	public void onGameSwipe (GameSwipeEvent event) {
		if (moveDisabled) {
			return;
		}

		if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
			return;
		}

		// swipe type 1 moves up, 0 moves down
		if (event.getSwipeType() == 1) {
			if (getLocationMode() == LocationMode.UNDERGROUND) {
				mineMoveUp(event.isStrongSwipe());
			}
			else if (getLocationMode() == LocationMode.BASE_BUILDING) {
				moveBaseBuildingUp();

			}
			else if (getLocationMode() == LocationMode.OFFICE_BUILDING) {
				moveOfficeBuildingUp();

			}
			else if (getLocationMode() == LocationMode.STATION_BUILDING) {
				moveStationBuildingUp();

			}
			else if (getLocationMode() == LocationMode.HUMAN_SECRET) {
				moveBunkerBuildingUp();

			}
			else if (getLocationMode() == LocationMode.LTE_UNDERGROUND) {
				lteMineMoveUp(event.isStrongSwipe());

			}
			else if (getLocationMode() == LocationMode.DOCKS_BUILDING) {
				moveDocksBuildingUp();
			}
		}
		else if (event.getSwipeType() == 0) {
			if (getLocationMode() == LocationMode.UNDERGROUND) {
				mineMoveDown(event.isStrongSwipe());

			}
			else if (getLocationMode() == LocationMode.BASE_BUILDING) {
				moveBaseBuildingDown();

			}
			else if (getLocationMode() == LocationMode.OFFICE_BUILDING) {
				moveOfficeBuildingDown();

			}
			else if (getLocationMode() == LocationMode.STATION_BUILDING) {
				moveStationBuildingDown();

			}
			else if (getLocationMode() == LocationMode.HUMAN_SECRET) {
				moveBunkerBuildingDown();

			}
			else if (getLocationMode() == LocationMode.LTE_UNDERGROUND) {
				lteMineMoveDown(event.isStrongSwipe());

			}
			else if (getLocationMode() == LocationMode.DOCKS_BUILDING) {
				moveDocksBuildingDown();
			}
		}
	}

	/**
	 * Order: store the mode, update the HUD, fire GameModeChangedEvent, then the mode-specific
	 * event and UI. Any mode value other than LTE and GAME gets only the HUD update and
	 * GameModeChangedEvent.
	 */
	public void setGameMode (GameMode newMode) {
		this.gameMode = newMode;
		GameApp.getServices().getHud().updateUiChangeables(newMode);

		GameModeChangedEvent gameModeChangedEvent = EventManager.getInstance().obtainEvent(GameModeChangedEvent.class);
		gameModeChangedEvent.setGameMode(newMode);
		EventManager.getInstance().fireEvent(gameModeChangedEvent);

		switch (newMode) {
		case LTE:
			OpenLteEvent openLteEvent = EventManager.getInstance().obtainEvent(OpenLteEvent.class);
			EventManager.getInstance().fireEvent(openLteEvent);

			GameApp.getServices().getGameScreen().getUiStage().showLteUi();
			break;
		case GAME:
			BackToCityEvent backToCityEvent = EventManager.getInstance().obtainEvent(BackToCityEvent.class);
			EventManager.getInstance().fireEvent(backToCityEvent);

			// The city game UI is shown only from player level 11 upward; below that only
			// BackToCityEvent fires.
			if (GameApp.getServices().getPlayerData().getLevel() >= 11) {
				GameApp.getServices().getGameScreen().getUiStage().showGameUi();
			}
			break;
		}
	}

	/**
	 * currentFloor is reset before the event fires, so listeners already see floor 0 for the new
	 * location.
	 */
	public void setLocationMode (LocationMode newMode) {
		currentFloor = 0;
		LocationChangeEvent locationChangeEvent = EventManager.getInstance().obtainEvent(LocationChangeEvent.class);
		// The previous location must be read before the field is overwritten, otherwise the event
		// would carry the new mode as both values.
		locationChangeEvent.setPrevLocation(this.location);
		this.location = newMode;
		locationChangeEvent.setLocation(location);

		EventManager.getInstance().fireEvent(locationChangeEvent);
	}

	/**
	 * Only accepts larger values. Example: stored 500, passing 300 keeps 500, passing 700 stores
	 * 700.
	 */
	public void setRightLinePosition (float rightLinePosition) {
		setRightLinePosition(rightLinePosition, false);
	}

	public void act (float delta) {

	}

	/**
	 * The callback is run without a null check, so callers must pass a Runnable. Sequence: hide
	 * city UI, fire EnterBuildingEvent, start the camera animation, call enter() on the controller
	 * at once, and switch location only when the animation ends. Until then the location is still
	 * the old one, so swipes from OUTSIDE during the animation do nothing.
	 */
	public void enterBaseBuilding (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		BaseBuildingController baseBuildingController = GameApp.getServices().getBaseBuildingController();

		// Scales 79.5 by the ratio of camera viewport width to UI world width. Example: camera
		// width 1080 and UI width 540 give a ratio of 2 and a difference of 159, so x = renderer X
		// + 100 - 159 + 270 = renderer X + 211.
		float difference = 79.5f * (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float x = baseBuildingController.getRenderer().getX() + 100 - difference
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.5f;

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(baseBuildingController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getServices().getCameraController().animateTo(x, baseBuildingController.getRenderer().getY()
			- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.5f, 0.5f, 0.2f, () -> {
			setLocationMode(LocationMode.BASE_BUILDING);

			// Deferring with Gdx.app.postRunnable runs the callback and PostEnterBuildingEvent on
			// a later frame, after LocationChangeEvent listeners have handled BASE_BUILDING.
			Gdx.app.postRunnable(() -> {
				callback.run();

				PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
					.obtainEvent(PostEnterBuildingEvent.class);
				postEnterBuildingEvent.setBuildingID(baseBuildingController.getID());
				EventManager.getInstance().fireEvent(postEnterBuildingEvent);
			});
		});

		baseBuildingController.enter();
	}

	/**
	 * Makes the services' mine controller the active mine area controller before anything else,
	 * then follows the same enter sequence, landing in UNDERGROUND.
	 */
	public void enterBaseMineLocation (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		MineAreaController mineController = GameApp.getServices().getMineController();

		GameApp.getServices().setActiveMineAreaController(mineController);

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(mineController.getMineConfigData().getId());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		// Here the UI offset is 159 scaled by the width ratio and then by 0.45. Example with ratio
		// 2: difference 318, x = renderer X - 143.1 + 1080 / 2 * 0.45 = renderer X + 99.9.
		float difference = (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth() * 159);

		float x = mineController.getRenderer().getX() - difference * 0.45f
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.45f;
		GameApp.getServices().getCameraController().animateTo(x, mineController.getRenderer().getY()
			- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.45f, 0.45f, 0.2f, new Runnable() {
			@Override
			public void run () {
				setLocationMode(LocationMode.UNDERGROUND);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						if (callback != null) {
							callback.run();
						}

						PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
							.obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(mineController.getMineConfigData().getId());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);

					}
				});

			}
		});

		((AnimatedBuildingActor)mineController.getRenderer()).setMiningMode();
	}

	public void enterDocksBuilding (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		DocksBuildingController docksBuildingController = GameApp.getServices().getDocksBuildingController();

		float difference = 79.5f * (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float x = docksBuildingController.getRenderer().getX() + 100 - difference
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.5f;

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(docksBuildingController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getServices().getCameraController().animateTo(x, docksBuildingController.getFloorCameraY(0), 0.5f, 0.2f,
			new Runnable() {
				@Override
				public void run () {
					setLocationMode(LocationMode.DOCKS_BUILDING);

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (callback != null) {
								callback.run();
							}

							PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
								.obtainEvent(PostEnterBuildingEvent.class);
							postEnterBuildingEvent.setBuildingID(docksBuildingController.getID());
							EventManager.getInstance().fireEvent(postEnterBuildingEvent);

						}
					});
				}
			});

		docksBuildingController.enter();
	}

	/**
	 * Same sequence as the docks, without the +100 x offset, landing on bunker floor 0.
	 */
	public void enterHumanSecret (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		HumanSecretController humanSecretController = GameApp.getServices().getHumanSecretController();

		float difference = 79.5f * (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float x = humanSecretController.getRenderer().getX() - difference
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.5f;

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(humanSecretController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getServices().getCameraController().animateTo(x, humanSecretController.getFloorCameraY(0), 0.5f, 0.2f,
			new Runnable() {
				@Override
				public void run () {
					setLocationMode(LocationMode.HUMAN_SECRET);

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (callback != null) {
								callback.run();
							}

							PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
								.obtainEvent(PostEnterBuildingEvent.class);
							postEnterBuildingEvent.setBuildingID(humanSecretController.getID());
							EventManager.getInstance().fireEvent(postEnterBuildingEvent);

						}
					});
				}
			});

		humanSecretController.enter();
	}

	public void enterHumanSecretAndScrollToCurrentFloor () {
		// The callback runs after setLocationMode has reset currentFloor to 0, and
		// moveToBunkerFloor then overwrites it with the controller's current floor index, so the
		// camera and index both end on that floor.
		this.enterHumanSecret(() -> moveToBunkerFloor(GameApp.getServices().getHumanSecretController().getCurrentFloorIndex()));
	}

	/**
	 * Stores the base mine as the LTE manager's temporary mine controller;
	 * getLTEMaxAvailableSegmentForMove, enterLTEMineLocation and exitLTEMineLocation all read that
	 * same controller, so this must happen before entering.
	 */
	public void enterLTEBaseMineLocation (Runnable callback) {
		GameApp.getServices().getGameUI().hideLTEUpGroundBuildingsUI();
		LTEMineAreaController mineController = GameApp.getLteState().getLteManager().getBaseMineController();

		GameApp.getLteState().getLteManager().setTemporaryMineController(mineController);


		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(mineController.getMineConfigData().getId());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		float difference = (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth() * 159);

		float x = mineController.getRenderer().getX() - difference * 0.45f
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.45f;
		GameApp.getServices().getCameraController().animateTo(x, mineController.getRenderer().getY()
			- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.45f, 0.45f, 0.2f, new Runnable() {
			@Override
			public void run () {
				setLocationMode(LocationMode.LTE_UNDERGROUND);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						if (callback != null) {
							callback.run();
						}
						PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
							.obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(mineController.getMineConfigData().getId());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);
					}
				});

			}
		});

		((LteMineAreaActor)mineController.getRenderer()).setMiningMode();
	}

	/**
	 * Enters whatever mine is currently stored as the temporary mine controller; that controller
	 * must already be set, for example by enterLTEBaseMineLocation.
	 */
	public void enterLTEMineLocation (Runnable callback) {
		GameApp.getServices().getGameUI().hideLTEUpGroundBuildingsUI();
		LTEMineAreaController mineController = GameApp.getLteState().getLteManager()
			.getTemporaryMineController();


		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(mineController.getMineConfigData().getId());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		float difference = (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth() * 159);

		float x = mineController.getRenderer().getX() - difference * 0.45f
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.45f;
		GameApp.getServices().getCameraController().animateTo(x, mineController.getRenderer().getY()
			- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.45f, 0.45f, 0.2f, new Runnable() {
			@Override
			public void run () {
				setLocationMode(LocationMode.LTE_UNDERGROUND);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						if (callback != null) {
							callback.run();
						}
						PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
							.obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(mineController.getMineConfigData().getId());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);

					}
				});

			}
		});

		((LteMineAreaActor)mineController.getRenderer()).setMiningMode();
	}

	/**
	 * Uses the MiningManager as the mine controller, the same object exitMineLocation and
	 * getMaxAvailableSegmentForMove read; unlike enterBaseMineLocation it does not change the
	 * active mine area controller.
	 */
	public void enterMineLocation (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		MineAreaController mineController = GameApp.getServices().getMiningManager();


		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(mineController.getMineConfigData().getId());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		float difference = (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth() * 159);

		float x = mineController.getRenderer().getX() - difference * 0.45f
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.45f;
		GameApp.getServices().getCameraController().animateTo(x, mineController.getRenderer().getY()
			- GameApp.getServices().getCameraController().getCamera().viewportHeight / 7 * 0.45f, 0.45f, 0.2f, new Runnable() {
			@Override
			public void run () {
				setLocationMode(LocationMode.UNDERGROUND);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						if (callback != null) {
							callback.run();
						}

						PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
							.obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(mineController.getMineConfigData().getId());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);

					}
				});

			}
		});
		((AnimatedBuildingActor)mineController.getRenderer()).setMiningMode();
	}

	/**
	 * Same sequence as the bunker, landing on office lab 0.
	 */
	public void enterOfficeBuilding (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		OfficeBuildingController officeBuildingController = GameApp.getServices().getOfficeController();

		float difference = 79.5f * (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float x = officeBuildingController.getRenderer().getX() - difference
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.5f;

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(officeBuildingController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getServices().getCameraController().animateTo(x, officeBuildingController.getFloorCameraY(0), 0.5f, 0.2f,
			new Runnable() {
				@Override
				public void run () {
					setLocationMode(LocationMode.OFFICE_BUILDING);

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (callback != null) {
								callback.run();
							}

							PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
								.obtainEvent(PostEnterBuildingEvent.class);
							postEnterBuildingEvent.setBuildingID(officeBuildingController.getID());
							EventManager.getInstance().fireEvent(postEnterBuildingEvent);

						}
					});

				}
			});

		officeBuildingController.enter();
	}

	public void enterStationBuilding (Runnable callback) {
		GameApp.getServices().getGameUI().hideUpgroundControllerUI();
		StationBuildingController stationBuildingController = GameApp.getServices().getStationBuildingController();

		float difference = 79.5f * (GameApp.getServices().getCameraController().getCamera().viewportWidth
			/ GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float x = stationBuildingController.getRenderer().getX() + 200 - difference
			+ GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 0.5f;

		EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(stationBuildingController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getServices().getCameraController().animateTo(x, stationBuildingController.getFloorCameraY(0), 0.5f, 0.2f,
			new Runnable() {
				@Override
				public void run () {
					setLocationMode(LocationMode.STATION_BUILDING);

					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run () {
							if (callback != null) {
								callback.run();
							}

							PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance()
								.obtainEvent(PostEnterBuildingEvent.class);
							postEnterBuildingEvent.setBuildingID(stationBuildingController.getID());
							EventManager.getInstance().fireEvent(postEnterBuildingEvent);

						}
					});

				}
			});

		stationBuildingController.enter();
	}

	/**
	 * The location is set to OUTSIDE before the camera moves, so swipes during the return are
	 * ignored. ExitToCity fires synchronously at the end of this method, while the callback and
	 * PostExitToCity wait for the camera to reach (0, 0).
	 */
	public void exitBaseBuilding (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);

		BaseBuildingController baseBuildingController = GameApp.getServices().getBaseBuildingController();

		GameApp.getServices().getCameraController().getViewport().getWorldWidth();
		GameApp.getServices().getCameraController()
			.animateTo(0, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		baseBuildingController.exit();

		EventManager.quickFire(ExitToCity.class);
	}

	/**
	 * Returns the camera to the docks renderer's x at height 0, with the same event order as
	 * exitBaseBuilding.
	 */
	public void exitDocksBuilding (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);

		DocksBuildingController docksBuildingController = GameApp.getServices().getDocksBuildingController();

		float x = docksBuildingController.getRenderer().getX();

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		docksBuildingController.exit();

		EventManager.quickFire(ExitToCity.class);

	}

	public void exitHumanSecretBuilding (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);

		HumanSecretController humanSecretController = GameApp.getServices().getHumanSecretController();

		// Example: renderer X 2000, getWidth2() 300, viewport width 1080 gives x = 2000 + 300 +
		// 400 - 540 = 2160.
		float x = humanSecretController.getRenderer().getX() + humanSecretController.getRenderer().getWidth2() + 400 - GameApp
			.getServices()
			.getCameraController()
			.getCamera().viewportWidth / 2 * 1;

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		humanSecretController.exit();

		EventManager.quickFire(ExitToCity.class);
	}

	/**
	 * Switches to LTE_OUTSIDE and fires neither ExitToCity nor PostExitToCity; the callback runs
	 * when the camera arrives.
	 */
	public void exitLTEMineLocation (Runnable callback) {
		setLocationMode(LocationMode.LTE_OUTSIDE);
		BaseController mineController = GameApp.getLteState().getLteManager().getTemporaryMineController();

		float x = mineController.getRenderer().getX();
		// Renderers in the left half of the world snap the camera to x = 0. Example: world width
		// 2000 and renderer X 800 gives 0; renderer X 1500 keeps 1500.
		if (x < GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
			x = 0;
		}

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}
				}
			});

		((LteMineAreaActor)mineController.getRenderer()).setBaseMode();
	}

	/**
	 * Same snapping rule as exitLTEMineLocation, but switches to OUTSIDE, fires the city exit
	 * events and puts the mine renderer back in base mode.
	 */
	public void exitMineLocation (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);
		BaseController mineController = GameApp.getServices().getMiningManager();

		float x = mineController.getRenderer().getX();

		if (x < GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
			x = 0;
		}

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		((AnimatedBuildingActor)mineController.getRenderer()).setBaseMode();

		EventManager.quickFire(ExitToCity.class);
	}

	/**
	 * Uses the same x formula as exitHumanSecretBuilding, based on the office renderer.
	 */
	public void exitOfficeBuilding (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);

		OfficeBuildingController officeBuildingController = GameApp.getServices().getOfficeController();

		float x = officeBuildingController.getRenderer().getX() + officeBuildingController.getRenderer()
			.getWidth2() + 400 - GameApp.getServices().getCameraController().getCamera().viewportWidth / 2 * 1;

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		officeBuildingController.exit();

		EventManager.quickFire(ExitToCity.class);
	}

	/**
	 * Returns the camera to the station renderer's x at height 0.
	 */
	public void exitStationBuilding (Runnable callback) {
		setLocationMode(LocationMode.OUTSIDE);

		StationBuildingController stationBuildingController = GameApp.getServices().getStationBuildingController();

		float x = stationBuildingController.getRenderer().getX();

		GameApp.getServices().getCameraController()
			.animateTo(x, 0, 1f, 0.2f, new Runnable() {
				@Override
				public void run () {
					if (callback != null) {
						callback.run();
					}

					EventManager.quickFire(PostExitToCity.class);

				}
			});

		stationBuildingController.exit();

		EventManager.quickFire(ExitToCity.class);
	}

	/** @return true if the user was moved up out of the current location */
	public boolean goUp (Runnable callback) {
		// Returns false for OUTSIDE, LTE_OUTSIDE and LTE_UNDERGROUND without running the callback,
		// so callers must do their follow-up themselves in that case, as switchLTEMode does.
		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.UNDERGROUND) {
			GameApp.getServices().getNavigationManager().exitMineLocation(callback);
			return true;
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.OFFICE_BUILDING) {
			GameApp.getServices().getNavigationManager().exitOfficeBuilding(callback);
			return true;
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.HUMAN_SECRET) {
			GameApp.getServices().getNavigationManager().exitHumanSecretBuilding(callback);
			return true;
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.STATION_BUILDING) {
			GameApp.getServices().getNavigationManager().exitStationBuilding(callback);
			return true;
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.BASE_BUILDING) {
			GameApp.getServices().getNavigationManager().exitBaseBuilding(callback);
			return true;
		}

		if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.DOCKS_BUILDING) {
			GameApp.getServices().getNavigationManager().exitDocksBuilding(callback);
			return true;
		}

		return false;

	}

	/**
	 * Mine segments scroll with scrollToY, while buildings use moveToY. The callback must be
	 * non-null because it is run without a check once scrolling ends.
	 */
	public void moveToSegment (int segment, final Runnable callback) {
		currentFloor = segment;
		float cameraY = getSegmentCameraY(segment);
		GameApp.getServices().getCameraController().scrollToY(cameraY, new Runnable() {
			@Override
			public void run () {
				callback.run();
			}
		});
	}

	public void setRightLinePosition (float rightLinePosition, boolean force) {
		// With force set, any value replaces the stored one, including a smaller one.
		if (rightLinePosition > this.rightLinePosition || force) {
			this.rightLinePosition = rightLinePosition;
		}
	}

	/**
	 * Opens the shop at its manager cards (the "get more" button of a manager upgrade).
	 */
	public void openShop () {
		GameApp.getServices().getMenu().openShopCards();
	}

	/**
	 * Opens the smelting page of the building menu, where smeltable materials are produced.
	 */
	public void navigateToSmelting () {
		GameApp.getServices().getMenu().openSmeltingPage();
	}

	/**
	 * Opens the crafting page of the building menu, where craftable materials are produced.
	 */
	public void navigateToCrafting () {
		GameApp.getServices().getMenu().openCraftingPage();
	}

	/**
	 * Supplies an empty Runnable because the overlay's onComplete runs finishCallback without a
	 * null check.
	 */
	public void switchGameMode () {
		this.switchGameMode(() -> {
		});
	}

	/**
	 * Locks input before the overlay: ends any ongoing helper, disables movement and the camera,
	 * and disables clickables and UI elements. All of this is undone in onPeak on both paths.
	 */
	public void switchLTEMode () {
		if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != null) {
			GameApp.getServices().getGameHelperManager().getOngoingHelper().dispose();
		}
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getInteractionManager().disableAllClickables();
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getGameHelperManager().setCharacter("lte-sheriff-tutorial-guy");

		// Only onPeak does work here; the other overlay callbacks are empty.
		GameApp.getServices().getEffectsManager().showOverlay(0.4f, 0.5f, 0.15f, new EffectsManager.FadeCallback() {
			@Override
			public void onShow () {

			}

			@Override
			public void onComplete () {

			}

			@Override
			public void onPeak () {
				// If the player is inside a city location, the restore waits for the exit
				// animation, so input stays locked while the camera travels. Example from
				// BASE_BUILDING: the exit fires a LocationChangeEvent to OUTSIDE, then the
				// callback fires another from OUTSIDE to LTE_OUTSIDE.
				if (goUp(new Runnable() {
					@Override
					public void run () {
						GameApp.getServices().getInteractionManager().enableAllClickables();
						GameApp.getServices().getInteractionManager().enableAllUIElements();
						GameApp.getServices().getNavigationManager().setMoveDisabled(false);
						GameApp.getServices().getCameraController().unlockCamera();

						GameApp.getServices().getCameraController().setPosition(0, 0);
						// setGameMode comes before setLocationMode, so GameModeChangedEvent is
						// fired before the LocationChangeEvent to LTE_OUTSIDE.
						setGameMode(GameMode.LTE);
						setLocationMode(LocationMode.LTE_OUTSIDE);
						GameApp.getServices().getGameScreen().getUiStage().showLteUi();
					}
				})) {

				} else {
					// goUp returned false, so no animation is pending and the same restore runs
					// straight away.
					GameApp.getServices().getInteractionManager().enableAllClickables();
					GameApp.getServices().getInteractionManager().enableAllUIElements();
					GameApp.getServices().getNavigationManager().setMoveDisabled(false);
					GameApp.getServices().getCameraController().unlockCamera();

					GameApp.getServices().getCameraController().setPosition(0, 0);
					setGameMode(GameMode.LTE);
					setLocationMode(LocationMode.LTE_OUTSIDE);
					GameApp.getServices().getGameScreen().getUiStage().showLteUi();
				}
			}

			@Override
			public void onHoldComplete () {

			}
		});
	}

	/**
	 * Mirrors switchLTEMode in the other direction. finishCallback runs from onComplete, after
	 * onPeak, and must not be null.
	 */
	public void switchGameMode (Runnable finishCallback) {
		if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != null) {
			GameApp.getServices().getGameHelperManager().getOngoingHelper().dispose();
		}
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getInteractionManager().disableAllClickables();
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getGameHelperManager().setCharacter("tutorial-guy");

		GameApp.getServices().getEffectsManager().showOverlay(0.4f, 0.5f, 0.15f, new EffectsManager.FadeCallback() {
			@Override
			public void onShow () {

			}

			@Override
			public void onComplete () {
				finishCallback.run();
			}

			@Override
			public void onPeak () {
				// From an LTE mine shaft the camera first animates out, and the restore runs in
				// the exit's callback; any other location is restored immediately.
				if (GameApp.getServices().getNavigationManager().getLocationMode() == LocationMode.LTE_UNDERGROUND) {
					GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
						@Override
						public void run () {
							GameApp.getServices().getCameraController().setPosition(0, 0);
							GameApp.getServices().getInteractionManager().enableAllClickables();
							GameApp.getServices().getInteractionManager().enableAllUIElements();
							GameApp.getServices().getNavigationManager().setMoveDisabled(false);
							GameApp.getServices().getCameraController().unlockCamera();

							setGameMode(GameMode.GAME);
							setLocationMode(LocationMode.OUTSIDE);
							GameApp.getServices().getGameScreen().getUiStage().showGameUi();
						}
					});
				} else {
					GameApp.getServices().getInteractionManager().enableAllClickables();
					GameApp.getServices().getInteractionManager().enableAllUIElements();
					GameApp.getServices().getNavigationManager().setMoveDisabled(false);
					GameApp.getServices().getCameraController().unlockCamera();
					GameApp.getServices().getCameraController().setPosition(0, 0);
					setGameMode(GameMode.GAME);
					setLocationMode(LocationMode.OUTSIDE);
					GameApp.getServices().getGameScreen().getUiStage().showGameUi();
				}
			}

			@Override
			public void onHoldComplete () {

			}
		});
	}

	public float getBottomLinePosition () {
		return bottomLinePosition;
	}

	public int getCurrentFloor () {
		return currentFloor;
	}

	public GameMode getGameMode () {
		return gameMode;
	}

	public LocationMode getLocationMode () {
		return location;
	}

	public float getLteRightLinePosition () {
		return lteRightLinePosition;
	}

	public float getRightLinePosition () {
		return rightLinePosition;
	}

	/**
	 * Each segment lowers the target by 210 from the ground level, plus 105. Example: ground level
	 * 1000 and segment 3 give 1000 - 630 + 105 = 475.
	 */
	public float getSegmentCameraY (int segment) {
		return (GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() - segment * 210) + 105;
	}

	public boolean isMoveDisabled () {
		return moveDisabled;
	}

	public void setBottomLinePosition (float bottomLinePosition) {
		this.bottomLinePosition = bottomLinePosition;
	}

	/**
	 * Not clamped; the next swipe steps from whatever value is stored here.
	 */
	public void setCurrentFloor (int currentFloor) {
		this.currentFloor = currentFloor;
	}

	public void setLteRightLinePosition (float lteRightLinePosition) {
		this.lteRightLinePosition = lteRightLinePosition;
	}

	public void setMoveDisabled (boolean moveDisabled) {
		this.moveDisabled = moveDisabled;
	}

	/**
	 * Every mode except OUTSIDE and LTE_OUTSIDE has an up/down pair in onGameSwipe; goUp can leave
	 * UNDERGROUND and the five city buildings.
	 */
	public enum LocationMode {
		BASE_BUILDING, HUMAN_SECRET, DOCKS_BUILDING, LTE_OUTSIDE, LTE_UNDERGROUND, OFFICE_BUILDING,
		OUTSIDE, STATION_BUILDING, UNDERGROUND
	}
}
