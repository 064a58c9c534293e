/*
 * Runs one floor of the secret building as a chain of items that are built one after another. The
 * floor's static data is looked up by floorIndex in the rooms list, while progress lives in the
 * SecretFloorUserData given to setUserData. Starting an item spends its ingredients and stamps a
 * start time, and updateState turns that time and the progress into a BunkerFloorState for the
 * view. completeItem fires events, grants tokens and moves on to the next item, and it unlocks the
 * next floor after the last one. setUserData must be called before init, since init and nearly
 * every method read userData.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.SecretFloorData;
import com.dralevia.robotopia.data.userdata.SecretFloorUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.SecretBuildingItemPlaceEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.SecretBuildingEvents;
import com.dralevia.robotopia.ui.controllers.BunkerFloorView;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.city.view.SecretFloorView;
import app.notifications.NotificationType;
import app.text.LocalizationKey;
import app.platform.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Locale;

public class BunkerFloorController extends BaseController {

	private final int floorIndex;

	private SecretFloorUserData userData;

	private boolean active;


	public BunkerFloorController(int floorIndex) {
		this.floorIndex = floorIndex;
	}

	@Override
	protected void init () {
		super.init();
		refreshItemViews();
	}

	@Override
	protected void initRenderer () {
		// The anonymous subclass moves the floor panel after every drawn frame, so the panel
		// follows the floor as the world view moves.
		this.renderer = new SecretFloorView(this, floorIndex) {
			@Override
			public void render(Batch canvas) {
				super.render(canvas);
				BunkerFloorController.this.updateUIPosition();
			}
		};
	}

	@Override
	protected void initUI () {
		this.ui = new BunkerFloorView(this);
		((BunkerFloorView) ui).setWidth(((BunkerFloorView) ui).getPrefWidth());
		((BunkerFloorView) ui).setHeight(((BunkerFloorView) ui).getPrefHeight());
		GameApp.getServices().getGameUI().addBunkerFloorUI(((BunkerFloorView) ui));
	}

	@Override
	public String getID () {
		return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(floorIndex).id;
	}

	public int getIndex() {
		return floorIndex;
	}

	public LocalizationKey getFloorTitleKey2 () {
		return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(floorIndex).getFloorTitleKey();
	}

	public String getIconRegion () {
		return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(floorIndex).iconRegion;
	}

	public void setUserData (SecretFloorUserData userData) {
		this.userData = userData;
	}

	public int getItemIndex () {
		return userData.itemIndex;
	}

	/**
	 * Uses userData.itemIndex as a position in the floor's item list; startItem compares that
	 * index with getItemCount before calling this.
	 */
	public SecretFloorData.SecretFloorItemData getItemData () {
		return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(floorIndex).items.get(userData.itemIndex);
	}

	public int getItemCount () {
		return GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(floorIndex).items.size;
	}

	public void setCurrentItemFinished (boolean value) {
		userData.currentItemFinished = value;
	}

	public void onWarehouseChange (WarehouseChangeEvent e) {
		((BunkerFloorView) ui).onWarehouseChange(e);
	}

	/**
	 * Compares each required amount with warehouse stock: needing 5 of a material while holding 4
	 * returns false, and an item with an empty ingredient map returns true.
	 */
	public boolean hasIngredients () {
		SecretFloorData.SecretFloorItemData itemData = getItemData();
		if (itemData == null) {
			return false;
		}
		ObjectIntMap<String> ingredients = itemData.ingredientsMap;
		for (ObjectIntMap.Entry<String> ingredient : ingredients) {
			if (GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(ingredient.key) < ingredient.value) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Chooses the state in priority order: all items done gives COMPLETED, a finished but unplaced
	 * item gives PLACE, and a start time of -1 gives PASSIVE. Otherwise the remaining time decides
	 * between IN_PROGRESS and PLACE.
	 */
	public void updateState () {
		// check if everything is in place
		if (userData.itemIndex >= getItemCount()) {
			setState(BunkerFloorView.BunkerFloorState.COMPLETED);
			updateItemViews(getItemCount());
			return;
		} else if (userData.currentItemFinished) {
			setState(BunkerFloorView.BunkerFloorState.PLACE);
			return;
		}
		userData.currentItemFinished = false;
		((BunkerFloorView) ui).updateView();

		if (userData.itemStartTime == -1) {
			setState(BunkerFloorView.BunkerFloorState.PASSIVE);
			return;
		}
		// getRemainingTime truncates to whole seconds, so with 800 ms left it already reports 0
		// and the item shows as PLACE.
		if (getRemainingTime() > 0) {
			setState(BunkerFloorView.BunkerFloorState.IN_PROGRESS);
		} else {
			setState(BunkerFloorView.BunkerFloorState.PLACE);
		}
	}


	public void setState(BunkerFloorView.BunkerFloorState state) {
		((BunkerFloorView) ui).setState(state);

		// The state is mirrored to the building-wide controller only when this floor is the one it
		// currently shows.
		if (floorIndex == GameApp.getServices().getHumanSecretController().getCurrentFloorIndex()) {
			GameApp.getServices().getHumanSecretController().setState(state);
		}
	}

	public void setActive (boolean active) {
		this.active = active;
	}

	public void startItem () {
		if (userData.itemIndex >= getItemCount()) {
			return;
		}
		GameApp.getServices().getPlayerData().getWarehouse().spendMaterials(getItemData().ingredientsMap);
		// The start time must be set before updateState and getRemainingTime run, or both would
		// still see -1 and the floor would stay PASSIVE.
		userData.itemStartTime = System.currentTimeMillis();
		updateState();
		notifyItemReady((int) getRemainingTime());

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	private void notifyItemReady (int seconds) {
		// Cancelling first leaves one pending bunker notification, which is replaced whenever the
		// timer changes.
		GameApp.getServices().getNotificationManager().cancelNotification(NotificationType.BUNKER_ITEM_NOTIFICATION);
		GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.BUNKER_ITEM_NOTIFICATION, seconds, "Your Bunker item is ready", "Your bunker item has been assembled, come claim it");
	}

	/**
	 * Reports 1-based floor and item numbers and an item name with hyphens turned into underscores
	 * and lower-cased, so "Item-One" becomes "item_one". All item data is read before initNextItem
	 * moves userData on.
	 */
	public void completeItem () {
		SecretBuildingItemPlaceEvent e = EventManager.getInstance().obtainEvent(SecretBuildingItemPlaceEvent.class);
		e.setIndex(userData.itemIndex);
		e.setItemID(getItemData().id);
		EventManager.getInstance().fireEvent(e);
		((SecretFloorView) getRenderer()).playPlaceEffect();

		SecretBuildingEvents secretBuildingEvent = EventManager.getInstance().obtainEvent(SecretBuildingEvents.class);
		secretBuildingEvent.setFloorId(floorIndex + 1);
		secretBuildingEvent.setItemId(userData.itemIndex + 1);
		secretBuildingEvent.setItemName(getItemData().id.replaceAll("-", "_").toLowerCase(Locale.US));
		EventManager.getInstance().fireEvent(secretBuildingEvent);

		GameApp.getServices().getPlayerData().addTokens(15, OriginType.bunker, Origin.standard);
		Actor rewardCard = ((BunkerFloorView) ui).getRewardCard();
		// localToStageCoordinates writes into the vector it receives, so a copy of Vector2.Zero is
		// passed to keep the shared constant unchanged. The result is the reward card's stage
		// position, where the 15 tokens start flying.
		GameApp.getServices().getEffectsManager().flyTokens(rewardCard.localToStageCoordinates(
				Vector2.Zero.cpy()), 15);

		userData.initNextItem();

		// After the last item, the next floor is unlocked and every item is drawn with the final
		// one as latest. Otherwise the new item's views are drawn, progress is saved, and the
		// floor is set to PASSIVE.
		if (userData.itemIndex >= getItemCount()) {
			GameApp.getServices().getHumanSecretController().unlockNextFloor();
			setState(BunkerFloorView.BunkerFloorState.COMPLETED);
			updateItemViews(getItemCount());
		} else {
			refreshItemViews();
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
			updateState();
			setState(BunkerFloorView.BunkerFloorState.PASSIVE);
			((BunkerFloorView) ui).updateView();
		}
	}

	private void refreshItemViews() {
		updateItemViews(userData.itemIndex);
	}

	// items before index - 1 are placed, index - 1 is the latest one, the rest are still empty
	public void updateItemViews (int index) {
		// Example with five items and index 3: items 0 and 1 are placed, 2 is the latest, and 3
		// and 4 are empty. An index of 0 leaves them all empty.
		for (int i = 0; i < getItemCount(); i++) {
			if (i == index - 1) {
				((SecretFloorView) renderer).showLatestItem(i);
			} else if (i < index - 1) {
				((SecretFloorView) renderer).showPlacedItem(i);
			} else {
				((SecretFloorView) renderer).showEmptyItem(i);
			}
		}
	}

	/**
	 * Example: an item with duration 60 started at T and read at T + 15000 ms gives (60000 −
	 * 15000) / 1000 = 45. The result goes negative after the end, and -1 means no item has been
	 * started.
	 */
	public long getRemainingTime () {
		long itemStartTime = userData.itemStartTime;
		if (itemStartTime == -1) {
			return -1;
		}
		long startDate = itemStartTime;
		long duration = getItemData().duration * 1000L;
		long endDate = startDate + duration;
		return (endDate - System.currentTimeMillis()) / 1000;
	}

	private void updateUIPosition () {
		if (ui != null) {
			Vector2 s = ScreenCoords.worldToStage(
				getRenderer().getX() , getRenderer().getY());
			this.ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - s.x - 50f);
			this.ui.setHeight(this.ui.getPrefHeight());
			this.ui.setPosition(s.x, s.y);
		}
	}

	/**
	 * mod is in milliseconds and is added to the start time, so the end moves by the same amount.
	 * A negative value brings completion closer, and the notification is rescheduled to match.
	 */
	public void advanceTimer (long mod) {
		long itemStartTime = userData.itemStartTime;
		if (itemStartTime == -1L) {
			return;
		}
		userData.itemStartTime = itemStartTime + mod;
		notifyItemReady((int) getRemainingTime());
	}
}
