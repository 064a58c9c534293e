/*
 * Builds a fixed badge: the background drawable fills the widget, and an icon and a text label are
 * stacked in the same cell so they overlap, each anchored to the bottom. Only the label text can
 * change after construction, through setText.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

public class MiningPointWidget extends SizedTable<MiningPointWidget> {

    private final WrappingLabel label;
    private final Table iconTable;
    private final Table labelTable;
    private final Image icon;

    public MiningPointWidget () {
        setBackground(SpriteFactory.getDrawable("ui-diging-mine-point"));

        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);

        iconTable = new Table();
        labelTable = new Table();


        iconTable.bottom();
        labelTable.bottom();

        icon = new Image(SpriteFactory.getDrawable("ui-dig-icon"));
        icon.setSize(56, 56);
        icon.setScaling(Scaling.fit);
        label.setAlignment(1);

        // The icon's larger bottom padding (65 against the label's 48) lifts it above the label,
        // since both tables align their content to the bottom.
        iconTable.add(icon).padBottom(65);
        labelTable.add(label).growX().padBottom(48);

        stack(iconTable, labelTable).grow();
    }

    public void setText (String text) {
        label.setTextSource(LocalizationKey.COMMON_TEXT, text);
    }
}
