/*
 * Shows a small transparent panel whose label reports each frame how far the mine area controller
 * has progressed through its segments, as a whole percentage.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.Opacity;
import app.ads.UiFactory;

import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.ui.widgets.MiningPointWidget;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.math.MathUtils;

public class MineProgressPanel extends ControllerPanel<MineAreaController> {

    private final MineAreaController mineArea;
    private final MiningPointWidget progressLabel;

    public MineProgressPanel(MineAreaController controller) {
        super(controller);

        this.mineArea = controller;

        this.progressLabel = UiFactory.createSimpleWidget();

        contentTable.setBackground(SpriteFactory.getDrawableWithAlpha("ui-white-square", Opacity.OPACITY_0));

        setPrefSize(120, 147);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The int cast truncates, so 19.9 shows as 19%.
        progressLabel.setText((int) getProgressPercent(mineArea) + "%");
    }

    // share of mine segments passed, clamped to 0..100
    public float getProgressPercent(MineAreaController mine){
        // Example: segment 3 of depth 10 gives (2 / 10) * 100 = 20; segment 1 gives 0.
        return MathUtils.clamp(((1f * (mine.getCurrentSegment() - 1) / (mine.getMineDepth())) * 100f), 0f, 100f);
    }

    public void clearContent(){
        contentTable.clearChildren();
    }

}
