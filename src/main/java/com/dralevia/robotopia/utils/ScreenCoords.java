/*
 * Converts points between UI stage coordinates, screen pixels and the game renderer's world
 * coordinates, reaching both cameras through GameApp services. Every method writes into the same
 * static scratch vectors and returns that shared Vector2, so a result is overwritten by the next
 * call and must be copied if kept.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;
import app.platform.GameApp;
import app.platform.GameContext2;

public class ScreenCoords {

	private static Vector3 tempVector3 = new Vector3();
	private static Vector2 tempVector2 = new Vector2();

	/**
	 * Maps a UI stage point to world coordinates: project yields bottom-up screen pixels, which
	 * must be flipped to the top-down form unproject expects before the game camera takes them.
	 */
	public static Vector2 toUiPosition(float x, float y) {

		tempVector3.set(x, y, 0);

		// map through the UI viewport camera and invert Y
		GameApp.getServices().getGameScreen().getUiStage().getViewport().getCamera().project(tempVector3);
		float mapY = GameApp.getServices().getGameScreen().getUiStage().getViewport().getScreenHeight() - tempVector3.y;
		tempVector3.set(tempVector3.x, mapY, 0);

		// transform with worldSpace
		GameApp.getServices().getGameScreen().getGameRenderer().getViewport().getCamera().unproject(tempVector3);

		tempVector2.set(tempVector3.x, tempVector3.y);
		return tempVector2;
	}

	public static void clampToStage(Rectangle rectangle) {
		// The origin is saved because setPosition overwrites it before the far corner is
		// converted; the new size is the difference between both converted corners.
		float fromX = rectangle.x;
		float fromY = rectangle.y;
		tempVector2.set(fromX, fromY);
		tempVector2 = worldToStage(tempVector2.x, tempVector2.y);
		rectangle.setPosition(tempVector2);

		tempVector2.set(fromX + rectangle.width, fromY + rectangle.height);
		tempVector2 = worldToStage(tempVector2.x, tempVector2.y);

		rectangle.setSize(tempVector2.x - rectangle.x, tempVector2.y - rectangle.y);
	}

	public static Vector2 screenToWorld(float x, float y) {
		tempVector3.set(x, y, 0);

		tempVector3 = GameApp.getServices().getGameScreen().getGameRenderer().getViewport().getCamera().unproject(tempVector3);
		tempVector2.set(tempVector3.x, tempVector3.y);
		return tempVector2;
	}

	public static Vector2 worldToStage(float x, float y) {
		tempVector3.set(x, y, 0);

		tempVector3 = GameApp.getServices().getGameScreen().getGameRenderer().getViewport().getCamera().project(tempVector3);
		// flip Y
		tempVector3.y = GameApp.getServices().getGameScreen().getUiStage().getViewport().getScreenHeight() - tempVector3.y;
		tempVector3 = GameApp.getServices().getGameScreen().getUiStage().getViewport().getCamera().unproject(tempVector3);
		tempVector2.set(tempVector3.x, tempVector3.y);
		return tempVector2;
	}
}
