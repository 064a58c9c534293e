/*
 * Builds a tab header with an icon sprite, scaled to fit its cell, to the left of a localized
 * label; the constructor resolves both and then lays them out in one row.
 */
package app.tabs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Tab header with an icon beside its label; the active and inactive backgrounds work as in
 * TabButton.
 */
public class IconTabButton extends TabButton {

    /**
     * The inherited no-argument constructor adds nothing, so this constructor alone fills the row.
     */
    public IconTabButton(String icon, LabelFactory.FontSize fontSize, GameResourceManager.FontType fontType, Palette palette, LocalizationKey localizationKey, Object... args) {
        Image iconImage = new Image(SpriteFactory.getDrawable(icon), Scaling.fit);
        WrappingLabel label = LabelFactory.createFull(localizationKey, fontSize, fontType, palette, args);
        buildContent(iconImage, label);
    }

    protected void buildContent(Image icon, WrappingLabel label) {
        // The icon is a fixed 36-unit square with a 33-unit gap; the label grows into the rest of
        // the width.
        add(icon).size(36).padRight(33);
        add(label).growX();
    }
}
