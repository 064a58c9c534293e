/*
 * Shows a cash amount as a coin icon followed by a row of six glyph cells on a display-style
 * background. setValue formats the number and left-pads it with a zero when there is no K, M or B
 * suffix. Each character then goes by position to the cell with the same index, and a cell swaps
 * its sprite only when its glyph changes.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.NamedColor;
import app.ads.Opacity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class CashDisplayWidget extends TimedBackgroundGroup {

    /**
     * One glyph cell: a 52 by 90 box on a translucent black background, holding a single image
     * scaled to fit its height.
     */
    private static class DigitWidget extends TimedBackgroundGroup {
        private final Image digitImage;
        /**
         * Starts as a space, which setDigit never accepts, so the first valid character always
         * loads a sprite.
         */
        private char digit = ' ';
        public DigitWidget() {
            super();

            setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square",Opacity.OPACITY_40, NamedColor.BLACK));

            digitImage = new Image();
            digitImage.setScaling(Scaling.fit);
            setPrefSize(52, 90);
            add(digitImage).growY();
        }

        /**
         * Characters other than digits and K, M, B are ignored and leave the current sprite. A
         * digit loads a "ui-number-" sprite and a letter loads a "ui-letter-" sprite, so '7' loads
         * "ui-number-7".
         */
        private void setDigit (char digit) {
            if (this.digit == digit) return;
            if ("0123456789KMB".indexOf(digit) < 0) return;
            this.digit = digit;
            Drawable newDrawable;
            if (digit >= '0' && digit <= '9') {
                newDrawable = SpriteFactory.getDrawable("ui-number-" + digit);
            } else {
                newDrawable = SpriteFactory.getDrawable("ui-letter-" + digit);
            }
            digitImage.setDrawable(newDrawable);
        }

    }

    private final Array<DigitWidget> digits;

    /**
     * Holds the last value shown. It starts at 0, so a first call with 0 returns early and the
     * cells keep their empty images.
     */
    private long cashValue = 0;

    public CashDisplayWidget() {
        super(SpriteFactory.getDrawable("ui-warehouse-cash-machine-display"));
        setPrefHeightOnly(124);

        Table digitsTable = new Table();
        digitsTable.left();

        digits = new Array<>();
        for (int i = 0; i < 6; ++i) {
            final DigitWidget digitWidget = new DigitWidget();
            digits.add(digitWidget);
            digitsTable.add(digitWidget).pad (4);
        }

        Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
        coinIcon.setScaling(Scaling.fit);

        left();
        add(coinIcon).size(68).padLeft(31);
        add(digitsTable).growX().height(90).padLeft(25);
    }




    public void setValue (long value) {
        if (cashValue == value) return;
        cashValue = value;

        String formatted = NumberFormatter.formatWithGrouping(value, 5, true);
        // pad with a leading zero when there is no K/M/B suffix
        if ("KMB".indexOf(formatted.charAt(formatted.length() - 1)) < 0) {
            formatted = "0" + formatted;
        }
        char[] chars = formatted.toCharArray();
        // Character i drives digits.get(i), so the formatted text must be at most six characters
        // long, because libGDX Array.get throws past its size. Spaces, and cells past the end of
        // the string, keep their previous glyph.
        for (int i = 0; i < chars.length; ++i) {
            final char ch = chars[i];
            if (ch != ' ') {
                digits.get(i).setDigit(ch);
            }
        }
    }
}
