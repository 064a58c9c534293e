/*
 * Draws the dark ground under the Kansas scene by stretching a white rectangle region with a grey
 * tint. One 70-high strip sits just below positionY, and a 1700-high block is flipped to hang down
 * from positionY. Render saves the batch colour, applies the tint, draws, and then restores the
 * colour so later draws are not tinted.
 */
package kansas.scene;

import app.city.view.Renderable;
import app.city.view.WorldRenderer;

import app.platform.GameApp;

import com.dralevia.robotopia.utils.ColorUtils2;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

public class KansasGroundLayer implements Renderable {

    /**
     * Reused on every frame to hold the batch colour between the tint and the restore.
     */
    private Color savedColor = new Color();
    private Color groundTint = Color.valueOf("303030");

    private final float positionX;
    private final float positionY;
    private final TextureRegion backgroundTexture;
    private final TextureRegion rectTexture;

    public KansasGroundLayer(float x, float y) {
        this.positionX = x;
        this.positionY = y;

        backgroundTexture = GameApp.getServices().getAtlas().getRegion("game-background");
        rectTexture = GameApp.getServices().getAtlas().getRegion("game-white-rect");
    }

    @Override
    public void render(Batch batch) {
        ColorUtils2.copy(savedColor, batch.getColor());
        batch.setColor(groundTint);
        batch.draw(rectTexture, positionX, positionY - 70f, getWidth(), 70f);
        // A y-scale of -1 with origin 0 mirrors the block downward, so it spans positionY − 1700
        // to positionY and covers the 70-high strip as well.
        batch.draw(rectTexture, positionX, positionY, 0f,0f, getWidth(), 1700f, 1f, -1f, 0f);
        batch.setColor(savedColor);
    }

    /**
     * Recomputed on each call: a right line position of 1000 with a reference width of 800 gives
     * 1000 + 800 × 1.25 × 2 = 3000.
     */
    public float getWidth() {
        return GameApp.getServices().getNavigationManager().getLteRightLinePosition() + WorldRenderer.referenceWidth * 1.25f * 2f;
    }
}
