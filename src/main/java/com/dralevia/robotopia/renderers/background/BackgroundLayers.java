package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.utils.a_2;

import app.city.view.Renderable;
import app.platform.GameApp;
import u0.d_2;
import x.b_2;

public class BackgroundLayers implements Renderable {

	protected a_2<Background> layers = new a_2<>();
	private final d_2 viewport = GameApp.getServices().getCameras().getScreenSize();
	private final float layerWidth;
	private final BackgroundCreatures creatures;

	{
		layerWidth = viewport.j();
	}

	public BackgroundLayers (float offsetY) {

		float backgroundHeight = (viewport.i() / 2f) - offsetY;
		float posY = offsetY;
		float posX = -1 * layerWidth / 2f;

		// Sky
		w.b_2 skyColor = new w.b_2(0.5882353f, 0.6313726f, 0.7529412f, 0.8f);
		layers.a(new ImageBackground("game-sky-gradient", posX, posY, layerWidth, backgroundHeight, 1, skyColor));

		layers.a(new BackgroundBuildings(posX, posY, layerWidth * 1.5f + layerWidth / 2f, backgroundHeight, 1.5f));

		layers.a(new MidGroundBuildings(posX, posY, layerWidth * 2f + layerWidth / 2f, backgroundHeight, 2f));

		creatures = new BackgroundCreatures(posX, posY, layerWidth * 2.4f + layerWidth / 2f, backgroundHeight, 2.4f);
		layers.a(creatures);

	}

	@Override
	public void render(b_2 canvas) {
		float camera = layerWidth / 2f;
		float camX = GameApp.getServices().getCameras().getZoomCamera().a.d;
		for (Background layer : layers) {
			layer.x = (camX / layer.getParallax()) - camera;
			layer.render(canvas);
		}


	}

	public float parallaxOffset (float offset, float parallax) {
		return creatures.getParallax() * (offset + layerWidth / 2f - parallax);
	}
}
