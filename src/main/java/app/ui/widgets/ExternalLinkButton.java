package app.ui.widgets;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;

public class ExternalLinkButton extends AnimatedButton {

    public ExternalLinkButton(String leftIcon, LocalizationKey key) {
        setBackground(SpriteFactory.getDrawable("ui-main-blue-button"));
        // The icon is created even without a name but is only added to the layout when leftIcon is
        // non-null.
        e_2 icon = new e_2();
        if (leftIcon != null) {
            icon.e(SpriteFactory.getDrawable(leftIcon));
        }

        h_2 label = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.h(1);
        e_2 rightIcon = new e_2(SpriteFactory.getDrawable("ui-settings-external-link-icon"));
        left();
        if (leftIcon != null) {
            add(icon).size(71).padLeft(40);
        }
        add(label).pad(0, 30, 10, 20);
        // The external-link icon is always shown on the right, whether or not a left icon exists.
        add(rightIcon).size(44).padRight(40);
    }


}
