/*
 * Shows a radio log chosen by a trigger's params on the HUD, either expanding it directly or
 * unlocking it in player data first.
 */
package com.dralevia.robotopia.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RadioLogUnlockEvent;

import app.platform.GameApp;

public class RadioLogTriggerAction extends TriggerAction {
    @Override
    public void execute(Object params) {
        RadioLogParams radioLogParams = (RadioLogParams) params;

        // A forced log is expanded in the widget without calling unlockLog or firing
        // RadioLogUnlockEvent. Otherwise the log is unlocked, the unlock event fires, and then the
        // radio is shown.
        if(radioLogParams.forced) {
            GameApp.getServices().getHud().getRadioLogWidget().expand(radioLogParams.logId);
            GameApp.getServices().getHud().showRadio();
        } else {
            GameApp.getServices().getPlayerData().unlockLog(radioLogParams.logId);
            EventManager.quickFire(RadioLogUnlockEvent.class);
            GameApp.getServices().getHud().showRadio();
        }
    }

    @Override
    public Object createParams(JsonValue jsonParams) {
        // "id" is required and "forced" defaults to false; for example, {"id": 3} yields log 3,
        // not forced.
        return new RadioLogParams(jsonParams.getInt("id"), jsonParams.getBoolean("forced", false));
    }

    private class RadioLogParams {
        public int logId;
        public boolean forced;

        public RadioLogParams(int id, boolean forced) {
            this.logId = id;
            this.forced = forced;
        }
    }
}
