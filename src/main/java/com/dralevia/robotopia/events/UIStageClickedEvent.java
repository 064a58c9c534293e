package com.dralevia.robotopia.events;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A tap on the UI stage, with the actor it hit (the stage root when it hit no actor). Tooltips
 * and the expanded quest view close on a tap outside themselves.
 */
public class UIStageClickedEvent extends Event {

    private Actor target;

    public Actor getTarget() {
        return target;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }

    @Override
    public void reset() {
        target = null;
    }
}
