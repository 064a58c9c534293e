/*
 * A fixed-size clickable tile with the video-reward background. A click asks the dialog manager to
 * show the video reward, and the tile registers itself with the interaction manager as a clickable
 * UI element.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class VideoRewardWidget extends TimedBackgroundGroup {
	public VideoRewardWidget() {
		setPrefSize(180f, 150f);


		setBackground(SpriteFactory.getDrawable("ui-video-reward"));

		// The group has no children to receive touches, so it must take touches itself for the
		// listener to fire.
		setTouchable(Touchable.enabled);
		GameApp.getServices().getInteractionManager().registerClickableUIElement(this);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameApp.getServices().getDialogManager().showVideoReward();
			}
		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(this);
	}
}
