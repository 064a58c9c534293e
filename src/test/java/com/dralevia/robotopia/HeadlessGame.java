package com.dralevia.robotopia;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.dralevia.robotopia.managers.GstatClient;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.platform.GameApp;

/**
 * The whole game, built as the desktop start builds it, run headless (a GL that does nothing and
 * reports success) on a 1280x720 screen, the landscape phone shape the UI is laid out
 * for, up to its game screen.
 */
final class HeadlessGame {
	private HeadlessGame() {
	}

	/** beforeScreen runs right after the game's create, before the game screen exists. */
	static HeadlessApplication start(String prefsDir, Runnable beforeScreen) throws Exception {
		GstatClient.setBaseUrl("http://127.0.0.1:9/");
		GameApp game = DesktopLauncher.createGame("US");
		GL30 gl = (GL30) Proxy.newProxyInstance(GL30.class.getClassLoader(), new Class[] {GL30.class}, (p, m, args) -> {
			if (args != null) for (Object a : args) if (a instanceof IntBuffer && ((IntBuffer) a).capacity() > 0) ((IntBuffer) a).put(((IntBuffer) a).position(), 4096);
			Class<?> r = m.getReturnType();
			return m.getName().equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : r == int.class ? 1 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
		});
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefsDir + "/";
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
			public void create() {
				Gdx.gl = Gdx.gl20 = Gdx.gl30 = gl;
				// keeps the game's input processor, so tests can touch the screen as a finger would
				Gdx.input = new MockInput() {
					private InputProcessor processor;
					public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
					public InputProcessor getInputProcessor() { return processor; }
				};
				Gdx.graphics = new MockGraphics() {
					public int getWidth() { return 1280; }
					public int getHeight() { return 720; }
				};
				game.create();
				beforeScreen.run();
				game.resize(1280, 720);
			}
			public void render() {
				// the replaced graphics keeps the frame time, so actions and animations advance
				((MockGraphics) Gdx.graphics).updateTime();
				game.render();
			}
			public void pause() { game.pause(); }
			public void dispose() { game.dispose(); }
		}, config);
		await(() -> GameApp.getServices().getMenu());
		return app;
	}

	static void stop(HeadlessApplication app) throws Exception {
		app.exit();
		for (int i = 0; i < 300 && GameApp.getServices() != null; i++) Thread.sleep(100);
	}

	/** Runs a step on the game's thread and returns its result. */
	static <T> T onGame(Supplier<T> step) throws Exception {
		CompletableFuture<T> done = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try { done.complete(step.get()); } catch (Throwable t) { done.completeExceptionally(t); }
		});
		return done.get(30, TimeUnit.SECONDS);
	}

	/** Polls the state on the game's thread until it is true or, for other types, not null, and returns it; fails after a minute. */
	static <T> T await(Supplier<T> state) throws Exception {
		for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(50)) {
			T value = onGame(state);
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > end) throw new AssertionError("the game did not reach the awaited state within 60 s");
		}
	}
}
