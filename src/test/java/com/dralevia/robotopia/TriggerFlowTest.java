package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.dralevia.robotopia.managers.GameHelperManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
			// the camera's height in each of the 30 frames after the level-up (well within the shake), read on the game's thread
			Set<Float> ys = new HashSet<>();
			int[] frames = {0};
			CompletableFuture<Void> sampled = new CompletableFuture<>();
			Runnable[] sample = {null};
			sample[0] = () -> {
				ys.add(GameApp.getServices().getCameraController().getCamera().position.y);
				if (++frames[0] < 30) Gdx.app.postRunnable(sample[0]); else sampled.complete(null);
			};
			onGame(() -> { GameApp.getServices().getPlayerData().levelUp(); Gdx.app.postRunnable(sample[0]); return null; });
			sampled.get(60, TimeUnit.SECONDS);
			ys.remove(rest);
			assertFalse("the camera shakes", ys.isEmpty());
			assertTrue(onGame(() -> GameApp.getServices().getPlayerData().isTriggerUsed(1)));
			assertFalse(onGame(() -> GameApp.getServices().getPlayerData().isTriggerUsed(2)));
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
