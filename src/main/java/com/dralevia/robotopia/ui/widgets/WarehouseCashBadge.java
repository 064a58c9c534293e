/*
 * Builds a badge with a centred title above a wrapped description. Both texts come from
 * LOG-category localization keys selected by the item count.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;

public class WarehouseCashBadge extends Table {

    public WarehouseCashBadge(int itemsAmount) {

        setBackground(SpriteFactory.getDrawable("ui-warehouse-cash-machine-background"));

        Label title;
        Label description;

        // The count is turned into a string so that each count selects its own key; for example, 3
        // uses the TITLE key for "3", and the description below uses the matching TEXT key.
        title = LabelFactory.createWithSource(LocalizationKey.find(KeyCategory.LOG, itemsAmount + "", KeyPart.TITLE), LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        title.setAlignment(1);

        description = LabelFactory.createWithSource(LocalizationKey.find(KeyCategory.LOG, itemsAmount + "", KeyPart.TEXT), LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        description.setWrap(true);

        add(title).growX().row();
        // The description gets 30 of side padding, 10 on top and 52 at the bottom inside the
        // background.
        add(description).pad(10, 30f, 52f, 30f).growX();
    }


}
