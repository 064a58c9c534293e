/*
 * Runs one cargo station line through a repeating contract cycle held in
 * TransportLineUserData.state. In START a contract of materials for a coin reward is shown;
 * setProgress spends the materials and starts a timer (PROGRESS), and setClaim marks the delivery
 * done (CLAIM). claimReward pays out and calls setStart, which builds the next contract. The timer
 * lives in the shared TimerManager under getTimerKey. Each transition saves, updates the
 * CargoContractDialog and StationShip, informs the station building controller and handles a
 * per-line notification picked from getID. initUI restores the view for the saved state, and
 * makeNewContract draws random materials against a budget taken from the reward.
 */
package com.dralevia.robotopia.controllers;

import app.ads.Measurable;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.ClaimContractEvent;
import com.dralevia.robotopia.events.EndContractEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.StartContractEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.GenericUnlockEvent;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.ui.controllers.CargoContractDialog;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.city.view.StationShip;
import app.notifications.NotificationType;
import app.platform.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;

public class StationLineController extends BaseController {

	private final TransportLineUserData lineData;
	private final int lineIndex;

	private Measurable cargoTimeProvider;

	private Vector2 position;

	public StationLineController(TransportLineUserData lineData, int lineIndex) {
		this.lineData = lineData;
		this.lineIndex = lineIndex;
		// Reports progress to the UI. While the timer exists, getTimeMillis is the full cargo
		// duration and getFraction is the elapsed part, that is duration minus time left; with no
		// timer both are 0.
		cargoTimeProvider = new Measurable() {
			@Override
			public float getFraction() {
				if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
					return getTimeMillis() - GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
				}
				return 0f;
			}

			@Override
			public long getTimeMillis() {
				if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
					return getCargoDuration();
				}
				return 0;
			}
		};

		// init runs only after lineData, lineIndex and cargoTimeProvider are assigned, so anything
		// it triggers can use them.
		init();
	}

	/**
	 * Anchors the panel at the ship's vertical middle and centres it on that line by subtracting
	 * half its preferred height. The width reaches to 50 stage units short of the stage's right
	 * edge.
	 */
	private void updateUIPosition () {
		position = ScreenCoords.worldToStage(
			getRenderer().getX() , getRenderer().getY() + getRenderer().getHeight2() / 2f);
		this.ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - position.x - 50f);
		this.ui.setHeight(this.ui.getPrefHeight());
		this.ui.setPosition(position.x, position.y - this.ui.getPrefHeight()/2);
	}

	/**
	 * Shortens a running delivery: with 600 remaining and seconds 120, the timer is rescheduled to
	 * 480, saved, and the line's notification replaced with the new remaining time. Nothing
	 * happens when no timer is running.
	 */
	public void skipTime (int seconds) {
		// reschedule timer
		if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
			GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey() ,getRemainingTime() - seconds);
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();


			NotificationType notificationType = NotificationType.STATION_A_NOTIFICATION;
			String message = "";
			// An ID outside the three cases keeps the Station A notification type and an empty
			// message.
			switch (getID()) {
				case "station_line_0":
					message = "Station A has finished its delivery";
					break;
				case "station_line_1":
					notificationType = NotificationType.STATION_B_NOTIFICATION;
					message = "Station B has finished its delivery";
					break;
				case "station_line_2":
					notificationType = NotificationType.STATION_C_NOTIFICATION;
					message = "Station C has finished its delivery";
					break;
			}
			GameApp.getServices().getNotificationManager().cancelNotification(notificationType);
			GameApp.getServices().getNotificationManager().scheduleNotification(notificationType, (int) getRemainingTime(), "Cargo delivery", message);
		}
	}

	public long getReward () {
		return lineData.contractData.reward;
	}

	/**
	 * Reported to analytics as a finish-now with price 0, before the timer or claim state is
	 * touched.
	 */
	public void finishNowForFree () {
		FinishNowEvent e = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
		e.setId(getID());
		e.setPrice(0);
		EventManager.getInstance().fireEvent(e);

		if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
			GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
		} else {
			setClaim();
		}
		NotificationType notificationType = NotificationType.STATION_A_NOTIFICATION;
		switch (getID()) {
			case "station_line_0":
				notificationType = NotificationType.STATION_A_NOTIFICATION;
				break;
			case "station_line_1":
				notificationType = NotificationType.STATION_B_NOTIFICATION;
				break;
			case "station_line_2":
				notificationType = NotificationType.STATION_C_NOTIFICATION;
				break;
		}
		GameApp.getServices().getNotificationManager().cancelNotification(notificationType);
	}

	public void claimReward (Runnable onFinished) {
		Origin origin = Origin.standard;
		if (lineIndex == 0) {
			origin = Origin.station_a;
		} else if (lineIndex == 1) {
			origin = Origin.station_b;
		} else if (lineIndex == 2) {
			origin = Origin.station_c;
		}
		GameApp.getServices().getPlayerData().addCoins(lineData.contractData.reward, OriginType.contract, origin);
		GameApp.getServices().getDialogManager().showContractReward(this, onFinished);
		setStart();

		ClaimContractEvent e = EventManager.getInstance().obtainEvent(ClaimContractEvent.class);
		e.setStationLineID(getID());
		EventManager.getInstance().fireEvent(e);
	}

	public void claimIncreasedAmountForAd (long reward) {
		Origin origin = Origin.standard;
		if (lineIndex == 0) {
			origin = Origin.station_a_ad;
		} else if (lineIndex == 1) {
			origin = Origin.station_b_ad;
		} else if (lineIndex == 2) {
			origin = Origin.station_c_ad;
		}

		// claimReward has already paid the base reward, so only the extra part is added here. A
		// reward of 1000 with multiplier 3 adds 2000, for 3000 in total; the cast drops any
		// fraction.
		GameApp.getServices().getPlayerData().addCoins((long)(reward * (getAdMultiplier() - 1f)), OriginType.contract, origin);
	}

	public void setFinishNowProcess () {
		// The crystal price is computed from the timer's time left before affordability is
		// checked. If the player cannot pay, the not-enough-crystals dialog shows that price and
		// nothing else changes.
		int price = RangeMath.toScaledBonusPercent(GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey()), 0.7f);
		if (GameApp.getServices().getPlayerData().canAffordCrystals(price)) {
			if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
				FinishNowEvent e = EventManager.getInstance().obtainEvent(FinishNowEvent.class);

				e.setId(getID());
				e.setPrice(price);
				EventManager.getInstance().fireEvent(e);

				GameApp.getServices().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.cargo);
				if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
					GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
				} else {
					setClaim();
				}
				NotificationType notificationType = NotificationType.STATION_A_NOTIFICATION;
				switch (getID()) {
					case "station_line_0":
						notificationType = NotificationType.STATION_A_NOTIFICATION;
						break;
					case "station_line_1":
						notificationType = NotificationType.STATION_B_NOTIFICATION;
						break;
					case "station_line_2":
						notificationType = NotificationType.STATION_C_NOTIFICATION;
						break;
				}
				GameApp.getServices().getNotificationManager().cancelNotification(notificationType);
			}
		} else {
			GameApp.getServices().getDialogManager().showNotEnoughCrystals(price);
		}
	}

	/**
	 * Materials are spent only up to what the warehouse holds: a contract asking 1000 iron with
	 * 600 in stock spends 600. The event records each material under a 1-based slot number with
	 * the amount actually spent.
	 */
	public void setProgress () {
		StartContractEvent e = EventManager.getInstance().obtainEvent(StartContractEvent.class);
		e.setStationLineID(getID());

		int transactCount = 1;

		for (String s : lineData.contractData.materials.keys()) {

			int amount = lineData.contractData.materials.get(s, 0);

			if (amount > GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(s)) {
				amount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(s);
			}

			GameApp.getServices().getPlayerData().getWarehouse().spend(s, amount);

			e.setMaterials(transactCount, s , amount);

			transactCount++;
		}

		e.setRevenue(getLineData().contractData.reward);
		EventManager.getInstance().fireEvent(e);

		// The timer, the PROGRESS state and the save are applied together. initUI later treats a
		// PROGRESS line with no timer as delivered.
		GameApp.getServices().getTimerManager().addTimer(getTimerKey(), getCargoDuration());
		lineData.state = TransportLineUserData.State.PROGRESS;
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
		((CargoContractDialog) ui).showProgress();
		((StationShip) renderer).playDeparture();

		GameApp.getServices().getStationBuildingController().setProgress(getID());

		NotificationType notificationType = NotificationType.STATION_A_NOTIFICATION;
		String message = "";
		switch (getID()) {
			case "station_line_0":
				notificationType = NotificationType.STATION_A_NOTIFICATION;
				message = "Station A has finished its delivery";
				break;
			case "station_line_1":
				notificationType = NotificationType.STATION_B_NOTIFICATION;
				message = "Station B has finished its delivery";
				break;
			case "station_line_2":
				notificationType = NotificationType.STATION_C_NOTIFICATION;
				message = "Station C has finished its delivery";
				break;
		}
		// The notification delay is the full cargo duration, the same value given to the timer
		// above.
		GameApp.getServices().getNotificationManager().scheduleNotification(notificationType, (int) getCargoDuration(), "Cargo delivery", message);
	}

	public void setClaim () {
		lineData.state = TransportLineUserData.State.CLAIM;
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
		((CargoContractDialog) ui).showClaim();
		((StationShip) renderer).showAway();

		GameApp.getServices().getStationBuildingController().setClaim(getID());

		EndContractEvent e = EventManager.getInstance().obtainEvent(EndContractEvent.class);
		e.setStationLineID(getID());
		EventManager.getInstance().fireEvent(e);
	}

	public void setStart () {
		lineData.state = TransportLineUserData.State.START;
		// The new contract is made before saving, so the saved data already contains it.
		makeNewContract();
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
		((CargoContractDialog) ui).showStart();
		((StationShip) renderer).playArrival();

		GameApp.getServices().getStationBuildingController().setStart(getID());
	}

	public float getAdMultiplier () {
		return GameApp.getServices().getGameData().getBuildingsData().getStationLineAdMultiplier(lineIndex);
	}

	public TransportLineUserData getLineData () {
		return lineData;
	}

	public long getCargoDuration () {
		return GameApp.getServices().getGameData().getBuildingsData().getStationLineDuration(lineIndex);
	}

	public Measurable getCargoTimeProvider () {
		return cargoTimeProvider;
	}

	@Override
	public String getID () {
		return "station_line_" + lineIndex;
	}

	public int getIndex() {
		return lineIndex;
	}
	public String getTimerKey () {
		return "station_line_timer" + getID();
	}

	public String getName () {
		return GameApp.getServices().getGameData().getBuildingsData().getStationLineName(lineIndex);
	}

	public long getRemainingTime () {
		return GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
	}

	public int getRefillPrice () {
		return GameApp.getServices().getGameData().getBuildingsData().getStationLineRefillPrice(lineIndex);
	}

	@Override
	protected void initRenderer () {
		this.renderer = new StationShip(this, lineIndex) {
			@Override
			public void render(Batch canvas) {
				super.render(canvas);

				StationLineController.this.updateUIPosition();
			}
		};
	}

	public void onMaterialChange(String material, int amount) {
		((CargoContractDialog) ui).onMaterialChange(material, amount);
	}

	public void onNoAdsOfferPurchase () {
		((CargoContractDialog) ui).onNoAdsOfferPurchase();
	}

	public void onLevelChangeEvent (int newLevel) {
		if (newLevel == GameApp.getServices().getGameData().getBuildingsData().getStationLineUnlockLevel(lineIndex)) {

			GenericUnlockEvent e = EventManager.getInstance().obtainEvent(GenericUnlockEvent.class);
			e.setParentOrdinal(GameApp.getServices().getGameData().getBuildingsData().getStationBuildingOrdinal());
			e.setBuildingOrdinal(lineIndex + 1);
			EventManager.getInstance().fireEvent(e);


			lineData.isUnlocked = true;
			if (lineIndex != 0) {
				setStart();
			}
		}
	}

	@Override
	protected void initUI () {
		ui = new CargoContractDialog(this);
		GameApp.getServices().getGameUI().addStationLineBuildingUI((CargoContractDialog) ui);
		// Below the unlock level the line is shown locked, and its saved state is not read.
		if (GameApp.getServices().getPlayerData().getLevel() < GameApp.getServices().getGameData().getBuildingsData().getStationLineUnlockLevel(lineIndex)) {
			((CargoContractDialog) ui).showLocked(GameApp.getServices().getGameData().getBuildingsData().getStationLineUnlockLevel(lineIndex));
			((StationShip) renderer).showLocked();
		} else {
			if (lineData.state == TransportLineUserData.State.START) {
				if (lineData.contractData.materials.size == 0) {
					if (lineIndex == 0) {
						makeFirstContract();
					} else {
						makeNewContract();
					}
				}

				((CargoContractDialog) ui).showStart();
				((StationShip) renderer).showDocked();
			} else if (lineData.state == TransportLineUserData.State.PROGRESS) {
				((CargoContractDialog) ui).showProgress();
				((StationShip) renderer).showAway();
				// A PROGRESS line whose timer no longer exists is moved to CLAIM and saved, as if
				// the delivery had arrived.
				if (!GameApp.getServices().getTimerManager().contains(getTimerKey())) {
					lineData.state = TransportLineUserData.State.CLAIM;
					GameApp.getServices().getSaveManager().save();
					GameApp.getServices().getSaveManager().forceSave();
					((CargoContractDialog) ui).showClaim();
					((StationShip) renderer).showAway();
				}
			} else if (lineData.state == TransportLineUserData.State.CLAIM) {
				((CargoContractDialog) ui).showClaim();
				((StationShip) renderer).showAway();
			}
		}
	}

	private void makeFirstContract () {
		lineData.contractData.reward = 200000;
		lineData.contractData.materials.clear();
		lineData.contractData.materials.put("iron", 1000);
		lineData.contractData.materials.put("energon", 750);
		lineData.contractData.materials.put("hyperion", 500);
	}

	public void makeNewContract () {
		// The previous contract's materials are copied before the clear, so the new contract can
		// skip them.
		ObjectIntMap<String> materials =
			new ObjectIntMap<>(lineData.contractData.materials);
		lineData.contractData.materials.clear();

		int amount = GameApp.getServices().getGameData().getBuildingsData().getStationLineRewardAmount(lineIndex);


		lineData.contractData.reward = amount * GameApp.getServices().getPlayerData().getLevelCoinsAmount();

		long baseReward = lineData.contractData.reward;
		lineData.contractData.reward = baseReward * 2;

		float materialPercent = 0.4f;

		if (lineIndex == 0) {
			materialPercent = 0.3f;
		} else if (lineIndex == 1) {
			materialPercent = 0.2f;
		} else if (lineIndex == 2) {
			materialPercent = 0.15f;
		}

		// the material budget is based on the reward before doubling
		int materialBudget = (int)(baseReward * materialPercent);


		Array<String> keys = new Array<>(GameApp.getServices().getPlayerData().getWarehouse().getMaterials().keys().toArray());

		boolean wasUncommon = false;

		// picks random materials until three have been added or no material is left to try
		int i = 0;
		while (i < 3 && keys.size > 0) {
			int r = MathUtils.random(keys.size - 1);

			// Candidates are the warehouse's material keys. Each one is removed when drawn, so it
			// is tried at most once and the loop also ends when candidates run out.
			String key = keys.removeIndex(r);

			if (materials.containsKey(key)) {
				continue;
			}

			// Materials listed in mine segment 0's probabilities are skipped while the current
			// mine segment is below 4. Import- and makery-tagged materials are always skipped.
			if (GameApp.getServices().getMineController().getMineConfigData().getSegment(0).materialProbabilities.containsKey(key)
			&& GameApp.getServices().getMineController().getCurrentSegment() < 4) {
				continue;
			}

			MaterialData data = GameApp.getServices().getGameData().getMaterialByID(key);

			if (data.getTags().contains(ItemTags.importTag, false)) {
				continue;
			} else if (data.getTags().contains(ItemTags.makeryTag, false)) {
				continue;
			}


			int slotBudget = 0;
			// An ore slot takes a third of the current budget, or half once a non-ore material has
			// been taken, and that amount is not subtracted from the budget.
			if (data.getTags().contains(ItemTags.oreTag, false)) {
				if (wasUncommon) {
					slotBudget = materialBudget / 2;
				} else {
					slotBudget = materialBudget / 3;
				}
			} else {
				// a non-ore material can only take the first slot
				if (i != 0) {
					continue;
				}
				// The integer division happens first, so a budget of 1500 gives 15 × 10 = 150 and
				// a budget of 99 gives 0. The material is skipped when one unit costs more than
				// its slot.
				slotBudget = (materialBudget / 100) * 10;
				if (slotBudget < data.getCost()) {
					continue;
				}

				materialBudget -= slotBudget;
				wasUncommon = true;
			}


			// Example: a slot of 150 with cost 40 gives 3 units and a remainder of 30, which goes
			// back into the budget (1500 − 150 + 30 = 1380). An ore costing more than its slot
			// gets 0 units but still uses a slot.
			int amountToGive = slotBudget / data.getCost();

			float remainder = (slotBudget % data.getCost());

			materialBudget += remainder;

			// With increment 0, getAndIncrement stores amountToGive for a key not already in the
			// map. The map was cleared and each key is drawn at most once, so every added key
			// holds exactly amountToGive.
			lineData.contractData.materials.getAndIncrement(key, amountToGive, 0);
			i++;
		}
	}

}
