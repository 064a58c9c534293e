/*
 * Shows a coin amount as an orange, centred label above a coin-stack image, in a 220 by 220
 * preferred cell with its content pinned to the top. setAmount can be called any number of times
 * to change the shown value.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

public class CoinStackWidget extends SizedTable {

    private WrappingLabel amountLabel;

    public CoinStackWidget() {
        this.setPrefSize(220, 220);
        this.top();

        amountLabel = LabelFactory.create(FontSize.SIZE_60, Palette.ORANGE);
        // Alignment 1 is libGDX's Align.center.
        amountLabel.setAlignment(1);
        add(amountLabel).growX().row();

        Image coinStack = new Image(SpriteFactory.getDrawable("ui-shop-coins-pack"));

        coinStack.setScaling(Scaling.fit);
        add(coinStack).size(170);
    }

    public void setAmount(long amount) {
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
    }
}
