/*
 * Links a construction-site renderer to a RequirementPanel. The renderer's render override moves
 * the panel on every frame so that it sits centred under the site in stage coordinates. The panel
 * is sized to its preferred size and added to the game UI layer.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.ui.controllers.RequirementPanel;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

import app.city.view.ConstructionSite;

import app.platform.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;

public class UpcomingBuildingController extends BaseController {

    private Vector2 uiPosition = new Vector2();

    public UpcomingBuildingController() {
        init();
    }

    private void updateUIPosition() {
        if(ui != null) {

            uiPosition = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());

            // Subtracting the full panel height puts the panel's top edge at the site's base.
            ui.setPosition(uiPosition.x - ui.getWidth() / 2f, uiPosition.y - ui.getHeight());
        }
    }

    @Override
    protected void initUI() {
        ui = new RequirementPanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
    }

    @Override
    public String getID() {
        return "upcoming_building";
    }

    @Override
    protected void initRenderer() {
        renderer = new ConstructionSite(this) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                updateUIPosition();
            }
        };
    }
}
