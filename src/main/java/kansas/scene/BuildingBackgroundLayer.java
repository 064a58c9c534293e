/*
 * Fills a parallax background layer with randomly scaled copies of one building atlas region at
 * random gaps, then draws them relative to the layer's origin. The constructor runs populate once,
 * so the layout stays the same for the life of the layer. Render draws the inherited background
 * first and then each building offset by the layer's x and y, which the owning backdrop moves
 * every frame.
 */
package kansas.scene;

import com.badlogic.gdx.utils.Array;

import com.dralevia.robotopia.renderers.background.Background;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.platform.GameApp;

public class BuildingBackgroundLayer extends Background {

    private Array<BuildingSprite> items = new Array<>();

    public BuildingBackgroundLayer(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        populate();
    }

    private void populate() {
        float currentPositionX = 0f;
        // Width here is the inherited field, read after super() has run. Buildings are added until
        // the running cursor reaches twice the layer width, so the strip covers one extra layer
        // width.
        while(currentPositionX < width * 2) {

            BuildingSprite buildingSprite = new BuildingSprite();

            buildingSprite.region = GameApp.getServices().getAtlas().getRegion("game-background-kansas-building");
            buildingSprite.positionY = 0f;

            // A 200-wide region scaled by 1.5 is drawn 300 wide; the height uses the same factor,
            // so the aspect ratio is kept.
            float scale = MathUtils.random(0.7f, 1.75f);

            buildingSprite.setWidth(buildingSprite.region.getRegionWidth() * scale);
            buildingSprite.setHeight(buildingSprite.region.getRegionHeight() * scale);

            // The cursor moves past the building and a 100–500 gap before the sprite is placed, so
            // the first building never sits at 0: width 300 and gap 200 place it at x = 500.
            currentPositionX += buildingSprite.width + MathUtils.random(100, 500);

            buildingSprite.positionX = currentPositionX;

            items.add(buildingSprite);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        for(BuildingSprite buildingSprite: items) {
            buildingSprite.draw(batch, x, y);
        }
    }

    /**
     * Holds one building's offset inside the layer, its drawn size and its region; draw adds the
     * offset to the origin it is given.
     */
    class BuildingSprite {
        public float positionX, positionY;
        public float width, height;
        public TextureRegion region;

        public void draw(Batch batch, float parallaxedOriginX, float parallaxedOriginY) {
            batch.draw(region, parallaxedOriginX + positionX, parallaxedOriginY + positionY, width, height);
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }
}
