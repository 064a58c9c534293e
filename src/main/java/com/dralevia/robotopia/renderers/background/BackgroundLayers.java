/*
 * Builds the background stack in drawing order: sky image, far buildings, mid-ground buildings,
 * then creatures. Each frame render sets every layer's x from the camera x divided by the layer's
 * parallax, so the far layers scroll more slowly than the camera. The layers share offsetY as
 * their bottom and half the world height minus offsetY as their height.
 */
package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import app.city.view.Renderable;
import app.platform.GameApp;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BackgroundLayers implements Renderable {

	protected Array<Background> layers = new Array<>();
	private final Viewport viewport = GameApp.getServices().getCameraController().getOwner();
	private final float layerWidth;
	private final BackgroundCreatures creatures;

	{
		// Runs before the constructor body, so layerWidth is ready when the layers are created.
		layerWidth = viewport.getWorldWidth();
	}

	public BackgroundLayers (float offsetY) {

		float backgroundHeight = (viewport.getWorldHeight() / 2f) - offsetY;
		float posY = offsetY;
		float posX = -1 * layerWidth / 2f;

		// Sky
		Color skyColor = new Color(0.5882353f, 0.6313726f, 0.7529412f, 0.8f);
		layers.add(new ImageBackground("game-sky-gradient", posX, posY, layerWidth, backgroundHeight, 1, skyColor));

		// Each layer is layerWidth times its parallax plus half a layerWidth wide, so layers with
		// more parallax get more room.
		layers.add(new BackgroundBuildings(posX, posY, layerWidth * 1.5f + layerWidth / 2f, backgroundHeight, 1.5f));

		layers.add(new MidGroundBuildings(posX, posY, layerWidth * 2f + layerWidth / 2f, backgroundHeight, 2f));

		creatures = new BackgroundCreatures(posX, posY, layerWidth * 2.4f + layerWidth / 2f, backgroundHeight, 2.4f);
		layers.add(creatures);

	}

	@Override
	public void render(Batch canvas) {
		float camera = layerWidth / 2f;
		float camX = GameApp.getServices().getCameraController().getCamera().position.x;
		for (Background layer : layers) {
			// For example, with camX 1200, layerWidth 800 and parallax 1.5, x = 800 - 400 = 400.
			layer.x = (camX / layer.getParallax()) - camera;
			layer.render(canvas);
		}


	}

	/**
	 * Uses the creature layer's parallax of 2.4. For example, offset 100, layerWidth 800 and
	 * parallax 50 give 2.4 × (100 + 400 - 50) = 1080.
	 */
	public float parallaxOffset (float offset, float parallax) {
		return creatures.getParallax() * (offset + layerWidth / 2f - parallax);
	}
}
