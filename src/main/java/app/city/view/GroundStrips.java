/*
 * Tiles the ground beneath the city as vertical strips laid side by side, from a start x up to a
 * right edge taken from the navigation manager's right line position plus twice the world padding.
 * One GroundStrip instance is reused for every strip: render resets its top and index, the strip
 * draws itself and sets right, and the next strip starts at that right. Each strip stacks shadow,
 * grass, rocks and soil rows downward from startY, borrowing groundColor to save and restore the
 * batch tint. The OUTSIDE mode draws one rock and soil layer, and other modes add four more.
 */
package app.city.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import app.platform.GameApp;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ColorUtils2;
import com.dralevia.robotopia.utils.SpriteFactory;

public class GroundStrips implements Renderable {

    private final float startX;
    private final float startY;

    /**
     * Scratch colour that holds the batch tint while a shadow is drawn in another colour; it is
     * copied back onto the batch right after.
     */
    private Color groundColor = new Color();
    private Color grassColor = Color.valueOf("6A8852");
    private Color soilColor = Color.valueOf("856c58");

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

        grassUnder1 = GameApp.getServices().getAtlas().getRegion("game-grass-under-1");
        grassUnder2 = GameApp.getServices().getAtlas().getRegion("game-grass-under-2");

        rocks = GameApp.getServices().getAtlas().getRegion("game-rocks");
        soil1 = GameApp.getServices().getAtlas().getRegion("game-soil-1");
        soil2 = GameApp.getServices().getAtlas().getRegion("game-soil-2");

        strip = new GroundStrip();
        strip.top = this.startY;

    }

    @Override
    public void render(Batch canvas) {

        // Setting right to 0 makes the first pass run whenever the right edge is positive. Every
        // strip render, drawn or skipped, ends by setting right to left plus two grass widths.
        // With a 256-wide region, strips therefore start at startX, startX+512, startX+1024 and so
        // on.
        strip.left = this.startX;
        strip.right = 0;
        int iterator = 0;

        while (strip.right < getRightEdge()) {

            strip.top = this.startY;
            strip.index = iterator;
            strip.render(canvas);

            // Each new strip starts where the previous one ended, so strips sit edge to edge with
            // no gap.
            strip.left = strip.right;

            iterator++;
        }
    }

    /**
     * Right limit of the ground, for example a line at 3000 with padding 200 gives 3400.
     */
    public float getRightEdge() {
        return GameApp.getServices().getNavigationManager().getRightLinePosition() + WorldRenderer.PADDING * 2;
    }

    /**
     * One column of ground whose left, right and top are shared scratch state. The draw helpers
     * read left and top, draw downward from top, and lower top by the row height plus a 35-pixel
     * gap.
     */
    class GroundStrip implements Renderable {
        float left;
        float right;
        float top;

        public int index;

        private void drawSoilRow(Batch canvas) {
            float x = left;
            float y = top;

            canvas.draw(soil1, x, y - soil1.getRegionHeight(), soil1.getRegionWidth(), soil1.getRegionHeight());
            canvas.draw(soil2, x + grassUnder1.getRegionWidth(), y - soil2.getRegionHeight(), soil2.getRegionWidth(), soil2.getRegionHeight());

            right = left + soil1.getRegionWidth() * 2;
            top -= soil1.getRegionHeight();

            top -= 35;
        }

        private void drawShadow(Batch canvas) {
            float x = left;
            float y = top;
            // The shadow spans two grass widths, matching the width the strip finally reports. Its
            // 650-pixel height ends 10 pixels below the current top, giving a soil-coloured
            // backdrop behind the rows drawn after it.
            float rgt = left + grassUnder1.getRegionWidth() * 2;

            float height = 650;

            // The current tint is saved into groundColor before switching to the soil colour and
            // is restored afterwards, so later draws keep the earlier colour.
            ColorUtils2.copy(groundColor, canvas.getColor());
            canvas.setColor(soilColor);
            shadowRect.draw(canvas, x, y - height - 10, rgt - x, height);
            canvas.setColor(groundColor);
        }

        private void drawRocks(Batch canvas) {
            float x = left;
            float y = top;
            // Three rock tiles are laid side by side. For example, 200-wide rocks cover left to
            // left+600, which is the value right gets.
            for (int i = 0; i < 3; i++) {

                canvas.draw(rocks, x + rocks.getRegionWidth() * i, y - rocks.getRegionHeight(), rocks.getRegionWidth(), rocks.getRegionHeight());
            }

            right = left + rocks.getRegionWidth() * 3;
            top -= rocks.getRegionHeight();

            top -= 35;
        }

        private void drawGrass(Batch canvas) {
            float x = left;
            float y = top;

            canvas.draw(grassUnder1, x, y - grassUnder1.getRegionHeight(), grassUnder1.getRegionWidth(), grassUnder1.getRegionHeight());
            canvas.draw(grassUnder2, x + grassUnder1.getRegionWidth(), y - grassUnder2.getRegionHeight(), grassUnder2.getRegionWidth(), grassUnder2.getRegionHeight());

            top -= grassUnder1.getRegionHeight();
            top -= 35;
        }

        private void drawBottomShadow(Batch canvas) {
            float x = left;
            float y = top;

            ColorUtils2.copy(groundColor, canvas.getColor());
            canvas.setColor(grassColor);
            shadowRect.draw(canvas, x, y - 10, right - x, 10);
            canvas.setColor(groundColor);
        }

        @Override
        public void render(Batch canvas) {
            float left = this.left;

            // strips outside the camera's view are only advanced, not drawn
            if (left < GameApp.getServices().getCameraController().getCamera().position.x - GameApp.getServices().getCameraController().getCamera().viewportWidth) {
                right = left + grassUnder1.getRegionWidth() * 2;
                return;
            }

            // Here right still holds the previous strip's end, which equals this strip's left, or
            // 0 on the first pass. The strip is skipped when that value lies more than half a
            // viewport right of the camera.
            if (right > GameApp.getServices().getCameraController().getCamera().position.x + GameApp.getServices().getCameraController().getCamera().viewportWidth / 2f) {
                right = left + grassUnder1.getRegionWidth() * 2;
                return;
            }

            // The shadow is drawn first so the grass, rock and soil rows cover it.
            drawShadow(canvas);

            drawGrass(canvas);
            drawRocks(canvas);
            drawSoilRow(canvas);

            // In any mode other than OUTSIDE, the column gets four more rock and soil pairs, each
            // lowering top further, for five layers in total instead of one.
            if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
                for (int i = 0; i < 4; i++) {
                    drawRocks(canvas);
                    drawSoilRow(canvas);
                }
            }

            // top goes back to startY so the 10-pixel grass-coloured band is drawn just under the
            // grass line. It reaches across to right as last set by drawSoilRow.
            this.top = startY;
            drawBottomShadow(canvas);

            // The final right is always two grass widths from left, whatever the rows set, so
            // strip spacing depends only on the grass region.
            right = left + grassUnder1.getRegionWidth() * 2;
        }
    }
}
