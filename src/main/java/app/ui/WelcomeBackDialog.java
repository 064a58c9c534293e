/*
 * Builds a welcome-back banner from layered art: four stacked tables hold the left, middle and
 * right artwork and an earnings area, and a character image sits over all of them. The earnings
 * area holds a max-idle-time strip, a you-earned label and a panel from the caller, placed at
 * fixed coordinates. setIdleTime fills the right-aligned idle time label, which stays empty until
 * then.
 */
package app.ui;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class WelcomeBackDialog extends TimedBackgroundGroup {

	private final WrappingLabel idleTimeLabel;

	public WelcomeBackDialog (Table panel) {
		Image middlePart = new Image(SpriteFactory.getDrawable("ui-welcome-back-dialog-middle-part"));
		TimedBackgroundGroup rightPart = new TimedBackgroundGroup();
		rightPart.setBackground(SpriteFactory.getDrawable("ui-welcome-back-dialog-right-part"));
		Image leftPart = new Image(SpriteFactory.getDrawable("ui-welcome-back-dialog-left-part"));
		Image character = new Image(SpriteFactory.getDrawable("ui-event-welcome-back-dialog-character"));
		character.setScaling(Scaling.fit);

		Table backLayer = new TimedBackgroundGroup();
		Table middleLayer = new TimedBackgroundGroup();
		Table frontLayer = new TimedBackgroundGroup();
		Table topLayer = new Table();
		Table earned = new TimedBackgroundGroup();

		frontLayer.left();
		backLayer.top();
		middleLayer.top().left();
		topLayer.right();

		// Stack draws its children in the order given, so frontLayer is drawn lowest and topLayer,
		// which holds the earnings area, is drawn over the rest.
		stack(frontLayer, backLayer, middleLayer, topLayer).grow();

		topLayer.add(earned).grow().padTop(110).padLeft(280).padRight(200);

		// highest layer
		earned.right().top();
		Table stats = new TimedBackgroundGroup();
		stats.setBackground(SpriteFactory.getDrawableWithTint("ui-manager-upgrade-stats-background", NamedColor.COPPER));
		WrappingLabel youEarnedLabel = LabelFactory.createFull(LocalizationKey.LTE_YOU_EARNED, LabelFactory.FontSize.SIZE_60,
				GameResourceManager.FontType.BOLD, Palette.BONE);
		Label maxIdle = LabelFactory.createFull(LocalizationKey.LTE_MAX_IDLE_TIME, LabelFactory.FontSize.SIZE_40,
				GameResourceManager.FontType.BOLD, Palette.WHITE, 10);
		WrappingLabel youWereAwayLabel = LabelFactory.createFull(LocalizationKey.LTE_YOU_WERE_AWAY, LabelFactory.FontSize.SIZE_60
				, GameResourceManager.FontType.BOLD, Palette.BONE);
		// Created with a style only; setIdleTime supplies its text later.
		idleTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.YELLOW);

		// align right
		idleTimeLabel.setAlignment(16);

		rightPart.justAdd(youWereAwayLabel).growX().padLeft(275f).padBottom(10f);
		rightPart.add(idleTimeLabel).width(200f).padRight(25f).padBottom(10f);

		// align right
		maxIdle.setAlignment(16);

		earned.add(stats).size(635f, 114f).expandX().right().row();
		stats.add(maxIdle).grow().padRight(20f);

		earned.add(youEarnedLabel).growX().padLeft(20f);

		// The panel is added with addActor rather than through a cell, so table layout leaves
		// alone its 862 by 203 size and its offset of 25 units up inside earned.
		panel.setSize(862, 203);
		panel.setPosition(0, 25f);
		earned.addActor(panel);

		middleLayer.add(middlePart).padTop(77).padLeft(237);
		backLayer.add(rightPart).growX().height(110).padLeft(30f);
		frontLayer.add(leftPart).width(270).growY();

		// Added after the stack, the character is drawn over every layer, and the negative x lets
		// it reach 128 units past the dialog's left edge.
		character.setWidth(502f);
		character.setPosition(-128f, 13f);
		addActor(character);
	}

	public void setIdleTime (int idleTime) {
		idleTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(idleTime));
	}
}
