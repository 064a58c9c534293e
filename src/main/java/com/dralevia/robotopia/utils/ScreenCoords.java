package com.dralevia.robotopia.utils;

import app.platform.GameApp;
import game.GameContext2;

/**
 * Every method writes into the same static temporaries and returns the shared 2D vector, so copy a
 * result before the next call.
 */
public class ScreenCoords {

	private static m0.o_2 tempVector3 = new m0.o_2();
	private static m0.n tempVector2 = new m0.n();

	public static m0.n toUiPosition(float x, float y) {

		tempVector3.q(x, y, 0);

		// map through the UI viewport camera and invert Y
		GameApp.getServices().getGameScreen().getUiStage().w0().d().a(tempVector3);
		float mapY = GameApp.getServices().getGameScreen().getUiStage().w0().e() - tempVector3.e;
		tempVector3.q(tempVector3.d, mapY, 0);

		// transform with worldSpace
		GameApp.getServices().getWorldView().getCamera().c(tempVector3);

		tempVector2.u(tempVector3.d, tempVector3.e);
		return tempVector2;
	}

	/**
	 * Rewrites the rectangle in place by converting both corners from world to stage coordinates.
	 */
	public static void clampToStage(m0.m_2 rectangle) {
		float fromX = rectangle.d;
		float fromY = rectangle.e;
		tempVector2.u(fromX, fromY);
		// worldToStage returns the shared tempVector2, so this assignment keeps the same object.
		tempVector2 = worldToStage(tempVector2.d, tempVector2.e);
		rectangle.i(tempVector2);

		// The far corner uses fromX and fromY, which were captured before the rectangle was
		// changed.
		tempVector2.u(fromX + rectangle.f, fromY + rectangle.g);
		tempVector2 = worldToStage(tempVector2.d, tempVector2.e);

		// The new size is the difference between the converted far corner and the converted
		// position.
		rectangle.j(tempVector2.d - rectangle.d, tempVector2.e - rectangle.e);
	}

	public static m0.n screenToWorld(float x, float y) {
		tempVector3.q(x, y, 0);

		tempVector3 = GameApp.getServices().getWorldView().getCamera().c(tempVector3);
		tempVector2.u(tempVector3.d, tempVector3.e);
		return tempVector2;
	}

	public static m0.n worldToStage(float x, float y) {
		tempVector3.q(x, y, 0);

		tempVector3 = GameApp.getServices().getWorldView().getCamera().a(tempVector3);
		// flip Y
		tempVector3.e = GameApp.getServices().getGameScreen().getUiStage().w0().e() - tempVector3.e;
		tempVector3 = GameApp.getServices().getGameScreen().getUiStage().w0().d().c(tempVector3);
		tempVector2.u(tempVector3.d, tempVector3.e);
		return tempVector2;
	}
}
