/*
 * Label that shows either a green "free" badge or a time-formatted value read from a Measurable.
 * bind chooses the state. While a source is bound, secondlyAct re-reads its fraction each time it
 * fires and redraws the text.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PriceLabelWidget extends TimedBackgroundGroup {

    private final Cell<WrappingLabel> labelCell;
    private WrappingLabel priceLabel = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
    private Measurable source;

    public PriceLabelWidget() {
        priceLabel.setAlignment(Align.left);
        this.labelCell = this.justAdd(priceLabel).growX();

    }

    private void showFreeState() {
        setBackground(SpriteFactory.getDrawable("ui-small-green-button"));
        priceLabel.setAlignment(Align.center);
        priceLabel.setTextSource(LocalizationKey.COMMON_FREE);
        // Padding keeps the text inside the button art; showPrice resets it to 0.
        labelCell.pad(0, 20, 10, 20);
    }

    private void showPrice(int value) {
        priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(value));

        // Clears any green button background left over from the free state.
        setBackground((Drawable) null);
        labelCell.pad(0);
    }

    public void bind(Measurable source) {
        if (source == null) {
            showFreeState();
        } else {
            // The fraction is truncated to an int before short time formatting; for example, 3.9
            // becomes 3.
            showPrice((int) source.getFraction());
            // Restores left alignment, since an earlier free state set it to centre.
            priceLabel.setAlignment(Align.left);
        }

        this.source = source;
    }

    public void setTextColor(Palette color) {
        priceLabel.setColor(color.getColor());
    }

    @Override
    protected void secondlyAct() {
        super.secondlyAct();

        if (source != null) {
            showPrice((int) source.getFraction());
        }
    }
}
