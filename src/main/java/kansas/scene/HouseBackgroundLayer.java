/*
 * Fills a parallax background layer with houses chosen at random from four atlas regions, drawn at
 * native size and spaced by random gaps, then draws them relative to the layer's origin. The
 * constructor loads the regions and then calls populate once, so the row is fixed for the life of
 * the layer. Render draws the inherited background first and then each house offset by the layer's
 * x and y, which the owning backdrop moves every frame.
 */
package kansas.scene;

import com.badlogic.gdx.utils.Array;

import com.dralevia.robotopia.renderers.background.Background;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.platform.GameApp;

public class HouseBackgroundLayer extends Background {

    private Array<HouseSprite> houses = new Array<>();
    /**
     * Filled in the constructor and only read by populate, which picks one entry per house.
     */
    private Array<TextureRegion> textures = new Array<>();

    public HouseBackgroundLayer(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);

        textures.add(GameApp.getServices().getAtlas().getRegion("game-background-kansas-house-1"));
        textures.add(GameApp.getServices().getAtlas().getRegion("game-background-kansas-house-2"));
        textures.add(GameApp.getServices().getAtlas().getRegion("game-background-kansas-house-3"));
        textures.add(GameApp.getServices().getAtlas().getRegion("game-background-kansas-house-4"));

        // This call must come after the regions are added, because populate draws from textures.
        populate();
    }

    private void populate() {
        float currentPositionX = 0f;
        while(currentPositionX < width * 2) {

            HouseSprite houseSprite = new HouseSprite();

            // Each house takes one of the four regions at random and keeps that region's pixel
            // size.
            houseSprite.region = textures.random();
            houseSprite.positionY = 0f;
            houseSprite.setWidth(houseSprite.region.getRegionWidth());
            houseSprite.setHeight(houseSprite.region.getRegionHeight());

            // The cursor moves past the house and a 50–250 gap before the sprite is placed, so a
            // 180-wide house with a gap of 70 lands at x = 250 when it is first in the row.
            currentPositionX += houseSprite.width + MathUtils.random(50, 250);

            houseSprite.positionX = currentPositionX;

            houses.add(houseSprite);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        for(HouseSprite sprite: houses) {
            sprite.draw(batch, x, y);
        }
    }

    /**
     * Holds one house's offset inside the layer, its size and its region; draw adds the offset to
     * the origin it is given.
     */
    class HouseSprite {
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
