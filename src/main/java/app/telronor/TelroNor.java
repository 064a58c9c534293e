/*
 * Runs one coin-producing inner building. Coins build up in the player's stored collectable amount
 * over time through process and offlineProcess and on taps through onClaimTouched; accumulate and
 * offlineProcess cap it at the current level's capacity. collect and collectFraction pay the
 * stored coins to the player and reset them to zero, while upgrade spends coins or office paper
 * before applyUpgrade raises the level. Saved state and level tables are both looked up by
 * getID(), which each subclass supplies together with its renderer, origin and icon, and the UI is
 * cast to TelroNorControllerUI throughout.
 */
package app.telronor;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.Updatable;
import com.dralevia.robotopia.data.gamedata.TelroNorData;
import com.dralevia.robotopia.data.userdata.TelroNorUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.TelroNorCollectEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.robotopia.ui.controllers.TelroNorControllerUI;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import buildings.BaseBuilding;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

public abstract class TelroNor extends BaseController implements Updatable {

	private TelroNorUserData userData;
	private TelroNorData buildingData;
	/**
	 * Every value here multiplies both the current and next production rate; an empty map leaves
	 * the rate unchanged.
	 */
	private ObjectFloatMap<String> multipliers = new ObjectFloatMap<>();
    private Vector2 uiPosition;
    /**
     * Fractional coins carried between frames by process; stays below 1 after each frame that pays
     * out.
     */
    private float progress;
    /**
     * Counts every claim tap for the life of this object; nothing in this class resets it.
     */
    private int tapCount;

    public TelroNor () {

		// getID() runs here during construction, so subclasses must return a constant that does
		// not depend on their own fields.
		userData = GameApp.getServices().getPlayerData().getTelroNorUserData(getID());

		// The first time a building is seen, fresh user data is created and registered so later
		// saves include it.
		if (userData == null) {
			userData = new TelroNorUserData();
			GameApp.getServices().getPlayerData().setTelroNorUserData(getID(), userData);
		}

		buildingData = GameApp.getServices().getGameData().getTelroNorData(getID());

		// Runs after both data objects are loaded, since the UI and renderer setup read level and
		// capacity from them.
		init();
	}
	
	/**
	 * Raises the level, then refreshes the UI, plays feedback, fires the upgrade event with the
	 * new level and saves; callers must have already charged the price.
	 */
	private void applyUpgrade() {
		userData.addLevel();

		((TelroNorControllerUI) ui).upgradeEffect();
		((TelroNorControllerUI) ui).reinitStats();

		GameApp.getServices().getAudio().postGlobalEvent(1449274035);

		GameApp.getServices().getAudio().postGlobalEvent(1584507803);

		TelroNorUpgradeEvent event = EventManager.getInstance().obtainEvent(TelroNorUpgradeEvent.class);
		event.setLevel(userData.getLevel());
		event.setBuildingID(getID());
		EventManager.getInstance().fireEvent(event);

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	/**
	 * Adds value only if the result stays strictly below capacity; otherwise the amount is set to
	 * capacity and the claim button turns green. With capacity 100, stored 98 and value 3, 101 is
	 * not below 100, so 100 is stored.
	 */
	protected void accumulate(int value) {
		if (getCapacity() > userData.getCollectableAmount() + value) {
			userData.addCollectableAmount(value);
		} else {
			userData.setCollectableAmount(getCapacity());
			((TelroNorControllerUI)getUi()).setClaimGreen();
		}
	}

	/**
	 * Taps only add coins while below capacity; at capacity they just highlight the claim button.
	 */
	public void onClaimTouched(float screenX, float screenY) {
		tapCount += 1;
		if (getCollectableAmount() < getCapacity()) {
			int amount = 1;
			// The boosted tap gives the production rate truncated, but at least 3: a rate of 7.8
			// gives 7, a rate of 1.2 gives 3.
			int boostedAmount = (int) getProductionRate();
			if (boostedAmount < 3) boostedAmount = 3;
			// only the first 50 taps are boosted, later taps add a single coin
			if(tapCount <= 50) {
				amount = boostedAmount;
			}
			accumulate(amount);
			Vector2 localCoordinates = ((TelroNorControllerUI) getUi()).getClaimButtonStageCoords();

			com.badlogic.gdx.scenes.scene2d.Actor claimButton = ((TelroNorControllerUI) getUi()).getClaimButton();
			localCoordinates.x += claimButton.getX();
			localCoordinates.y += claimButton.getY();

			Vector2 worldCoordinates = ScreenCoords.worldToStage(screenX, screenY);
			// This minimum of 3 only sets how many coins the burst shows; the amount added above
			// is unchanged, so after tap 50 one coin is added while three are shown.
			amount = (amount >= 3) ? amount : 3;
			GameApp.getServices().getEffectsManager().spawnCoinBurst(worldCoordinates, localCoordinates, amount);
			((BaseBuilding) renderer).toggleSpeedBoost();
		} else {
            ((TelroNorControllerUI) getUi()).highlightClaimBtn();
		}
	}

	/**
	 * Pays out the whole stored amount and fires an event with level and capacity before the
	 * amount is cleared.
	 */
	public void collect() {
		TelroNorCollectEvent event = EventManager.getInstance().obtainEvent(TelroNorCollectEvent.class);

		event.setBuildingId(getID());
		event.setCollectAmount(userData.getCollectableAmount());
		event.setBuildingLevel(userData.getLevel());
		event.setMaxAmount(getCapacity());
		EventManager.getInstance().fireEvent(event);

		GameApp.getServices().getPlayerData().addCoins(userData.getCollectableAmount(), OriginType.inner_building, getOrigin());

		// Reads the amount before it is zeroed below, so the flying-coin count matches the payout.
		GameApp.getServices().getEffectsManager().flyCoins(((TelroNorControllerUI) ui).getClaimButtonStageCoords(), getCollectableAmount());

		userData.setCollectableAmount(0);
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();

		((TelroNorControllerUI) getUi()).setClaimYellow();
	}

	/**
	 * Pays out value times the stored amount, truncated: 200 stored with value 0.5 gives 100.
	 */
	public void collectFraction(float value) {
		TelroNorCollectEvent event = EventManager.getInstance().obtainEvent(TelroNorCollectEvent.class);

		event.setBuildingId(getID());

		long amountCollected = (long)(userData.getCollectableAmount() * value);
		event.setCollectAmount(amountCollected);
		event.setBuildingLevel(userData.getLevel());
		event.setMaxAmount(getCapacity());
		EventManager.getInstance().fireEvent(event);

		GameApp.getServices().getPlayerData().addCoins(amountCollected, OriginType.inner_building, getOrigin());

		// The stored amount is reset in full, so the part not paid out is discarded.
		userData.setCollectableAmount(0);
		GameApp.getServices().getSaveManager().save();

		((TelroNorControllerUI)getUi()).setClaimYellow();
	}
	
	/**
	 * Base speed for the current level, scaled by every multiplier in the map and by the skill
	 * multiplier for this building's ID. A speed of 2 with a skill multiplier of 1.5 gives 3 coins
	 * per second.
	 */
	public float getProductionRate () {
		float rate = buildingData.getSpeed(getLevel());
		for (ObjectFloatMap.Entry<String> multi : multipliers) {
			rate *= multi.value;
		}

		rate *= GameApp.getServices().getSkillManager().getMulValue(SkillKeys.underground.forCard(getID()));

		return rate;
	}

	/**
	 * The UI is created, sized and filled with stats before it is registered with the game UI.
	 */
	@Override
	protected void initUI() {
		TelroNorControllerUI controllerUI = new TelroNorControllerUI(this);
		ui = controllerUI;
		controllerUI.setHeight(controllerUI.getPrefHeight());
		((TelroNorControllerUI) ui).reinitStats();
		GameApp.getServices().getGameUI().addTelroNorUI(((TelroNorControllerUI)ui));
	}

	@Override
	protected void initRenderer() {
	}

	/**
	 * Subclasses override this with a constant; the base value would key no data.
	 */
	@Override
	public String getID() {
		return null;
	}

	public int getLevel () {
		return userData.getLevel();
	}

	public int getMaxLevel () {
		return buildingData.getMaxLevel();
	}

	public int getOrdinal () {
		return buildingData.getOrdinal();
	}

	public abstract Origin getOrigin();

	public long getCollectableAmount () {
		return userData.getCollectableAmount();
	}

	public String getIconName() {
		return "";
	}

	/**
	 * Level + 1 is read without a max-level check, so callers at max level depend on what the game
	 * data returns there.
	 */
	public long getNextCapacity () {
		return buildingData.getCapacity(getLevel() + 1);
	}

	public long getCapacity () {
		return buildingData.getCapacity(getLevel());
	}

	public TelroNorData.LevelPricePair getNextLevelPrice() {
		return buildingData.getLevelPrice(getLevel() + 1);
	}

	public long getNextPrice () {
		return buildingData.getPrice(getLevel() + 1);
	}

	public float getNextProductionRate() {
		float rate = buildingData.getSpeed(getLevel() + 1);

		for (ObjectFloatMap.Entry<String> multi : multipliers) {
			rate *= multi.value;
		}

		rate *= GameApp.getServices().getSkillManager().getMulValue(SkillKeys.underground.forCard(getID()));

		return rate;
	}

	public LocalizationKey getTitle () {
		return LocalizationKey.find(KeyCategory.INNER_BUILDING, getID(), KeyPart.TITLE);
	}

	/**
	 * Uses >= so an amount above capacity, as setCollectablePercent can store, still counts as
	 * full.
	 */
	public boolean isFull() {
		return getCollectableAmount() >= getCapacity();
	}

	public boolean isMaxLevel () {
		return userData.getLevel() == buildingData.getMaxLevel();
	}

	/**
	 * A price pair exists for the next level only when that upgrade costs office paper instead of
	 * coins.
	 */
	public boolean requiresOfficePaper() {
		return buildingData.getLevelPrice(getLevel()+1) != null;
	}

	/**
	 * Adds elapsed seconds times the current rate, truncated and capped at capacity: 100 seconds
	 * at 0.5 per second adds 50. Unlike accumulate, it does not recolor the claim button.
	 */
	public void offlineProcess (long timeElapsedSeconds) {
		long producedCoins = userData.getCollectableAmount() + (long)(timeElapsedSeconds * getProductionRate());
		if (producedCoins > getCapacity()) {
			producedCoins = getCapacity();
		}
		userData.setCollectableAmount(producedCoins);
	}

	@Override
    public void process(float deltaTime) {
        // Carrying progress lets slow rates still pay: 0.7 plus 0.016 s at 30 per second gives
        // 1.18, so 1 coin is added and 0.18 is kept.
        float production = progress + (deltaTime * getProductionRate());

        progress = production;
        if (progress >= 1) {
            accumulate((int)progress);
            progress %= 1f;
        }
    }

	/**
	 * Throws at or above max level; otherwise charges office paper or coins depending on
	 * requiresOfficePaper, and each failed charge returns without upgrading.
	 */
	public void upgrade () {
		if ((userData.getLevel() >= buildingData.getMaxLevel())) {
			throw new GdxRuntimeException("Trying to upgrade more then max level");
		}

		if (requiresOfficePaper()) {
			TelroNorData.LevelPricePair nextLevelData = getNextLevelPrice();

			if (GameApp.getServices().getPlayerData().getOwnedOfficePaper(nextLevelData.getOfficePaper()) < nextLevelData.getAmount()) {
				// Without an office controller the player cannot be sent for paper, so the upgrade
				// stops silently.
				if(GameApp.getServices().getOfficeController() == null) return;
				GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmCallback() {
					@Override
					public void onConfirm() {
						GameApp.getServices().getNavigationManager().exitBaseBuilding();
						// The office is entered half a second after leaving the base building, not
						// in the same call.
						Timer.instance().schedule(new Timer.Task() {
							@Override
							public void run() {
								GameApp.getServices().getNavigationManager().enterOfficeBuilding();
							}
						}, 0.5f);
					}

					@Override
					public void onCancel() {

					}
				});

				return;
			}

			GameApp.getServices().getPlayerData().spendOfficePaper(nextLevelData.getOfficePaper(), nextLevelData.getAmount());

			OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);

			event.setItemId(nextLevelData.getOfficePaper());
			// The change is recorded as a negative count, with the remaining paper as the final
			// amount.
			event.setChangeAmount(nextLevelData.getAmount() * -1);
			event.setFinalAmount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(nextLevelData.getOfficePaper()));
			event.setRarity(GameApp.getServices().getGameData().getOfficePaperByID(nextLevelData.getOfficePaper()).getRarity().getDisplayName());
			event.setOrigin(getID());
			event.setOriginType(OriginType.inner_building_upgrade);
			EventManager.getInstance().fireEvent(event);
			((BaseBuilding)renderer).updateCenter();
			applyUpgrade();

		} else {
			if (GameApp.getServices().getPlayerData().canAffordCoins(getNextPrice())) {
				GameApp.getServices().getPlayerData().spendCoins(getNextPrice(), OriginType.upgrade, Origin.inner_building);
				((BaseBuilding)renderer).updateCenter();
				applyUpgrade();
			} else {

				// Players above level 9 get the not-enough-coins dialog; lower levels are sent to
				// the resource-selling helper instead.
				if (GameApp.getServices().getPlayerData().getLevel() > 9) {
					GameApp.getServices().getDialogManager().showNotEnoughCoins(getNextPrice());
				} else {
					GameApp.getServices().getGameHelperManager().helpWithSellResources();
				}
			}
		}
	}


	protected void updateUIPosition() {
		// Anchors the UI at the renderer's x plus its half-width value and its base y, converted
		// from world to stage coordinates.
		uiPosition = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2(), getRenderer().getY());
		ui.setPosition(uiPosition.x, uiPosition.y);
        // Stretches the panel to 58 units short of the stage's right edge: a stage 1280 wide with
        // the panel at x 900 gives width 322.
        ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - uiPosition.x - 58);
	}

    public void setCollectablePercent(int i) {
        // Sets the amount to i percent of capacity, truncated: capacity 500 with i 40 stores 200.
        // i is not clamped, so values above 100 store more than capacity.
        userData.setCollectableAmount((long)(getCapacity()/100f * i));
    }

    public void refreshStats() {
		((TelroNorControllerUI)ui).reinitStats();
	}
}
