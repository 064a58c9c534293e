package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

/**
 * Mine point badge with the dig icon and a text label stacked over the background.
 */
public class MiningPointWidget extends SizedTable<MiningPointWidget> {

    private final WrappingLabel label;
    private final q_2 iconTable;
    private final q_2 labelTable;
    private final e_2 icon;

    public MiningPointWidget () {
        setBackground(SpriteFactory.getDrawable("ui-diging-mine-point"));

        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);

        iconTable = new q_2();
        labelTable = new q_2();


        // Both layers are bottom-aligned inside the stack, so icon and label share the same
        // baseline.
        iconTable.bottom();
        labelTable.bottom();

        icon = new e_2(SpriteFactory.getDrawable("ui-dig-icon"));
        icon.setSize(56, 56);
        icon.f(n0_2.b);
        label.h(1);

        iconTable.add(icon).C(65);
        labelTable.add(label).m().C(48);

        stack(iconTable, labelTable).l();
    }

    public void setText (String text) {
        label.setText(LocalizationKey.COMMON_TEXT, text);
    }
}
