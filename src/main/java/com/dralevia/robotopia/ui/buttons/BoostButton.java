/*
 * Builds a green button with a fixed preferred height of 108 that shows only a boost icon, fitted
 * without distortion into a 40 by 60 cell with 20 units of padding on the left and right.
 */
package com.dralevia.robotopia.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BoostButton extends AnimatedButton<BoostButton>{

    public BoostButton () {
        setPrefHeightOnly(108);
        Drawable background = SpriteFactory.getDrawable("ui-main-green-button");
        setBackground(background);

        Drawable boostIcon = SpriteFactory.getDrawable("ui-boost-icon");
        Image icon = new Image(boostIcon);
        icon.setScaling(Scaling.fit);
        add(icon).size(40, 60).padLeft(20).padRight(20);
    }
}
