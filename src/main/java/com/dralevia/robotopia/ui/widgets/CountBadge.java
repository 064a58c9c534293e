/*
 * Draws a 58×58 notification circle with a centered bold white number, which callers set through
 * setCount.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class CountBadge extends TimedBackgroundGroup {

	private final WrappingLabel countLabel;

	public CountBadge() {
		setPrefSize(58, 58);

		this.setBackground(SpriteFactory.getDrawable("ui-notification-circle"));

		countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		// 1 is libGDX Align.center.
		countLabel.setAlignment(1);

		add(countLabel).growX().padBottom(0);
	}

	public void setCount(int count) {
		// The number is passed as the argument of the COMMON_TEXT localization key rather than set
		// as raw text.
		this.countLabel.setTextSource(LocalizationKey.COMMON_TEXT, count);
	}
}
