/*
 * Runs a guided step that locks most input and points the player at the recipe building's UI.
 * execute disables moving, every UI element and every clickable, then after one second passes a
 * position from the controller's renderer to n().u along with a Runnable that shows helper text.
 * On day 1 that Runnable shows one helper, and 1.5 seconds later re-enables the UI's d() element
 * and moves a second helper next to it. On any other day it re-enables that element and shows a
 * welcome text there at once. dispose lifts the locks and hides the helper, and it runs when a
 * RepairBuildingEvent arrives for the recipe building.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.robotopia.lte.kansas.ui.e_2;

import j8.a_2;

import com.badlogic.gdx.math.Vector2;

import x7.b0_2;

public class LTEProductionBuildHelper extends AbstractGameHelper {
    private LTERecipeBuildingController recipeBuildingController;

    @Override
    public void dispose() {
        // Undoes what execute set up: hides the helper, turns moving back on, and re-enables all
        // clickables and UI elements before the base class disposes.
        b0_2.d().D().hideHelper();
        b0_2.d().n().d();
        b0_2.d().U().setMoveDisabled(false);
        b0_2.d().o().enableAllClickables();
        b0_2.d().o().enableAllUIElements();

        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        // Kept in a field because the timer tasks and onRepair read it after execute has returned.
        recipeBuildingController = b0_2.d().K().getLteRecipeBuildingController();
        e_2 recipeBuildingUi = (e_2) b0_2.d().K().getLteRecipeBuildingController().getUi();

        b0_2.d().n().b();

        // Input is locked before any timer is scheduled, so the player can't act during the
        // delays.
        b0_2.d().U().setMoveDisabled(true);
        b0_2.d().o().disableAllUIElements();
        b0_2.d().o().disableAllClickables();

        // On day 1 the first helper appears after the 1-second timer and the n().u callback, and
        // the second follows 1.5 seconds after that.
        if(b0_2.d().K().getDay() == 1) {
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    b0_2.d().n().u(recipeBuildingController.getRenderer().h() + recipeBuildingController.getRenderer().g() / 2f, new Runnable() {
                        @Override
                        public void run() {
                            // 16: align right
                            b0_2.d().D().showHelper(a_2.HELPER_LTE_RECIPE_BUILDING_1, 16);

                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    // Every other UI element stays disabled, so this is the only
                                    // one the player can use.
                                    b0_2.d().o().enableUIElement(recipeBuildingUi.d());

                                    // The helper is anchored at the element's left edge and
                                    // vertical middle in stage coordinates: an element at (200,
                                    // 300) with a height of 80 gives an anchor of (200, 340).
                                    Vector2 pos = recipeBuildingUi.d().localToStageCoordinates(new Vector2(0, 0));

                                    b0_2.d().D().hideHelper();
                                    // 8: align left, 16: align right
                                    b0_2.d().D().showHelper(a_2.HELPER_LTE_RECIPE_BUILDING_2, pos.x , pos.y + recipeBuildingUi.d().getHeight() / 2f, 8, 16);
                                }
                            }, 1.5f);
                        }
                    });
                }
            }, 1f);
        } else {
            // Other days skip the first helper and the 1.5-second wait, but re-enable the same
            // element and anchor the welcome text at the same point.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    b0_2.d().n().u(recipeBuildingController.getRenderer().h() + recipeBuildingController.getRenderer().g() / 2f, new Runnable() {
                        @Override
                        public void run() {
                            b0_2.d().o().enableUIElement(recipeBuildingUi.d());

                            Vector2 pos = recipeBuildingUi.d().localToStageCoordinates(new Vector2(0, 0));

                            b0_2.d().D().showHelper(a_2.LTE_NEW_DAY_WELCOME_TEXT, pos.x , pos.y + recipeBuildingUi.d().getHeight() / 2f, 8, 16);

                        }
                    });
                }
            }, 1f);
        }

    }

    @EventHandler
    public void onRepair(RepairBuildingEvent event) {
        // Only a repair of the recipe building itself ends the helper.
        if(event.getBuildingId().equals(recipeBuildingController.getID())) {
            dispose();
        }
    }
}
