/*
 * Keeps the game's main save data and a separate extra-data record in two libGDX Preferences
 * stores, serializing both with libGDX Json. The constructor loads both right away. Loading
 * decrypts the stored text when not on desktop, parses it, falls back to a fresh save when
 * allowed, runs the migrator and drops masters the game data no longer defines. Local writes take
 * two steps: save() only raises a flag, and forceSave writes when that flag is set and saving is
 * enabled, while act() raises the flag and writes every SAVE_INTERVAL seconds. On non-desktop
 * platforms, saveToServer and loadFromServer exchange re-serialized copies with a remote service
 * through GstatClient.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.utils.AesCipher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.platform.GameApp;
import app.text.LocalizationKey;

public class SaveDataManager {

	/**
	 * Seconds between automatic writes in act; the constructor lowers it from 10 to 5 on every
	 * non-desktop platform.
	 */
	public float SAVE_INTERVAL = 10;
	private final String prefsKey = "robotopiaPrefs";
	private final String extraDataPrefsKey = "robotopiaExtraPrefs";
	public Preferences prefs;

	/**
	 * json handles the local save and extraJson the extra data; serverSavingJson is switched to
	 * strict JSON output, so server payloads use quoted standard JSON rather than libGDX's default
	 * minimal format.
	 */
	private Json json, extraJson, serverSavingJson;

	private SaveData saveData;
	/**
	 * Once the constructor has run this is never null, because loadExtraSaveDataFromJsonString
	 * always leaves an instance in place; the getters that fall back to defaults only matter
	 * before that point.
	 */
	private ExtraSaveData extraSaveData;

	/**
	 * savingDisabled makes forceSave return at once, and saveScheduled is the dirty flag that
	 * forceSave requires and then clears.
	 */
	private boolean savingDisabled;
	private boolean saveScheduled;
	private float saveTimer;

	/**
	 * Held only in memory; it is neither written to nor read from preferences.
	 */
	private boolean isGameStartMovieData = false;


	private boolean checkMultiThreadAccess = true;

	/**
	 * Captured on the thread that builds the manager; checkMultiThread compares the thread doing a
	 * preference write against it.
	 */
	private Thread gdxThread = Thread.currentThread();

	private void checkMultiThread () {
		if (!checkMultiThreadAccess) return;
		if (gdxThread != Thread.currentThread()) {
			// Only prints a stack trace to report the access; the write still goes ahead.
			new Exception().printStackTrace();
		}
	}


	private final SaveDataMigrator migrator;
	public Preferences extraDataPrefs;

	/**
	 * The field order matters: migrator must exist before load() calls verify, and prefs must be
	 * set before load() reads the stored string. load() also runs fixOldManagers, which reads
	 * master definitions through GameApp services, so those must be available before construction.
	 */
	public SaveDataManager () {
		json = new Json();

		extraJson = new Json();

		serverSavingJson = new Json();
		serverSavingJson.setOutputType(JsonWriter.OutputType.json);


		migrator = new SaveDataMigrator();

		prefs = Gdx.app.getPreferences(prefsKey);
		load();

		extraDataPrefs = Gdx.app.getPreferences(extraDataPrefsKey);
		loadOtherData();

		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			SAVE_INTERVAL = 5;
		}
	}

	// drops saved masters that are no longer defined and unassigns them everywhere
	private void fixOldManagers () {
		ObjectMap<String, MasterUserData> masters = saveData.getMasters();
		boolean changed = false;
		// Keys are collected first and removed afterwards, so the masters map is not changed while
		// its entries are being iterated.
		Array<String> mastersToRemove = new Array<>();

		for (ObjectMap.Entry<String, MasterUserData> entry: masters) {
			if (!GameApp.getServices().getGameData().getMastersMap().containsKey(entry.key)) {
				mastersToRemove.add(entry.key);
			}
		}

		for (String key: mastersToRemove) {
			masters.remove(key);
		}

		for (MiningBuildingUserData building : saveData.getMiningBuildings()) {
			if (mastersToRemove.contains(building.getMasterId(), false)) {
				building.setMasterId(null);
				// Each cleared assignment lowers the assigned-masters counter by one, clamped at
				// zero; with a counter of 1 and two cleared buildings it ends at 0, not -1.
				int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
				if (assignedMastersNumber < 0) assignedMastersNumber = 0;
				saveData.setAssignedMastersNumber(assignedMastersNumber);

				changed = true;
			}
		}

		for (ObjectMap.Entry<String, RecipeBuildingUserData> e : saveData.getRecipeBuildingsMap()) {
			for (SlotUserData slot : e.value.getSlots()) {
				if (mastersToRemove.contains(slot.getMasterId(), false)) {
					slot.setMasterId(null);
					int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
					if (assignedMastersNumber < 0) assignedMastersNumber = 0;
					saveData.setAssignedMastersNumber(assignedMastersNumber);

					changed = true;
				}
			}
		}

		// Office data can be absent, so the labs are only scanned when it exists.
		if (saveData.getOfficeBuildingUserData() != null) {
			for (ObjectMap.Entry<String, ResearchBuildingLabUserData> entry : saveData.getOfficeBuildingUserData().getLabsMap()) {
				if (mastersToRemove.contains(entry.value.getMasterId(), false)) {
					entry.value.setMasterId(null);
					int assignedMastersNumber = saveData.getAssignedMastersNumber() - 1;
					if (assignedMastersNumber < 0) assignedMastersNumber = 0;
					saveData.setAssignedMastersNumber(assignedMastersNumber);

					changed = true;
				}
			}
		}

		// changed is set only when an assignment was cleared; save() then forceSave(false) writes
		// right away without stamping lastIngame.
		if (changed) {
			save();
			forceSave(false);
		}


	}


	//EXTRA DATA
	private void loadOtherData () {
		// The extra record sits under its own key in its own preferences file, apart from the main
		// save.
		loadExtraSaveDataFromJsonString(extraDataPrefs.getString(extraDataPrefsKey));
	}

	/**
	 * act raises the flag itself, so the periodic write happens even if nothing called save(). The
	 * timer resets to 0 instead of subtracting the interval, so any overshoot is dropped; for
	 * example, with a 5-second interval and 0.016-second frames, a write happens about every 313
	 * frames.
	 */
	public void act (float delta) {
		saveTimer += delta;
		if (saveTimer >= SAVE_INTERVAL) {
			saveScheduled = true;
			forceSave();
			saveTimer = 0;
		}
	}

	public void addGameplayTime (int n) {
		if (extraSaveData == null) return ;
		extraSaveData.addGameplayTime(n);
	}

	public void decreaseNSession () {
		if (extraSaveData == null) return ;
		extraSaveData.decreaseNSession();
	}

	public void forceSave () {
		forceSave(true);
	}

	public String getCampaign () {
		if (extraSaveData == null) return "";
		return extraSaveData.getCampaign();
	}

	public int getCurrentSession () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getCurrentSession();
	}

	public long getFirstOpenTimestamp () {
		if (extraSaveData == null) return System.currentTimeMillis();
		return extraSaveData.getFirstOpenTimestamp();
	}

	public int getGameplayTime () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getGameplayTime();
	}

	public String getGeo () {
		if (extraSaveData == null) return "";
		return extraSaveData.getGeo();
	}

	public String getIncentive () {
		if (extraSaveData == null) return "standard";
		return extraSaveData.getIncentive();
	}

	public int getIndependentGameplayTime () {
		if (extraSaveData == null) return 0;
		return extraSaveData.getIndependentGameplayTime();
	}

	public String getInstallClientVersion() {
		if (extraSaveData == null) return "";
		return extraSaveData.getInstallClientVersion();
	}

	public long getLastCheck () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getLastCheck();
	}

	public int getNSession () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getNSession();
	}

	/**
	 * Reads the last persisted string, not the in-memory save, so changes flagged by save() but
	 * not yet written are left out. The text is decrypted, parsed into SaveData, re-serialized as
	 * standard JSON and encrypted again. Decryption happens without a platform check, matching
	 * forceSave, which encrypts on every non-desktop platform. If decryption fails, an empty
	 * string is parsed instead, and if encryption fails the result is "".
	 */
	public String getParsableSaveDataString() {

		String jsonString;
		try {
			jsonString = AesCipher.decrypt(getSaveDataJsonString());
		} catch (Exception e) {
			e.printStackTrace();
			jsonString = "";
		}

		jsonString = serverSavingJson.toJson(serverSavingJson.fromJson(SaveData.class, jsonString));

		String encrypt = "";
		try {
			encrypt = AesCipher.encrypt(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypt;
	}

	public long getPrevBootTime () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getPrevBootTime();
	}

	public int getPreviousTutorialStepTimestamp () {
		if (extraSaveData == null) return 0;
		return extraSaveData.getPreviousTutorialStepTimestamp();
	}

	public int getSessionId () {
		if (extraSaveData == null) return -1;
		return extraSaveData.getSessionId();
	}

	public String getSource () {
		if (extraSaveData == null) return "";
		return extraSaveData.getSource();
	}

	public String getUserId () {
		if (extraSaveData == null) return "";
		return extraSaveData.getUserId();
	}

	public String getZoqanchiHetQnox () {
		if (extraSaveData == null) return "dzknik";
		return extraSaveData.getZoqanchiHetQnox();
	}

	public void increaseIndependentGameplayTime () {
		if (extraSaveData == null) return ;
		extraSaveData.increaseIndependentGameplayTime();
	}

	public void incrementNSession () {
		if (extraSaveData == null) return ;
		extraSaveData.incrementNSession();
	}

	public void incrementSessionId () {
		if (extraSaveData == null) return ;
		extraSaveData.incrementSessionId();
	}

	public void initialize () {
		if (extraSaveData == null) return ;
		extraSaveData.initialize();
	}

	public boolean isFirstAuth () {
		if (extraSaveData == null) return false;
		return extraSaveData.isFirstAuth();
	}

	public boolean isFirstOpen () {
		if (extraSaveData == null) return false;
		return extraSaveData.isFirstOpen();
	}

	public boolean isPayer () {
		if (extraSaveData == null) return false;
		return extraSaveData.isPayer();
	}

	public void load () {
		load(getSaveDataJsonString(), true, true);
	}

	/**
	 * A parse exception is printed and swallowed; in that case extraSaveData keeps whatever it
	 * held before. A fresh initialized instance is created only when nothing is held at all.
	 */
	public void loadExtraSaveDataFromJsonString (String saveDataAsJsonString) {
		try {
			extraSaveData = extraJson.fromJson(ExtraSaveData.class, saveDataAsJsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (extraSaveData == null) {
			extraSaveData = new ExtraSaveData();
			extraSaveData.initialize();
		}
	}

	/**
	 * Does nothing on desktop. In the response, loaded=false pushes the local save up as a final
	 * save. A loaded response with both strings non-empty goes to the sync manager, and any other
	 * loaded response shows an error dialog. Network failure and cancellation are ignored.
	 */
	public void loadFromServer () {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) return;
		String uid = GameApp.getServices().getSaveManager().getUserId();
		String email = GameApp.getServices().getSaveManager().getSaveData().getUserEmail();

		GameApp.getServices().getGstatClient().loadData(uid, email, new GstatClient.ResponseCallback() {
			@Override
			public void handle (JsonValue data, int statusCode) {
				boolean saveSuccessful = data.getBoolean("loaded", false);
				String save = data.getString("saveData", "");
				String extraSaveData = data.getString("extraSaveData", "");

				if (!saveSuccessful) {
					// The server reports no stored save, so the local one is uploaded instead.
					saveToServer(true);
				} else {
					// do update
					if (!save.equals("") && !extraSaveData.equals("")) {
						GameApp.getServices().getSyncManager().applyServerSave(save, extraSaveData);
					} else {
						String message = "Could not properly load your data, please try later or contact support";
						GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, message);
					}
				}
			}

			@Override
			public void failed (Throwable t) {

			}

			public void cancelled () {

			}
		});
	}

	/**
	 * Writes and flushes at once; neither savingDisabled nor saveScheduled affects this path.
	 */
	public void saveExtraData () {
		checkMultiThread();
		extraDataPrefs.putString(extraDataPrefsKey, getExtraDataJsonString());
		extraDataPrefs.flush();
	}

	/**
	 * With the default callback, "ok" records the current time in player config as
	 * lastSaveToServerTime, "nok" and "no_save" do nothing, and a transport failure shows a
	 * failed-to-save dialog.
	 */
	public void saveToServer (boolean lastBeforeSleepOrExit) {
		this.saveToServer(lastBeforeSleepOrExit, new GstatClient.ResponseCallback() {
			@Override
			public void handle (JsonValue data, int statusCode) {
				String result = data.getString("result");
				switch (result) {
					case "ok": {
						GameApp.getServices().getPlayerData().setBulkConfig("lastSaveToServerTime", "" + System.currentTimeMillis());
						break;
					}
					case "nok": {
						break;
					}
					case "no_save": {
						break;
					}
				}
			}

			@Override
			public void failed (Throwable t) {
				GameApp.getServices().getDialogManager().showMessage(LocalizationKey.FAILED_TO_SAVE);
			}

			public void cancelled () {

			}
		});
	}

	/**
	 * Returns without calling the callback on desktop or when the user is not authenticated, so
	 * callers cannot rely on it firing. The main save is sent encrypted and the extra data as
	 * plain standard JSON.
	 */
	public void saveToServer (boolean lastBeforeSleepOrExit, GstatClient.ResponseCallback callback) {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) return;

		if (!AuthenticationManager.isAuthenticated()) return;

		String save = this.getParsableSaveDataString();
		String extraData = this.getParsableExtraSaveDataString();

		GameApp.getServices().getGstatClient().saveData(lastBeforeSleepOrExit, save, extraData, callback);

	}

	public void setCampaign (String cmp) {
		if (extraSaveData == null) return ;
		extraSaveData.setCampaign(cmp);
	}

	public void setCurrentSession (int currentSession) {
		if (extraSaveData == null) return ;
		extraSaveData.setCurrentSession(currentSession);
	}

	public void setFirstAuth (boolean firstAuth) {
		if (extraSaveData == null) return ;
		extraSaveData.setFirstAuth(firstAuth);
	}

	public void setFirstOpen (boolean firstOpen) {
		if (extraSaveData == null) return ;
		extraSaveData.setFirstOpen(firstOpen);
	}

	public void setFirstOpenTimestamp (long timestamp) {
		if (extraSaveData == null) return ;
		extraSaveData.setFirstOpenTimestamp(timestamp);
	}

	public void setGameplayTime (int gameplayTime) {
		if (extraSaveData == null) return ;
		extraSaveData.setGameplayTime(gameplayTime);
	}

	public void setGeo (String geo_s) {
		if (extraSaveData == null) return ;
		extraSaveData.setGeo(geo_s);
	}

	public void setIncentive (String src) {
		if (extraSaveData == null) return ;
		extraSaveData.setIncentive(src);
	}

	/**
	 * Unlike the other setters, this one also writes the extra data to preferences immediately.
	 */
	public void setInstallClientVersion(String installClientVersion) {
		if (extraSaveData == null) return ;
		extraSaveData.setInstallClientVersion(installClientVersion);
		saveExtraData();
	}

	public void setLastCheck (long lastCheck) {
		if (extraSaveData == null) return ;
		extraSaveData.setLastCheck(lastCheck);
	}

	public void setMedium (String medium) {
		if (extraSaveData == null) return ;
		extraSaveData.setMedium(medium);
	}

	public void setN_session (int n_session) {
		if (extraSaveData == null) return ;
		extraSaveData.setN_session(n_session);
	}

	public void setPayer (boolean payer) {
		if (extraSaveData == null) return ;
		extraSaveData.setPayer(payer);
	}

	public void setPrevBootTime (long prevBootTime) {
		if (extraSaveData == null) return ;
		extraSaveData.setPrevBootTime(prevBootTime);
	}

	public void setPreviousTutorialStepTimestamp (int previousTutorialStepTimestamp) {
		if (extraSaveData == null) return ;
		extraSaveData.setPreviousTutorialStepTimestamp(previousTutorialStepTimestamp);
	}

	public void setShouldSendResumeFromCreate (boolean shouldSendResumeFromCreate) {
		if (extraSaveData == null) return ;
		extraSaveData.setShouldSendResumeFromCreate(shouldSendResumeFromCreate);
	}

	public void setSource (String source) {
		if (extraSaveData == null) return ;
		extraSaveData.setSource(source);
	}

	public void setUid (String uid) {
		if (extraSaveData == null) return ;
		extraSaveData.setUid(uid);
	}

	public void setZoqanchiHetQnox (String zoqanchiHetQnox) {
		if (extraSaveData == null) return ;
		extraSaveData.setZoqanchiHetQnox(zoqanchiHetQnox);
	}

	public boolean shouldSendResumeFromCreate () {
		if (extraSaveData == null) return false;
		return extraSaveData.shouldSendResumeFromCreate();
	}

	public void signGDPR () {
		if (extraSaveData == null) return ;
		extraSaveData.signGDPR();
	}

	public boolean signedGDPR () {
		if (extraSaveData == null) return false;
		return extraSaveData.signedGDPR();
	}

	public void forceSave (boolean updateLastIngame) {
		if (savingDisabled) return;
		if (!saveScheduled) return;
		// The JSON is built before lastIngame is updated further down, so a timestamp set here
		// reaches storage only with the next write.
		String jsonString = json.toJson(saveData);
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			try {
				jsonString = AesCipher.encrypt(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The no-argument forceSave and act pass true; the migration and master-cleanup paths pass
		// false.
		if (updateLastIngame) {
			// lastIngame is stamped only when the caller asks for it and the app has resumed or
			// started its game screen.
			if (GameApp.getServices().getSyncManager().resumed || GameApp.getServices().getSyncManager().gameStarted) {
				saveData.lastIngame = System.currentTimeMillis();
			}
		}

		checkMultiThread();
		prefs.putString(prefsKey, jsonString);
		prefs.flush();
		// The flag is cleared only after the flush, so a call that returned early leaves the write
		// pending for the next attempt.
		saveScheduled = false;
	}


	//SAVE DATA

	public boolean load(String saveDataJsonString, boolean createMissing, boolean ignoreUnknownField) {

		// Returns true only when an existing save was parsed. When decryption or parsing fails, it
		// continues only if createMissing is set and no save is loaded yet. Otherwise it returns
		// false and keeps the current saveData.
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			try {
				saveDataJsonString = AesCipher.decrypt(saveDataJsonString);
			} catch (Exception e) {
				e.printStackTrace();
				if (!createMissing || saveData != null) return false;
				saveDataJsonString = "";
			}
		}

		// The setting stays on the shared json instance, so later createAndGetSaveData calls parse
		// with it too.
		json.setIgnoreUnknownFields(ignoreUnknownField);

		try {
			saveData = createAndGetSaveData(saveDataJsonString);
		} catch (Exception e) {
			e.printStackTrace();
			if (!createMissing || saveData != null) return false;
		}

		// A fresh save starts at dataVersion 1, which equals the migrator's currentVersion, with
		// idleTime 3600. It returns false before migration and master cleanup, and is not marked
		// for writing.
		if (saveData == null) {
			if (createMissing) {
				saveData = new SaveData();
				saveData.initialize();

				saveData.dataVersion = 1;
				saveData.idleTime = 3600;

			}
			return false;
		}

		// verify reports whether the version advanced; in that case the migrated object replaces
		// the loaded one and is written at once.
		if (migrator.verify(saveData)) {
			saveData = migrator.getModifiedSaveData();
			save();
			forceSave(false);
		}

		// Masters the data files no longer define are dropped from the loaded save.
		fixOldManagers();

		return true;
	}

	public SaveData createAndGetSaveData(String saveDataJsonString) {
		return json.fromJson(SaveData.class, saveDataJsonString);
	}

	/**
	 * While disabled, both explicit and periodic forceSave calls are skipped, but the flag set by
	 * save() survives until saving is enabled again.
	 */
	public void disableSave() {
		savingDisabled = true;
	}

	public void enableSave() {
		savingDisabled = false;
	}

	public String getExtraDataJsonString() {
		return extraJson.toJson(extraSaveData);
	}

	public ExtraSaveData getExtraSaveData() {
		return extraSaveData;
	}

	public String getMedium() {
		return extraSaveData.getMedium();
	}

	/**
	 * Round-trips the in-memory extra data into standard JSON. Unlike the main save, it is
	 * returned without encryption.
	 */
	public String getParsableExtraSaveDataString() {

		return serverSavingJson.toJson(
			serverSavingJson.fromJson(ExtraSaveData.class, getExtraDataJsonString()));
	}

	public int getPurchaseCount() {
		return extraSaveData.getPurchaseCount();
	}

	public SaveData getSaveData() {
		return saveData;
	}

	public String getSaveDataJsonString() {
		return prefs.getString(prefsKey);
	}

	public void increasePurchaseCount() {
		extraSaveData.increasePurchaseCount();
	}

	public boolean isGameStartMovieData() {
		return isGameStartMovieData;
	}

	/**
	 * Only marks the data dirty; the actual write happens on the next forceSave call or act tick.
	 */
	public void save() {
		saveScheduled = true;
	}

	public void setGameStartMovieData(boolean gameStartMovieData) {
		this.isGameStartMovieData = gameStartMovieData;
	}
}
