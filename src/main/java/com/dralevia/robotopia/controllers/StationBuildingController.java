/*
 * Controls the station building: it loads its saved data, builds its renderer and
 * StationLinesPanel, then creates one line controller per configured station line, stacked beneath
 * the building, and adds a panel row for each line. It registers for events and passes level,
 * warehouse, no-ads and timer events on to each line. A click moves navigation into or out of the
 * building depending on the current location mode. setClaim, setProgress and setStart forward a
 * line key to the panel.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.userdata.StationBuildingUserData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.StationLinesPanel;
import com.dralevia.robotopia.utils.ScreenCoords;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import app.city.view.StationBuilding;

public class StationBuildingController extends com.dralevia.robotopia.controllers.BaseController implements IObserver {

	public static final int RENDERING_X = 8550;
	private StationBuildingUserData data;
	private Array<StationLineController> stationLineBuildings;

	/**
	 * The lines are created after init because each one attaches its renderer to this renderer and
	 * adds a row to ui.
	 */
	public StationBuildingController () {
		super();

		data = GameApp.getServices().getPlayerData().getStationBuildingData();

		init();

		GameApp.getServices().setStationBuildingController(this);


		stationLineBuildings = new Array<>();

		for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getStationBuildingStationLinesAmount(); i++) {

			String id = GameApp.getServices().getGameData().getBuildingsData().getStationLineID(i);
			// Each line's saved data is fetched by the configured line ID, so the lines follow the
			// game data's index order.
			TransportLineUserData lineUserData = data.getStationLine(id);
			StationLineController stationLineController = new StationLineController(lineUserData, i);

			stationLineController.getRenderer().setParent(renderer);
			stationLineController.getRenderer().setOffsetY(-1 * (i + 1) * (stationLineController.getRenderer().getHeight2() + 30));
			stationLineController.getRenderer().setOffsetX(200);
			stationLineBuildings.add(stationLineController);
			((StationLinesPanel)ui).addStationLine(i);
		}


		EventManager.getInstance().registerObserver(this);
	}


	private Vector2 uITmpPos;

	/**
	 * Converts world to stage coordinates, then places the panel centred on the renderer with its
	 * top edge at the renderer's bottom y; this runs on every render.
	 */
	private void updateUIPosition () {
		if (ui != null) {
			uITmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2, getRenderer().getY());

			ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
		}
	}

	@Override
	public void clicked () {
		super.clicked();

		// In any location mode other than OUTSIDE or STATION_BUILDING, a click does nothing beyond
		// the base handler.
		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getServices().getNavigationManager().enterStationBuilding();
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getServices().getNavigationManager().exitStationBuilding();
		}
	}

	public float getFloorCameraY (int index) {

		float floorCameraY;

		if (index < stationLineBuildings.size && index >= 0) {
			floorCameraY = stationLineBuildings.get(index).getRenderer().getY() + stationLineBuildings.get(index).getRenderer().getHeight2() / 2f;
		} else {
			floorCameraY = stationLineBuildings.get(0).getRenderer().getY() + stationLineBuildings.get(0).getRenderer().getHeight2() / 2f;
		}

		return floorCameraY;
	}



	@Override
	protected void initRenderer () {
		renderer = new StationBuilding(this) {
			@Override
			public void render (Batch canvas) {
				super.render(canvas);
				updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}



	@Override
	protected void initUI () {
		ui = new StationLinesPanel(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
	}

	/**
	 * Registered without a context, unlike onMaterialChange, which only handles GAME context
	 * events.
	 */
	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			StationLineController controller = getStationLines().get(i);
			controller.onLevelChangeEvent(event.getLevel());
		}
	}

	@EventHandler(context = GameContext.GAME)
	public void onMaterialChange (WarehouseChangeEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			StationLineController controller = getStationLines().get(i);
			controller.onMaterialChange(event.getMaterial(), event.getFinalAmount());
		}
	}

	@EventHandler
	public void onNoAdsOfferPurchase (NoAdsOfferBuyEvent event) {
		for (int i = 0; i < getStationLines().size; i++) {
			StationLineController controller = getStationLines().get(i);
			controller.onNoAdsOfferPurchase();
		}
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		// Every line whose timer key matches is set to claim; getTimerKey must not return null, or
		// equals throws.
		for (int i = 0; i < getStationLines().size; i++) {
			StationLineController controller = getStationLines().get(i);
			if (controller.getTimerKey().equals(event.getTimerKey())) {
				controller.setClaim();
			}
		}
	}


	public void enter () {

		((StationBuilding) renderer).enterInside();
	}

	public void exit () {

		((StationBuilding) renderer).exitInside();
	}

	public StationBuildingUserData getData () {
		return data;
	}

	@Override
	public String getID () {
		return "station_building";
	}

	public Array<StationLineController> getStationLines () {
		return stationLineBuildings;
	}

	public void setClaim (String lineKey) {
		((StationLinesPanel)ui).showClaim(lineKey);
	}

	public void setProgress (String lineKey) {
		((StationLinesPanel)ui).showProgress(lineKey);
	}

	public void setStart (String lineKey) {
		((StationLinesPanel)ui).showReady(lineKey);
	}
}
