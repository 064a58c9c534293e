/*
 * Shows a single Spine pointer animation as a hint over the UI, either tapping at a spot or
 * pointing in a direction. Both show methods reuse the same actor, switch its animation and pose,
 * then add it to this table. Neither the table nor the pointer takes touches.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpineActor;

public class PointerHintWidget extends Table {

    private final SpineActor pointer;
    private int direction;

    public PointerHintWidget () {
        pointer = new SpineActor("pointer");

        setTouchable(Touchable.disabled);
        pointer.setTouchable(Touchable.disabled);
    }

    public void showTapping (float x, float y) {

        pointer.setAnimation("tapping");

        pointer.setRotation(0);
        pointer.setPosition(x, y);

        addActor(pointer);
    }

    public void showPointing (float x, float y, int direction) {
        pointer.setAnimation("pointing");
        this.direction = direction;

        // Each listed direction code selects a fixed rotation. For any other code neither rotation
        // nor position is changed, so the pointer keeps its previous pose while switching to the
        // pointing animation.
        if (direction == 2) {
            pointer.setRotation(90);
            pointer.setPosition(x, y);
        } else if (direction == 10) {
            pointer.setRotation(135);
            pointer.setPosition(x, y);
        } else if (direction == 18) {
            pointer.setRotation(405);
            pointer.setPosition(x, y);
        } else if (direction == 8) {
            pointer.setRotation(180);
            pointer.setPosition(x, y);
        } else if (direction == 16) {
            pointer.setRotation(360);
            pointer.setPosition(x, y);
        } else if (direction == 4) {
            pointer.setRotation(270);
            pointer.setPosition(x, y);
        } else if (direction == 12) {
            pointer.setRotation(225);
            pointer.setPosition(x, y);
        } else if (direction == 20) {
            pointer.setRotation(315);
            pointer.setPosition(x, y);
        }

        addActor(pointer);
    }
}
