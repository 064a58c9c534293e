/*
 * Green tooltip holding one wrapped, centred white label. Callers set the text and optional pixel
 * offsets, and the base class then positions the tooltip beside an actor and shows it.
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

public class BoostTooltip extends Tooltip {
    private final WrappingLabel label;

    public BoostTooltip () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        label = LabelFactory.createWithStyle(
            LabelFactory.FontSize.SIZE_60,
            GameResourceManager.FontType.BOLD,
            Palette.WHITE
        );

        // The fixed 500 width with wrapping makes long texts grow in height. The 60 minimum height
        // keeps one-line texts from collapsing.
        justAdd(label).width(500f).growX().minHeight(60f).pad(20f, 40f, 20f, 40f);
        label.setAlignment(Align.center);
        label.setWrap(true);
    }

    public void showWithOffsets(Actor actor, LocalizationKey text, int offsetX, int offsetY) {
        label.setTextSource(text);
        // The offsets stay in the base fields until the next call, which is why showText passes
        // zeros instead of leaving an earlier nudge in place.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        super.showAt(actor);
    }

    public void showText(Actor actor, LocalizationKey text) {
        showWithOffsets(actor, text, 0 , 0);
    }

}
