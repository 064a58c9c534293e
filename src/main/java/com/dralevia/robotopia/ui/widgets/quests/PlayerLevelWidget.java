/*
 * Shows the player's level as a large centred number over the level background. It does not
 * register for events, so its owner has to call onLevelChangeEvent to refresh the number.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import app.assets.GameResourceManager;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.WrappingLabel;

public class PlayerLevelWidget extends TimedBackgroundGroup {

	private final WrappingLabel levelLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD);

	public PlayerLevelWidget() {
		super(SpriteFactory.getDrawable("ui-level-normal"));

		// 1 = center alignment
		levelLabel.setAlignment(1);

		justAdd(levelLabel).grow();
	}

	public void onLevelChangeEvent(int level) {
		// The level goes in as the format argument of the shared common-text key.
		levelLabel.setTextSource(LocalizationKey.COMMON_TEXT, level);
	}
}
