/*
 * Builds a secret building from JSON: its id, unlock level, icon region and an ordered list of
 * floors. Each floor fills its own item list through SecretFloorData.addItem. This class registers
 * with the unlock registry only at the end of the constructor, after all floors are parsed, so a
 * parse failure leaves it unregistered. The floors themselves are plain data and are not
 * registered as unlockables.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class SecretBuildingData implements IUnlockable{

	private String id;
	private int unlockLevel;

	private String iconRegionName;
	private Array<SecretFloorData> rooms = new Array<>();

	public SecretBuildingData(JsonValue root) {
		unlockLevel = root.getInt("unlockLevel");
		iconRegionName = root.getString("icon");
		id = root.getString("id");

		JsonValue floors = root.get("floors");
		for (JsonValue floor : floors) {
			SecretFloorData floorData = new SecretFloorData();
			floorData.id = floor.getString("id");
			floorData.title = floor.getString("title");
			floorData.unlockLevel = floor.getInt("unlockLevel");
			floorData.rendering = floor.getString("rendering");
			// Missing "icon_region" and "animation" keys fall back to the named default region and
			// animation.
			floorData.iconRegion = floor.getString("icon_region", "ui-energy-badge");
			floorData.animation = floor.getString("animation", "radioactive-disinfection");

			JsonValue items = floor.get("items");
			// Items are appended in JSON order.
			for (JsonValue item : items) {

				floorData.addItem(item);

			}
			rooms.add(floorData);
		}


		GameApp.getServices().getGameData().registerUnlockable(this);
	}

	public Array<SecretFloorData> getRooms() {
		return rooms;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public String getIconRegionName() {
		return iconRegionName;
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public Type type() {
		return Type.SECRET_BUILDING;
	}

	@Override
	public int unlockLevel() {
		return unlockLevel;
	}

	@Override
	public Object getData(GameContext context, Class clazz) {
		return UnlockableDataUtil.getUnlockableData(this, context, clazz);
	}
}
