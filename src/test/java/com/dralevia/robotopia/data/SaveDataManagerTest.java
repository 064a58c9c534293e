package com.dralevia.robotopia.data;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.dralevia.robotopia.managers.tirgger.TriggerSystem;
import com.dralevia.robotopia.utils.AesCipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import app.platform.GameContext2;
import standin.billing.UnpaidStore;

public class SaveDataManagerTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	/** A headless app on the temporary prefs, with the services the game sets up before it builds its save manager. */
	private HeadlessApplication boot() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefs.getRoot().getPath() + "/";
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		new GameApp(null, Runnable::run, "1", "US", () -> {});
		GameContext2 s = GameApp.getServices();
		s.setStoreManager(new UnpaidStore());
		s.setTriggerSystem(new TriggerSystem());
		s.setGameData(new GameData());
		s.getGameData().initData();
		return app;
	}

	/** A due save is written encrypted (not on desktop) and is what the next boot loads; an undue one writes nothing. */
	@Test
	public void writesDueSaveEncryptedAndLoadsItAtNextBoot() {
		HeadlessApplication app = boot();
		try {
			GameContext2 s = GameApp.getServices();
			SaveDataManager first = new SaveDataManager();
			s.setSaveDataManager(first);

			first.getSaveData().setUsername("ann");
			first.forceSave(false);
			assertEquals("", first.getSaveDataJsonString());
			first.save();
			first.forceSave(false);
			assertFalse(first.getSaveDataJsonString().isEmpty() || first.getSaveDataJsonString().contains("ann"));
			assertEquals("ann", new SaveDataManager().getSaveData().getUsername());
		} finally {
			app.exit();
		}
	}

	/** A stored save that cannot be read, whether it does not decrypt or decrypts to no save, boots with a fresh default save instead of none. */
	@Test
	public void unreadableSaveBootsWithDefaultSave() throws Exception {
		HeadlessApplication app = boot();
		try {
			for (String stored : new String[] {"{not a save", AesCipher.encrypt("{not a save")}) {
				Gdx.app.getPreferences("robotopiaPrefs").putString("robotopiaPrefs", stored).flush();
				assertNotNull("no save after booting on " + stored, new SaveDataManager().getSaveData());
			}
		} finally {
			app.exit();
		}
	}
}
