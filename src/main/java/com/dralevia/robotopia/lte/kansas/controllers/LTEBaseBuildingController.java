/*
 * Runs the base building, whose ID is "lte_base_building". The constructor registers it with
 * EventManager as an observer and then calls init. Its renderer is an anonymous j_2 that moves the
 * UI after every render, and its UI is added through addLTEUpGroundBuildingUI. setLevel and
 * startLevelUP both pass the current day to the renderer.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import com.dralevia.robotopia.controllers.a_2;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.robotopia.utils.f_2;

import com.badlogic.gdx.math.Vector2;

import m8.j_2;

import x7.b0_2;

import y8.o_2;

public class LTEBaseBuildingController extends a_2 implements IObserver {
    /**
     * Holds the most recent anchor point and is replaced on each render.
     */
    private Vector2 uITmpPos;

    public LTEBaseBuildingController() {
        EventManager.getInstance().registerObserver(this);
        init();
    }

    private void updateUIPosition() {
        // Does nothing while ui is still null.
        if (ui != null) {
            uITmpPos = f_2.c(getRenderer().h() + getRenderer().g() / 2, getRenderer().i());
            // Centres the UI horizontally on the point and hangs it below the point: a point of
            // (400, 500) with a 120 by 60 UI gives setPosition(340, 440).
            ui.setPosition(uITmpPos.x - ui.getWidth() / 2, uITmpPos.y - ui.getHeight());
        }
    }

    @Override
    protected void initRenderer() {
        renderer = new j_2(this) {
            @Override
            public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
                super.render(batch);
                // Moving the UI after each render keeps it following the building frame by frame.
                updateUIPosition();
            }
        };
        renderer.r(-o_2.H / 2 + 100);
        renderer.s(0);
        // Called last so the renderer starts out matching the current day.
        setLevel();
    }

    @Override
    protected void initUI() {
        ui = new com.dralevia.robotopia.lte.kansas.ui.a_2(this);
        // The preferred size is set here because updateUIPosition centres the UI using getWidth
        // and getHeight.
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        b0_2.d().p().addLTEUpGroundBuildingUI(ui);
    }

    @Override
    public void clicked() {
        super.clicked();
    }

    @Override
    public String getID() {
        return "lte_base_building";
    }

    @EventHandler
    public void onWarehouseChangeEvent(LTEWarehouseChangeEvent event) {
    }

    public void resetValues() {
        ((com.dralevia.robotopia.lte.kansas.ui.a_2) ui).b();
    }

    /**
     * The cast holds because initRenderer always assigns a j_2 subclass.
     */
    public void setLevel() {
        ((j_2) renderer).w(b0_2.d().K().getDay());
    }

    public void startLevelUP() {
        ((j_2) renderer).x(b0_2.d().K().getDay());
    }
}
