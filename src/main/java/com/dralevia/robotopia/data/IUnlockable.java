/*
 * Describes an item that unlocks at a level, identified by an id and a Type. Each Type may carry a
 * lookup that resolves an id to its data through a BuildingInfoProvider. getDataById picks the
 * provider from the game context: the LTE state's manager for GameContext.LTE, and the app
 * services otherwise.
 */
package com.dralevia.robotopia.data;

import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public interface IUnlockable {

	enum Type {
		MASTER(BuildingInfoProvider::getMasterByID),
		RECIPE(BuildingInfoProvider::getRecipeByID),
		OFFICE_FLOOR((provider, id) -> provider.getBuildingsData().getOfficeBuildingData(id)),
		RESEARCH((provider, id) -> provider.getBuildingsData().getResearchById(id)),
		STATION_LINE((provider, id) -> provider.getBuildingsData().getStationData(id)),
		DOCKS_LINE((provider, id) -> provider.getBuildingsData().getDockData(id)),
		/**
		 * Types built with null have no lookup, so getDataById returns null for them.
		 */
		DOCKS_BUILDING(null),
		ADVANCED(null),
		BASIC(null),
		MAKERY(null),
		SECRET_BUILDING((provider, id) -> {
			// This lookup ignores the provider it is given and reads the app services' building
			// data; any other id gives null.
			if (id.equals("human_secret")) {
				return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData();
			}
			if (id.equals("robot_secret")) {
				return GameApp.getServices().getGameData().getBuildingsData().getRobotSecretData();
			}
			return null;
		}),
		OFFICE_BUILDING(null),
		STATION_BUILDING(null);

		private final DataProvider<?> provider;

		<T> Type(DataProvider<T> provider) {
			this.provider = provider;
		}

		final <T> T getDataById(GameContext context, Class<T> type, String id) {
			if (this.provider != null) {
				BuildingInfoProvider infoProvider = context.equals(GameContext.LTE) ? GameApp.getLteState().getLteManager() : GameApp.getServices();
				// The cast is unchecked, so a mismatch with the type argument surfaces only where
				// the caller uses the result.
				return (T) provider.getData(infoProvider, id);
			}
			return null;
		}

		public interface DataProvider<T> {
			T getData(BuildingInfoProvider infoProvider, String id);
		}
	}

	String id();
	Type type();
	int unlockLevel();

	<T> T getData(GameContext context, Class<T> type);

}
