package offers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * One perk line of an offer: an icon on a tinted tile, then a value and a caption. The tone
 * colours the value: green for a gain, red for something taken away, white otherwise.
 */
public class PerkWidget extends TimedBackgroundGroup {

    public enum Tone {
        POSITIVE(Palette.PASTEL_GREEN),
        NEGATIVE(Palette.RED),
        NEUTRAL(Palette.WHITE);

        private final Palette palette;

        Tone(Palette palette) {
            this.palette = palette;
        }

        public Palette getPalette() {
            return palette;
        }
    }

    private final WrappingLabel valueLabel;
    private final WrappingLabel captionLabel;
    private LocalizationKey valueKey = LocalizationKey.COMMON_TEXT;
    private String value = "";

    public PerkWidget(Drawable background, Drawable icon, Tone tone) {
        TimedBackgroundGroup iconTile = new TimedBackgroundGroup(background);
        iconTile.add(new Image(icon, Scaling.fit)).size(60).pad(10);

        valueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, tone.getPalette());
        valueLabel.setAlignment(Align.right);
        captionLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        captionLabel.setAlignment(Align.left);

        justAdd(valueLabel).padRight(12);
        justAdd(captionLabel).padRight(16);
        add(iconTile).size(80);
    }

    /**
     * Sets the key of the value (its argument is set with setValue) and of the caption.
     */
    public void setTexts(LocalizationKey valueKey, LocalizationKey captionKey) {
        this.valueKey = valueKey;
        valueLabel.setTextSource(valueKey, value);
        captionLabel.setTextSource(captionKey);
    }

    public void setValue(String value) {
        this.value = value;
        valueLabel.setTextSource(valueKey, value);
    }
}
