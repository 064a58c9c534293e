/*
 * Uses the same layout as the coin stack, but with a light-blue label over a gem-pack image. The
 * caller supplies the count through setAmount, which takes an int and runs it through the same
 * auto-formatting before showing it.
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

public class CrystalStackWidget extends SizedTable {

    private WrappingLabel amountLabel;

    public CrystalStackWidget() {
        this.setPrefSize(220, 220);
        this.top();

        amountLabel = LabelFactory.create(FontSize.SIZE_60, Palette.LIGHT_BLUE);
        amountLabel.setAlignment(1);
        add(amountLabel).growX().row();

        Image coinStack = new Image(SpriteFactory.getDrawable("ui-gem-first-pack-icon"));

        // Scaling.fit keeps the image's aspect ratio inside the 170 by 170 cell.
        coinStack.setScaling(Scaling.fit);
        add(coinStack).size(170);
    }

    public void setAmount(int amount) {
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
    }
}
