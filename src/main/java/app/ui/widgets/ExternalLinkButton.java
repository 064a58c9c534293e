/*
 * A blue button with a left-aligned row made of an optional icon, a localized label and a fixed
 * external-link icon.
 */
package app.ui.widgets;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;

public class ExternalLinkButton extends AnimatedButton {

    public ExternalLinkButton(String leftIcon, LocalizationKey key) {
        setBackground(SpriteFactory.getDrawable("ui-main-blue-button"));
        Image icon = new Image();
        if (leftIcon != null) {
            icon.setDrawable(SpriteFactory.getDrawable(leftIcon));
        }

        Label label = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(1);
        Image rightIcon = new Image(SpriteFactory.getDrawable("ui-settings-external-link-icon"));
        left();
        // With a null leftIcon no icon cell is added, so the label becomes the first cell and
        // keeps only its own 30 left padding.
        if (leftIcon != null) {
            add(icon).size(71).padLeft(40);
        }
        add(label).pad(0, 30, 10, 20);
        // The link icon is always added last, giving it the rightmost position at size 44.
        add(rightIcon).size(44).padRight(40);
    }


}
