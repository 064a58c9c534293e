/*
 * Semi-transparent blue tooltip with one centred label that always opens beside its actor. The
 * direction hook forces LEFT, which in the base layout places the box to the right of the anchor.
 * A 50-pixel horizontal offset pushes it further out.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;

public class LeftAlignedTooltip extends Tooltip {
    private final WrappingLabel label;

    public LeftAlignedTooltip() {
        setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_80, NamedColor.DARK_SKY_BLUE));
        setPointerColorAlpha(NamedColor.DARK_SKY_BLUE, Opacity.OPACITY_80);

        label = LabelFactory.createWithStyle(
            LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontType.BOLD,
            Palette.WHITE
        );
        label.setAlignment(Align.center);

        justAdd(label).width(600f).minHeight(100f).pad(20f);

    }

    public void showMessage(Actor actor, LocalizationKey text, Object... args) {
        label.setTextSource(text, args);

        // Only offsetX is set here, so offsetY keeps its initial 0.
        offsetX = 50f;

        super.showAt(actor);
    }


    @Override
    public void applyPreferredDirection() {
        setDirection(Direction.LEFT);
    }

}
