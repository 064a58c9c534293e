/*
 * Draws a mine's vertical shaft below its owner: one stretched shaft segment per level of mine
 * depth, stacked downward in 210-unit steps, followed by the renderers of every mining building
 * added to it. The overlay step runs only when this mine's config id equals the base mine's config
 * id. addBuilding stores a building controller and parents its renderer to this actor.
 */
package kansas.scene;

import com.badlogic.gdx.utils.Array;

import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

import app.city.view.LayoutActor;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

public class MineShaftRenderer extends LayoutActor {

    private Array<LTEMiningBuildingController> buildings = new Array<>();

    private Color tint = new Color();

    private final LTEMineAreaController mineArea;

    private final TextureRegion shaftTexture;
    private final float shaftScale;
    private WrappingLabel label;

    public MineShaftRenderer(LTEMineAreaController mineArea, float width, float height) {
        this.mineArea = mineArea;

        setWidth(width);
        setHeight(height);

        shaftTexture = GameApp.getServices().getAtlas().getRegion("game-mine-empty");
        // The drawn height of one segment keeps the region's aspect ratio at the given width: a
        // 400 × 300 region at width 550 gives 412.5.
        shaftScale = shaftTexture.getRegionHeight() * width / shaftTexture.getRegionWidth();

        label = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.WHITE);
        label.setBaseScale(0.3f);
        label.setLineLimit(8);
    }

    private void drawShafts(Batch batch) {
        // source alpha, one minus source alpha
        batch.setBlendFunction(770, 771);
        // Segment i is drawn at y − 210·i, so a depth of 3 draws at y − 210, y − 420 and y − 630,
        // and a depth of 0 draws none. Segments overlap when their drawn height is more than 210.
        for(int i = 1; i <= mineArea.getMineDepth(); i++) {
            batch.draw(shaftTexture, getX(), getY() - i * 210f, getWidth2(), shaftScale);
        }
    }

    private void drawBuildings(Batch batch) {
        // Buildings draw in the order they were added, after every shaft segment, so they appear
        // on top of the shaft.
        for(LTEMiningBuildingController controller: buildings) {
            controller.getRenderer().render(batch);
        }
    }

    @Override
    public void render(Batch batch) {

        drawShafts(batch);
        drawBuildings(batch);

        // The ids are compared by value with equals on the base mine's id.
        if(GameApp.getLteState().getLteManager().getBaseMineController().getMineConfigData().getId().equals(mineArea.getMineConfigData().getId())) {
            drawOverlay(batch);
        }
    }

    public void addBuilding(LTEMiningBuildingController controller) {
        buildings.add(controller);
        controller.getRenderer().setParent(this);
    }

    private void drawOverlay(Batch batch) {
    }

    /**
     * Uses the same 210 step as drawShafts: y = 0 with current segment 2 gives −420.
     */
    public float getBottomY() {
        return getY() - mineArea.getCurrentSegment() * 210f;
    }

}
