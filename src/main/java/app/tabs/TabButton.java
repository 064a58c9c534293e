package app.tabs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import selection.Selectable;

/**
 * Tab header of a SelectionGroup: a label over the active background while selected and the
 * inactive one otherwise.
 */
public class TabButton extends Selectable {

    private Drawable activeBackground;
    private Drawable inactiveBackground;

    /**
     * For subclasses that build their own content.
     */
    protected TabButton() {
    }

    public TabButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, GameResourceManager.FontType fontType, Palette palette, Object... args) {
        WrappingLabel label = LabelFactory.createFull(localizationKey, fontSize, fontType, palette, args);
        buildContent(label);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised.
     */
    protected void buildContent(WrappingLabel label) {
        justAdd(label).grow();
    }

    public void setActiveBackground(Drawable activeBackground) {
        this.activeBackground = activeBackground;
    }

    public void setInactiveBackground(Drawable inactiveBackground) {
        this.inactiveBackground = inactiveBackground;
    }

    /**
     * Shows the background that matches the current state.
     */
    public void refreshBackground() {
        setBackground(isSelected() ? activeBackground : inactiveBackground);
    }

    @Override
    protected void onSelectionChanged() {
        refreshBackground();
    }
}
