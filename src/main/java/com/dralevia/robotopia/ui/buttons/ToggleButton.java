/*
 * Builds a button with a centred, horizontally growing label whose background shows the selection
 * state: yellow when selected, green when not.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ToggleButton extends AnimatedButton<ToggleButton> {
    private boolean selected = false;
    private String textKey;

    public ToggleButton (LocalizationKey localizationKey, LabelFactory.FontSize fontSize, GameResourceManager.FontType fontType, Palette palette) {

        textKey = TextFormatter.format(localizationKey);

        WrappingLabel toggleButtonLabel = LabelFactory.createFull(localizationKey, fontSize, fontType, palette);
        toggleButtonLabel.setAlignment(Align.center);

        // The constructor sets no background, so setSelected must be called once before the button
        // shows either colour.
        addLabel(this, toggleButtonLabel);
    }
    /**
     * Each call fetches the sprite again and replaces the background, so repeating the same value
     * changes nothing visible.
     */
    public void setSelected (boolean isSelected) {
        this.selected = isSelected;
        if (selected) {
            Drawable yellowButtonBackground = SpriteFactory.getDrawable("ui-main-yellow-button");
            setBackground(yellowButtonBackground);
        } else {
            Drawable greenButtonBackground = SpriteFactory.getDrawable("ui-main-green-button");
            setBackground(greenButtonBackground);
        }
    }

    /**
     * Adds the label to whichever ToggleButton is passed in, which need not be this one.
     */
    public void addLabel(ToggleButton toggleButton, WrappingLabel toggleButtonLabel) {
        toggleButton.add(toggleButtonLabel).growX();
    }

    public interface LabelAdder {
        void add(ToggleButton toggleButton, WrappingLabel toggleButtonLabel);
    }
}
