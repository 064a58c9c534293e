/*
 * Base button built as a two-row table: a fixed-height top row holds the resource icon with a
 * value label beside it, and a bottom row holds the localized, uppercased caption. Subclasses pick
 * the icon by name and may swap it later through the protected icon field. The protected label
 * carries numbers set through setCoins or subclasses, while setText replaces the caption.
 * setAvailable tints the value label white or burnt sienna.
 */
package app.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.ads.LabelFactory.FontSize;
import app.assets.GameResourceManager.FontType;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

/**
 * A button with a resource icon, an amount label over the icon and a text label.
 */

public abstract class ResourceButton extends AnimatedButton<ResourceButton> implements UiColors {


    /**
     * Protected so subclasses can replace the drawable after construction, as the coin buttons do.
     */
    protected final Image icon;
    /**
     * Starts with no text; it shows amounts written by setCoins or subclasses, not the caption.
     */
    protected final WrappingLabel label;
    /**
     * Holds the localized caption despite its name; only setText changes it after construction.
     */
    private final WrappingLabel amountLabel;

    /**
     * Defaults the font to SIZE_50 for both labels.
     */
    public ResourceButton (String backgroundName, String iconName, LocalizationKey localizationKey, Object... args) {
        this(backgroundName, iconName, localizationKey, FontSize.SIZE_50, args);
    }

    public void setAvailable(boolean isAvailable) {
        if (isAvailable) {
            label.setColor(white);
        } else {
            label.setColor(burntSienna);
        }
    }

    public ResourceButton (String backgroundName, String iconName, LocalizationKey localizationKey, FontSize fontSize, Object... args) {
        super();

        setBackground(SpriteFactory.getDrawable(backgroundName));

        // The icon and value label share this nested table, which fills the top row.
        SizedTable iconTable = new TimedBackgroundGroup();
        icon = new Image(SpriteFactory.getDrawable(iconName));
        label = LabelFactory.createWithStyle(fontSize, FontType.BOLD, Palette.WHITE);
        // Alignment 1 is libGDX's center alignment.
        label.setAlignment(1);
        amountLabel = LabelFactory.createFull(localizationKey, fontSize, FontType.BOLD, Palette.WHITE, args);
        amountLabel.setAlignment(1);
        amountLabel.setFitting(true);
        amountLabel.setUppercase();

        // The top row is fixed at 55 units high; row() ends it so the caption starts a new row.
        add(iconTable).height(55f).row();
        // growX with width 0 makes the caption take the row's spare width instead of widening the
        // button to fit its text; setFitting above lets long text fit that width.
        add(amountLabel).growX().width(0f).pad(0f, 20f, 0f, 20f);

        // Scaling.fit keeps the icon's aspect ratio inside its 51-unit cell.
        icon.setScaling(Scaling.fit);
        iconTable.add(icon).size(51f).pad(10f);
        iconTable.justAdd(label).pad(10f, 10f, 10f, 10f);

    }

    /**
     * Only changes the text; unlike CoinAmountButton.setCoinAmount, it neither resets the icon nor
     * refits the label.
     */
    public void setCoins(long newValue) {
        label.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(newValue));
    }

    public void setText(LocalizationKey text, Object... args) {
        amountLabel.setTextSource(text, args);
    }
}
