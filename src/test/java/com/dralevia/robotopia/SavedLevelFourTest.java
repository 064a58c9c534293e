package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.ui.buttons.LabeledButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;
import app.ui.headers.ResearchPermitPanel;

/** A saved player at level 4 with the permit office comes back to the game and plays on without entering a mine first. */
public class SavedLevelFourTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	private static HeadlessApplication app;

	@BeforeClass
	public static void start() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> CityBuildingsTest.savedCity(4));
		onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** With quest 3 open, the quest panel's hint, asked for after 3 s without a touch, points at quest 3 while no mine deploys. */
	@Test
	public void questHintPointsAtOpenQuest() throws Exception {
		await(() -> GameApp.getServices().getGameHelperManager().isArrowShown());
		assertSame(onGame(() -> GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget()),
				onGame(() -> GameApp.getServices().getGameHelperManager().getSmartSuggestionOnActiveQuestAttention()));
	}

	/** Two office papers buy the karaoke research on the permits page, with no dialog open above it. */
	@Test
	public void karaokeResearchUnlocks() throws Exception {
		assertTrue(onGame(() -> {
			GameApp.getServices().getPlayerData().addOfficePaper("office_paper_1", 2);
			GameApp.getServices().getMenu().toggleBusinessPermits();
			ResearchPermitPanel karaoke = MastersFlowTest.find(GameApp.getServices().getMenu().getBusinessPermitsPage(), ResearchPermitPanel.class).first();
			CityBuildingsTest.press(MastersFlowTest.find(karaoke, LabeledButton.class).first());
			return GameApp.getServices().getPlayerData().isResearchUnlocked("karaoke");
		}));
	}
}
