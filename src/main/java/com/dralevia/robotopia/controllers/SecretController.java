/*
 * Shared logic for secret buildings with several floors: it holds the floor controllers, the saved
 * building progress, and a SecretPanel that reflects the current floor's state. The constructor
 * runs init and registers for events, and each warehouse change is forwarded to every floor.
 * Progress moves forward through unlockNextFloor, which marks the current floor as full, moves the
 * saved index and saves. Subclasses must set userData and fill floors before most methods are
 * used.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.userdata.SecretBuildingUserData;
import com.dralevia.robotopia.data.userdata.SecretFloorUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.ui.controllers.BunkerFloorView;
import com.dralevia.robotopia.ui.controllers.SecretPanel;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.math.Vector2;

public abstract class SecretController extends BaseController implements IObserver {

	protected Array<BunkerFloorController> floors = new Array<>();
	private Vector2 uITmpPos;
	private BunkerFloorView.BunkerFloorState state;
	protected SecretBuildingUserData userData;


	/**
	 * init runs here, before subclass constructor bodies, so initRenderer and initUI cannot rely
	 * on state the subclass sets later.
	 */
	public SecretController () {
		super();

		init();

		EventManager.getInstance().registerObserver(this);
	}


	/**
	 * Looks up a sprite named after the item ID; any exception during the lookup falls back to the
	 * steel sprite.
	 */
	public static Drawable obtainBunkerItemDrawable (String id) {

		try {
			return SpriteFactory.getDrawable("ui-mat-" + id);
		} catch (Exception e) {
			return SpriteFactory.getDrawable("ui-mat-steel");
		}
	}

	/**
	 * Centres vertically on the floor's renderer; an index out of range falls back to floor 0,
	 * which throws if there are no floors.
	 */
	public float getFloorCameraY (int index) {

		float floorCameraY;

		if (index < floors.size && index >= 0) {
			floorCameraY = floors.get(index).getRenderer().getY() + floors.get(index).getRenderer().getHeight2() / 2f;
		} else {
			floorCameraY = floors.get(0).getRenderer().getY() + floors.get(0).getRenderer().getHeight2() / 2f;
		}

		return floorCameraY;
	}

	@Override
	protected void initUI () {
		ui = new SecretPanel(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
	}

	@EventHandler(context = GameContext.GAME)
	public void onWarehouseChange (WarehouseChangeEvent event) {
		for (BunkerFloorController floor : floors) {
			floor.onWarehouseChange(event);
		}
	}

	public void setState (BunkerFloorView.BunkerFloorState state) {
		this.state = state;
		// The panel's current floor view is refreshed for every state except COMPLETED.
		if (state != BunkerFloorView.BunkerFloorState.COMPLETED) {
			((SecretPanel)ui).updateCurrentFloor();
		}
		switch (state) {
			case COMPLETED:
				((SecretPanel)ui).showCompleted();
				break;
			case PASSIVE:
				((SecretPanel)ui).setPassiveView();
				break;
			case PLACE:
				((SecretPanel)ui).showPlace();
				break;
			case IN_PROGRESS:
				((SecretPanel)ui).showInProgress();
				break;
		}
	}

	/**
	 * Marks the current floor as fully delivered with fresh data. It then either moves the saved
	 * index to the next floor with reset data or, on the last floor, resets the panel, and both
	 * paths save and then force a save.
	 */
	public void unlockNextFloor () {
		int currentFloorIndex = userData.getCurrentFloorIndex();

		BunkerFloorController controller = floors.get(currentFloorIndex);
		SecretFloorUserData dummyCopy = new SecretFloorUserData();
		dummyCopy.itemIndex = getCurrentFloor().getItemCount();
		controller.setUserData(dummyCopy);


		int nextFloorIndex = currentFloorIndex + 1;
		if (nextFloorIndex < floors.size) {
			userData.setCurrentFloor(nextFloorIndex);
			userData.resetFloorData();

			floors.get(nextFloorIndex).setUserData(userData.getCurrentFloorData());
			floors.get(nextFloorIndex).updateState();
		} else {

			((SecretPanel)ui).reset();
		}

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	protected void updateUIPosition () {
		if (ui != null) {
			uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());

			ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
		}
	}

	protected boolean allFloorsCompleted () {
		// True only when the saved index is at or past the last floor and that floor's itemIndex
		// has reached its item count.
		return userData.getCurrentFloorIndex() >= floors.size - 1 && userData.getCurrentFloorData().itemIndex >= getCurrentFloor().getItemCount();
	}

	public BunkerFloorController getCurrentFloor () {
		return floors.get(userData.getCurrentFloorIndex());
	}

	public Array<BunkerFloorController> getFloors () {
		return floors;
	}

	public int getCurrentFloorIndex () {
		return userData.getCurrentFloorIndex();
	}

}
