/*
 * Green tooltip with two stacked, centred labels: a building title on top and an "unlocks on
 * level" line below. The level number is filled in each time the tooltip is shown.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;

public class LevelLockedTooltip extends Tooltip{
	private final WrappingLabel titleLabel;
	private final WrappingLabel subtitleLabel;

	public LevelLockedTooltip () {
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
		setPointerColor(NamedColor.DEEP_GREEN);

		titleLabel = LabelFactory.createWithStyle(
				LabelFactory.FontSize.SIZE_60,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE
		);
		subtitleLabel = LabelFactory.createWithStyle(
				LabelFactory.FontSize.SIZE_40,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE
		);
		titleLabel.setAlignment(Align.center);
		// The title row has a fixed height of 86, while the subtitle only has a 64 minimum height,
		// so only the subtitle row can grow taller.
		titleLabel.setFitting(true);
		subtitleLabel.setAlignment(Align.center);

		justAdd(titleLabel).growX().height(86f).pad(10f, 50f, 10f, 50f).row();
		justAdd(subtitleLabel).growX().minHeight(64f).pad(10f, 20f, 10f, 20f).row();
	}

	public void showUnlockLevel (Actor actor, LocalizationKey buildingTitle, int level) {
		titleLabel.setTextSource(buildingTitle);
		// The level is passed as the format argument of UNLOCKS_ON_LEVEL, and the text is
		// refreshed on every call.
		subtitleLabel.setTextSource(LocalizationKey.UNLOCKS_ON_LEVEL, level);
		super.showAt(actor);
	}
}
