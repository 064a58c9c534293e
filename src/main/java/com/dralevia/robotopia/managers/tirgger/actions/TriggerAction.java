/*
 * Base for trigger actions; createParams returns null unless an action overrides it.
 */
package com.dralevia.robotopia.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;

public abstract class TriggerAction {
    public abstract void execute(Object params);
    public Object createParams(JsonValue jsonParams) {
        return null;
    }
}
