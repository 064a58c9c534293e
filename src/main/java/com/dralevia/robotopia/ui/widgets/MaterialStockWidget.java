/*
 * Clickable tile that shows a material icon on a 108-unit background, with an amount label below;
 * tapping it opens that material's tooltip. Callers feed owned and required counts through
 * setOwned and setRequired, and each of these redraws the label through updateAmount. In ratio
 * mode, the label reads owned/required. When required exceeds owned, the frame and the owned
 * number switch to the not-enough style. Without ratio mode, only the required count is shown, in
 * the enough style.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.ads.LabelFactory;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialStockWidget extends SizedTable {

    /**
     * Layered over the icon by the stack. Its background is the not-enough frame, either fully
     * visible or at zero opacity.
     */
    private final Table statusFrame;
    private final String defaultColorCode;
    /**
     * Colour tag set by the two style methods and read by updateAmount. It is null until one of
     * them runs, and updateAmount calls one of them before reading it.
     */
    private String currentColorCode;

    private final WrappingLabel amountLabel;
    /**
     * Both counts start at 0, so a single setter call already compares against the other's
     * default. For example, setRequired(5) alone shows 0/5 in the not-enough style.
     */
    private int requiredAmount;
    private int ownedAmount;

    private final boolean showRatio;

    private final Image icon;

    private final Table iconBackground;

    public MaterialStockWidget(MaterialData material, boolean showRatio) {
        this.showRatio = showRatio;
        this.iconBackground = new Table();
        this.statusFrame = new Table();
        iconBackground.setBackground(SpriteFactory.getDrawable("ui-stat-icon-background"));
        icon = new Image();
        icon.setScaling(Scaling.fit);
        iconBackground.add(icon).grow().row();

        this.amountLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        amountLabel.setAlignment(Align.center);

        stack(iconBackground, statusFrame).size(108).row();
        setTouchable(Touchable.enabled);
        add(amountLabel);

        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getTooltipManager().showMaterialTooltip(material, MaterialStockWidget.this);

                event.cancel();
            }
        });

        // Colour tag for the "/required" part, so that part returns to the default colour after a
        // coloured owned number.
        defaultColorCode = Palette.JASMINE.getTag();

        icon.setDrawable(MaterialIconCache.getIcon(material));
    }

    public void setOwned(int owned) {
        this.ownedAmount = owned;

        updateAmount();
    }

    public void showEnoughStyle() {
        // The frame is made transparent rather than removed, so the stack keeps the same layers in
        // both styles.
        statusFrame.setBackground(SpriteFactory.getDrawableWithAlpha("ui-not-enough-frame", Opacity.OPACITY_0));
        currentColorCode = Palette.JASMINE.getTag();
    }

    public void setRequired(int required) {
        this.requiredAmount = required;

        updateAmount();
    }

    public void showNotEnoughStyle() {
        statusFrame.setBackground(SpriteFactory.getDrawable("ui-not-enough-frame"));
        currentColorCode = Palette.DEEP_CARROT_ORANGE.getTag();
    }

    public void updateAmount() {

        if (!showRatio) {
            showEnoughStyle();

            // Shows only the required amount, abbreviated by formatAuto; the frame is always
            // transparent here.
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(requiredAmount));
        } else {

            // Equal counts count as enough: 5 owned of 5 required uses the enough style.
            if (requiredAmount > ownedAmount) {
                showNotEnoughStyle();
            } else {
                showEnoughStyle();
            }

            // owned amount in the status color, then "/required" in the default color
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, currentColorCode + NumberFormatter.formatWithDigits(ownedAmount, 3) + defaultColorCode + "/" + requiredAmount);
        }
    }
}
