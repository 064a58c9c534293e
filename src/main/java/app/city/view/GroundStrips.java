package app.city.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import app.platform.GameApp;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ColorUtils2;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Tiles ground strips left to right from startX until they pass the right line position plus two
 * side margins.
 */
public class GroundStrips implements Renderable {

    private final float startX;
    private final float startY;

    private Color groundColor = new Color();
    private Color grassColor = Color.q("6A8852");
    private Color soilColor = Color.q("856c58");

    private final NinePatchDrawable rightEdge;
    private final NinePatchDrawable shadowRect;

    private final TextureRegion grassUnder1;
    private final TextureRegion grassUnder2;

    private final TextureRegion rocks;
    private final TextureRegion soil1;
    private final TextureRegion soil2;

    private GroundStrip strip;

    public GroundStrips(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;

        rightEdge = SpriteFactory.getSplitDrawable("game-white-rect");
        shadowRect = SpriteFactory.getSplitDrawable("game-white-rect");

        grassUnder1 = GameApp.getServices().getAtlas().q("game-grass-under-1");
        grassUnder2 = GameApp.getServices().getAtlas().q("game-grass-under-2");

        rocks = GameApp.getServices().getAtlas().q("game-rocks");
        soil1 = GameApp.getServices().getAtlas().q("game-soil-1");
        soil2 = GameApp.getServices().getAtlas().q("game-soil-2");

        strip = new GroundStrip();
        strip.top = this.startY;

    }

    @Override
    public void render(Batch canvas) {

        strip.left = this.startX;
        // right is reset to 0 each frame so the loop starts. Every path through GroundStrip.render
        // sets right to left plus twice grassUnder1's width, so that width must be positive or the
        // loop never ends.
        strip.right = 0;
        int iterator = 0;

        while (strip.right < getRightEdge()) {

            strip.top = this.startY;
            strip.index = iterator;
            strip.render(canvas);

            strip.left = strip.right;

            iterator++;
        }
    }

    public float getRightEdge() {
        // Extends two SIDE_MARGINs past the navigation's right line position.
        return GameApp.getServices().getNavigationManager().getRightLinePosition() + MaterialTags.SIDE_MARGIN * 2;
    }

    class GroundStrip implements Renderable {
        float left;
        float right;
        float top;

        public int index;

        private void drawSoilRow(Batch canvas) {
            float x = left;
            float y = top;

            canvas.E(soil1, x, y - soil1.b(), soil1.c(), soil1.b());
            canvas.E(soil2, x + grassUnder1.c(), y - soil2.b(), soil2.c(), soil2.b());

            // render overwrites right afterwards, so the strip width always comes from
            // grassUnder1.
            right = left + soil1.c() * 2;
            top -= soil1.b();

            // Each row steps down by its own height plus a 35-unit gap.
            top -= 35;
        }

        private void drawShadow(Batch canvas) {
            float x = left;
            float y = top;
            float rgt = left + grassUnder1.c() * 2;

            // A fixed 650-unit soil-coloured block, starting 10 below the current top.
            float height = 650;

            // groundColor only holds the canvas colour for restoring after the tint.
            ColorUtils2.copy(groundColor, canvas.w());
            canvas.O(soilColor);
            shadowRect.i(canvas, x, y - height - 10, rgt - x, height);
            canvas.O(groundColor);
        }

        private void drawRocks(Batch canvas) {
            float x = left;
            float y = top;
            for (int i = 0; i < 3; i++) {

                canvas.E(rocks, x + rocks.c() * i, y - rocks.b(), rocks.c(), rocks.b());
            }

            right = left + rocks.c() * 3;
            top -= rocks.b();

            top -= 35;
        }

        private void drawGrass(Batch canvas) {
            float x = left;
            float y = top;

            canvas.E(grassUnder1, x, y - grassUnder1.b(), grassUnder1.c(), grassUnder1.b());
            canvas.E(grassUnder2, x + grassUnder1.c(), y - grassUnder2.b(), grassUnder2.c(), grassUnder2.b());

            top -= grassUnder1.b();
            top -= 35;
        }

        private void drawBottomShadow(Batch canvas) {
            float x = left;
            float y = top;

            ColorUtils2.copy(groundColor, canvas.w());
            canvas.O(grassColor);
            shadowRect.i(canvas, x, y - 10, right - x, 10);
            canvas.O(groundColor);
        }

        @Override
        public void render(Batch canvas) {
            float left = this.left;

            // strips outside the camera's view are only advanced, not drawn
            if (left < GameApp.getServices().getCityView().getCameraTarget().a.d - GameApp.getServices().getCityView().getCameraTarget().j) {
                // Skipped strips still set right, so the outer loop keeps advancing.
                right = left + grassUnder1.c() * 2;
                return;
            }

            // The culling bounds are asymmetric: a full j left of the camera x, half a j to the
            // right.
            if (right > GameApp.getServices().getCityView().getCameraTarget().a.d + GameApp.getServices().getCityView().getCameraTarget().j / 2f) {
                right = left + grassUnder1.c() * 2;
                return;
            }

            drawShadow(canvas);

            drawGrass(canvas);
            drawRocks(canvas);
            drawSoilRow(canvas);

            // Outside, one grass, rock and soil stack is drawn; in every other mode four more rock
            // and soil pairs extend it downward.
            if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
                for (int i = 0; i < 4; i++) {
                    drawRocks(canvas);
                    drawSoilRow(canvas);
                }
            }

            // top is reset to startY so the 10-unit grass-coloured band sits just below the ground
            // surface.
            this.top = startY;
            drawBottomShadow(canvas);

            right = left + grassUnder1.c() * 2;
        }
    }
}
