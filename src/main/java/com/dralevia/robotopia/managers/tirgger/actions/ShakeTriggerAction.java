/*
 * Shakes the camera with fixed values, ignoring params; it keeps the base createParams.
 */
package com.dralevia.robotopia.managers.tirgger.actions;

import app.platform.GameApp;

public class ShakeTriggerAction extends TriggerAction {
    @Override
    public void execute(Object params) {
        GameApp.getServices().getCameraController().shake(15.0f, 40.0f, 1.4f);
    }
}
