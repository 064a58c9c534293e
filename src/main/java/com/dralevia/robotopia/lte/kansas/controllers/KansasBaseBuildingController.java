/*
 * Supplies the renderer actor and UI panel for a base building, and ties its boost level and boost
 * effect to the current LTE world day. After each frame's draw, the renderer moves the panel so it
 * follows the building.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import kansas.scene.LteBaseBuildingActor;
import com.dralevia.robotopia.lte.LTEBaseBuildingController;
import com.dralevia.robotopia.lte.kansas.ui.BaseBuildingPanelGroup;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.city.view.WorldRenderer;

public class KansasBaseBuildingController extends LTEBaseBuildingController {
    public KansasBaseBuildingController() {
        init();
    }

    @Override
    protected void initRenderer() {

        renderer = new LteBaseBuildingActor(this) {

            @Override
            public void render(Batch canvas) {
                super.render(canvas);

                // Keep the UI panel anchored to the building on every frame
                updateUIPosition();
            }
        };

        // Shifts the actor left by half the reference width less 100; with a reference width of
        // 1920 that is -860.
        renderer.setOffsetX(-(WorldRenderer.referenceWidth) / 2.0F +100);
        renderer.setOffsetY(0);

        // Must follow the renderer assignment, because setLevel casts the renderer to
        // LteBaseBuildingActor.
        setLevel();
    }


    private Vector2 uITmpPos;

    private void updateUIPosition() {
        if (ui != null) {
            // Converts the world point at x plus half of getWidth2, at the actor's y, into stage
            // coordinates.
            uITmpPos = ScreenCoords.worldToStage(
                    getRenderer().getX() + getRenderer().getWidth2() / 2.0F,
                    getRenderer().getY());

            // Centres the panel horizontally on that point and puts its top edge there.
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    protected void initUI() {
        ui = new BaseBuildingPanelGroup(this);

        // Fixes the size to the preferred size so the width and height used for anchoring are set.
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());

        GameApp.getServices().getGameUI().addLTEUpGroundBuildingUI(ui);
    }

    @Override
    public String getID() {
        return "kansas_base_building";
    }

    @Override
    public void resetValues() {
        ((BaseBuildingPanelGroup) ui).refresh();
    }

    @Override
    public void setLevel() {
        ((LteBaseBuildingActor) renderer).setBoostLevel(GameApp.getLteState().getLteWorld().getDay());
    }

    /**
     * Plays the boost effect for the current world day, the same day value setLevel uses.
     */
    @Override
    public void startLevelUP() {
        ((LteBaseBuildingActor) renderer).playBoostEffect(GameApp.getLteState().getLteWorld().getDay());
    }


}
