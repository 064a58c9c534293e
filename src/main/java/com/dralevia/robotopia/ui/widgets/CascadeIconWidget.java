/*
 * Shows the cascade icon in a 200×150 table, scaled to fit without distortion. Clicking it opens
 * the city sim through the HUD and then posts a global audio event.
 */
package com.dralevia.robotopia.ui.widgets;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class CascadeIconWidget extends SizedTable {

	public CascadeIconWidget () {
		setPrefSize(200, 150);

		Image cascadeIcon = new Image(SpriteFactory.getDrawable("ui-cascade-icon"));
		cascadeIcon.setScaling(Scaling.fit);
		add(cascadeIcon);

		cascadeIcon.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getHud().openCitySim();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		// Without this registration the interaction manager does not list the image among its
		// clickable UI elements.
		GameApp.getServices().getInteractionManager().registerClickableUIElement(cascadeIcon);
	}
}
