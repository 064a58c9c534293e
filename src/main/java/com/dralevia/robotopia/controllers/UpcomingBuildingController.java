package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.ui.controllers.RequirementPanel;
import com.dralevia.robotopia.utils.ScreenCoords;

import math.Position2D;

import app.city.view.ConstructionSite;

import app.platform.GameApp;

import graphics.Canvas;

/**
 * Shows a requirement panel beneath a construction site and repositions it every time the site
 * renders.
 */
public class UpcomingBuildingController extends BaseController {

    private Position2D uiPosition = new Position2D();

    public UpcomingBuildingController() {
        init();
    }

    private void updateUIPosition() {
        if(ui != null) {

            // The anchor is the bottom edge centre of the renderer. The panel is then hung below
            // it by its own height.
            uiPosition = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth() / 2f, getRenderer().getY());

            ui.setPosition(uiPosition.x - ui.getWidth() / 2f, uiPosition.y - ui.getHeight());
        }
    }

    @Override
    protected void initUI() {
        ui = new RequirementPanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getGame().getGameUI().addUpgroundControllerUI(ui);
    }

    @Override
    public String getID() {
        return "upcoming_building";
    }

    @Override
    protected void initRenderer() {
        renderer = new ConstructionSite(this) {
            @Override
            public void render(Canvas canvas) {
                super.render(canvas);
                // Repositioning on each render keeps the panel following the site as the view
                // changes.
                updateUIPosition();
            }
        };
    }
}
