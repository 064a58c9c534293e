package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.managers.GameHelperManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.platform.GameApp;

/** The triggers of data/triggers.json, loaded by the game's data, run their actions when their event comes. */
public class TriggerFlowTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	/** Trigger 1 (reaching level 2) shakes the camera once and is then spent; trigger 2 (level 5) waits. */
	@Test
	public void levelTwoTriggerShakesTheCamera() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(),
				() -> GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep()));
		try {
			// the start settles: its consent dialog has come in
			await(UiPlumbingTest::dialogCameIn);
			float rest = onGame(() -> GameApp.getServices().getCameraController().getCamera().position.y);
			onGame(() -> { GameApp.getServices().getPlayerData().levelUp(); return null; });
			Set<Float> ys = new HashSet<>();
			for (int i = 0; i < 6; i++) {
				Thread.sleep(100);
				ys.add(onGame(() -> GameApp.getServices().getCameraController().getCamera().position.y));
			}
			ys.remove(rest);
			assertFalse("the camera shakes", ys.isEmpty());
			assertTrue(onGame(() -> GameApp.getServices().getPlayerData().isTriggerUsed(1)));
			assertFalse(onGame(() -> GameApp.getServices().getPlayerData().isTriggerUsed(2)));
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
