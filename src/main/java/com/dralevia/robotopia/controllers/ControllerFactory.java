/*
 * Maps a model name string to a new building controller, and a minigame name to a new TelroNor
 * building. Names are checked with exact equals in a fixed order: the fixed building names come
 * first, then regular mine area IDs, then LTE mine area IDs. An unknown name yields null, so
 * callers must handle that. Both mine checks read game data through GameApp on every call.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.lte.kansas.controllers.KansasBaseBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import app.platform.GameApp;
import app.telronor.BuffetBuilding;
import app.telronor.CasinoBuilding;
import app.telronor.CinemaBuilding;
import app.telronor.TelroNor;
import app.telronor.KaraokeBuilding;
import app.telronor.MoneyLaundryBuilding;
import app.telronor.StockMarketBuilding;

public class ControllerFactory {

	/**
	 * A null modelName throws NullPointerException at the first equals, because the name is the
	 * receiver of the call.
	 */
	public static BaseController createController(String modelName) {
		if (modelName.equals("base_building")) {
			return new BaseBuildingController();
		}
		if (modelName.equals("smelting_building")) {
			return new SmeltingBuildingController();
		}
		if (modelName.equals("crafting_building")) {
			return new CraftingBuildingController();
		}
		if (modelName.equals("office_building")) {
			return new OfficeBuildingController();
		}
		if (modelName.equals("human_secret_building")) {
			return new HumanSecretController();
		}
		if (modelName.equals("robot_secret_building")) {
			return new RobotSecretController();
		}
		if (modelName.equals("station_building")) {
			return new StationBuildingController();
		}
		if (modelName.equals("docks_building")) {
			return new DocksBuildingController();
		}
		if (modelName.equals("makery_building")) {
			return new MakeryBuildingController();
		}

		if (modelName.equals("kansas_base_building")) {
			return new KansasBaseBuildingController();
		}
		if (modelName.equals("kansas_recipe_building")) {
			return new KansasRecipeBuildingController();
		}
		if (modelName.equals("kansas_robot_building")) {
			return new KansasRobotBuildingController();
		}


		// Regular mine areas are checked before LTE ones, so an ID that appears in both lists gets
		// a MineAreaController.
		if (isMineArea(modelName))
			return new MineAreaController(modelName);

		if (isLteMineArea(modelName))
			return new LTEMineAreaController(modelName);

		return null;
	}

	/**
	 * Returns null for any name other than the six listed, and a null name throws at the first
	 * equals.
	 */
	public static TelroNor createMiniGame(String minigameName) {
		if (minigameName.equals("buffet")) {
			return new BuffetBuilding();
		}
		if (minigameName.equals("karaoke")) {
			return new KaraokeBuilding();
		}
		if (minigameName.equals("cinema")) {
			return new CinemaBuilding();
		}
		if (minigameName.equals("casino")) {
			return new CasinoBuilding();
		}
		if (minigameName.equals("stock_market")) {
			return new StockMarketBuilding();
		}
		if (minigameName.equals("money_laundry")) {
			return new MoneyLaundryBuilding();
		}

		return null;
	}


	/**
	 * Iterates the values of the LTE state's mine area map as Objects and casts each one to
	 * MineConfigData, so a value of any other type would throw ClassCastException.
	 */
	private static boolean isLteMineArea(String id) {
		for (Object mineConfigData : GameApp.getLteState().getGameData().getMineAreasMap().values()) {
			MineConfigData data = (MineConfigData) mineConfigData;
			if (data.getId().equals(id)) {
				return true;
			}
		}

		return false;
	}

	private static boolean isMineArea(String id) {
		for (MineConfigData data : GameApp.getServices().getGameData().getMineAreasList()) {
			if (data.getId().equals(id)) {
				return true;
			}
		}

		return false;
	}
}
