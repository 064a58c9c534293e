/*
 * Collects the mining buildings of one mine area and draws them. addBuilding stores each building
 * controller and makes this actor the parent of its renderer, and render asks each stored renderer
 * to draw itself in the order the buildings were added. getScrollOffset turns the area's current
 * segment into a vertical scroll position.
 */
package app.city.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.MiningBuildingController;

public class MineAreaActor extends LayoutActor {

    private Array<MiningBuildingController> buildings = new Array<>();

    private final MineAreaController mineArea;
    private WrappingLabel label;

    public MineAreaActor(MineAreaController mineArea, float width, float height) {
        this.mineArea = mineArea;
        setWidth(width);
        setHeight(height);

        this.label = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.WHITE);
        this.label.setBaseScale(0.3F);
        this.label.setLineLimit(8);
    }


    private void renderBuildings(Batch canvas) {
        for(MiningBuildingController buildingController: buildings) {
            buildingController.getRenderer().render(canvas);
        }
    }

    /**
     * The Array allows duplicates, so adding the same controller twice draws it twice; the add
     * order is also the draw order.
     */
    public void addBuilding(MiningBuildingController buildingController) {
        this.buildings.add(buildingController);

        buildingController.getRenderer().setParent(this);
    }

    @Override
    public void render(Batch canvas) {
        renderBuildings(canvas);
    }

    /**
     * Example: with y = 100 and current segment 2, the result is 100 - 2 * 210 = -320.
     */
    public float getScrollOffset() {
        // each segment is 210 units tall
        return this.getY() - mineArea.getCurrentSegment() * 210.0F;
    }
}
