/*
 * Draws a bold, centered label between two cadet blue bars that stretch to fill the rest of the
 * row, as a section divider with a preferred height of 87. The text is supplied later through
 * setLabelText, and the no-argument constructor uses size 50 in white.
 */
package app.ui.headers;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SeparatorLabel extends TimedBackgroundGroup {

	private final WrappingLabel label;

	public SeparatorLabel() {
		this(LabelFactory.FontSize.SIZE_50, Palette.WHITE);
	}

	public SeparatorLabel(LabelFactory.FontSize fontSize, Palette color) {
		setPrefHeightOnly(87);
		// The cast selects the Drawable overload of setBackground for the null argument.
		setBackground((Drawable) null);

		final Image leftDecor = new Image(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.CADET_BLUE));
		final Image rightDecor = new Image(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.CADET_BLUE));
		label = LabelFactory.createWithStyle(fontSize, GameResourceManager.FontType.BOLD, color);
		label.setAlignment(1);

		add(leftDecor).padRight(20).growX();
		// Only the two bars grow, so they share the width left beside the label.
		justAdd(label).padBottom(10);
		add(rightDecor).padLeft(20).growX();
	}

	public void setLabelText(LocalizationKey key, Object... args) {
		label.setTextSource(key, args);
	}
}
