/*
 * Row that pairs a material's icon (70 units) with a centred white amount label, 25 units apart.
 * The icon is fixed at construction, and only the number changes afterwards, through setAmount.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SizedTable;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

public class MaterialAmountWidget extends SizedTable<MaterialAmountWidget> {

    private final Image icon;
    private final WrappingLabel amountLabel;

    public MaterialAmountWidget(MaterialData material) {
        this.icon = new Image(MaterialIconCache.getIcon(material));
        this.amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);

        icon.setScaling(Scaling.fit);

        amountLabel.setAlignment(Align.center);

        this.defaults().space(25);
        this.add(icon).size(70);
        this.justAdd(amountLabel).growX().padBottom(10);
    }

    public void setAmount(int amount) {
        // The integer is passed as the argument of the COMMON_TEXT key, and no NumberFormatter is
        // applied to it.
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, amount);
    }
}
