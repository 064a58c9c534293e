/*
 * Builds the stack of parallax backgrounds behind the Kansas scene and, on each frame, shifts
 * every layer horizontally against the camera before drawing it. Layers draw in the order they are
 * added: a sunset gradient, the sun layer, buildings, houses, and finally a half-transparent sky
 * image. All layers share one rectangle as wide as the viewport's world width, starting at
 * groundElevation and ending at half the world height.
 */
package kansas.scene;

import com.badlogic.gdx.utils.Array;

import com.dralevia.robotopia.renderers.background.Background;
import com.dralevia.robotopia.renderers.background.GradientBackground;
import com.dralevia.robotopia.renderers.background.ImageBackground;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.graphics.Color;

import app.city.view.Renderable;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;

public class KansasBackdrop implements Renderable {

    protected Array<Background> layers = new Array<>();
    private final Color nightColor = new Color(57 / 255f, 64 / 255f, 85 / 255f, 1f);

    private final Color dawnColor = new Color(249 / 255f, 198 / 255f, 131 / 255f, 1f);

    private final GradientBackground sunsetLayer;

    private final ImageBackground skyLayer;

    private final SunBackground hillLayer;

    private final Color glowColor = new Color(255 / 255f, 106 / 255f, 106 / 255f, 0.35f);
    private final Viewport screen;
    /**
     * Holds the viewport's world width, read once here; it serves as the width of every layer and
     * as the offset that centres each layer.
     */
    private final float screenHeight;

    public KansasBackdrop(float groundElevation) {
        screen = GameApp.getServices().getCameraController().getOwner();
        screenHeight = screen.getWorldWidth();

        // With a world height of 1200 and groundElevation 100, the layers are 500 tall and span y
        // from 100 to 600.
        float height = screen.getWorldHeight() / 2f - groundElevation;
        // Starts the layers centred on x = 0; render replaces x on every frame.
        float x = -1f * screenHeight / 2f;
        float y = groundElevation;

        float w = screenHeight;
        float h = height;

        sunsetLayer = new GradientBackground(x, y, w, h, 1f,
                new Color(255 / 255f, 212 / 255f, 118 / 255f, 1f),
                new Color(228 / 255f, 160 / 255f, 60 / 255f, 1f));

        layers.add(sunsetLayer);

        hillLayer = new SunBackground(x, y, w, h, 1.2f);
        layers.add(hillLayer);

        BuildingBackgroundLayer backgroundLayer = new BuildingBackgroundLayer(x, y, w, h, 1.5f);
        layers.add(backgroundLayer);
        HouseBackgroundLayer houseBackgroundLayer = new HouseBackgroundLayer(x, y, w, h, 1.7f);
        layers.add(houseBackgroundLayer);

        // Added last, so it is drawn after, and therefore over, every other layer.
        skyLayer = new ImageBackground("game-sky-gradient", x, y, w, h, 1f, new Color(247 / 255f, 180 / 255f, 46 / 255f, 0.5f));
        layers.add(skyLayer);
    }

    @Override
    public void render(Batch batch) {
        float cameraX = GameApp.getServices().getCameraController().getCamera().position.x;

        for(Background layer: layers) {
            // Each layer moves by cameraX divided by its parallax. When the camera moves 300, the
            // buildings (1.5) move 200 and slide 100 across the screen, while the houses (1.7)
            // move about 176 and slide about 124, so higher values appear nearer.
            layer.x = cameraX / layer.parallax -  screenHeight / 2f;
            layer.render(batch);
        }
    }

    public void onShow() {

    }

    public void onHide() {

    }
}
