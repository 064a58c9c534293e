/*
 * Builds a fixed 310x440 button with a saffron outline, showing an icon above a centered caption
 * that fits itself to the space.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;

public class GetMoreCardsButton extends AnimatedButton<GetMoreCardsButton> {

	public GetMoreCardsButton() {
		WrappingLabel label = LabelFactory.createFull(LocalizationKey.GET_MORE_CARDS,
				FontSize.SIZE_50,
				GameResourceManager.FontType.BOLD,
				Palette.DARK_SLATE_GRAY);

		label.setAlignment(Align.center);
		label.setFitting(true);

		setPrefSize(310, 440);
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.SAFFRON));


		add(new Image(SpriteFactory.getDrawable("ui-get-more-cards-icon"))).pad(30, 30, 0, 7).grow().row();
		// A zero cell width with growX makes the caption wrap or fit to the button's width instead
		// of widening the button to its natural text width.
		add(label).growX().width(0).pad(20);
	}

}
