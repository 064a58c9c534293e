/*
 * A video-ad card that offers free coins: a header with a large coin count above an icon, a
 * centred status line, and a yellow action button labelled as free. The constructor creates the
 * labels and tables, and buildContent stacks header, status and button as rows. Owners change the
 * shown amount with setCoinsAmount and the status text with setStatus.
 */
package com.dralevia.robotopia.ui.menu.shop;

import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import app.ads.AbstractVideoAdWidget;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Locale;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FreeCoinsAdWidget extends AbstractVideoAdWidget {

    private final WrappingLabel statusLabel;
    private final WrappingLabel coinsLabel;
    private final Table actionTable;
    private final Table headerTable;

    public FreeCoinsAdWidget(Drawable background, String iconName) {
        super();

        coinsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_140, GameResourceManager.FontType.BOLD, Palette.WHITE);
        statusLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // Alignment 1 is libGDX's Align.center.
        statusLabel.setAlignment(1);
        setBackground(background);

        headerTable = new Table();
        headerTable.bottom().right();

        actionTable = new TimedBackgroundGroup();
        actionTable.setBackground(SpriteFactory.getDrawable("ui-main-yellow-button"));
        WrappingLabel label = LabelFactory.createFull(LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        actionTable.add(icon).size(80).pad(5f, 15f, 10f, 10f);
        ((SizedTable)actionTable).justAdd(label).pad(10f, 10f, 20f, 10f);

        Image image = new Image(SpriteFactory.getDrawable(iconName));
        image.setScaling(Scaling.fit);
        coinsLabel.setAlignment(1);

        // Overrides the earlier bottom alignment of the header, so its contents sit at the top and
        // the right alignment is kept.
        headerTable.top();

        headerTable.add(coinsLabel).growX().padTop(109f).padBottom(20f).row();
        headerTable.add(image).height(306F);

        // Aligns the widget's own content to the top before buildContent adds the three rows.
        top();
        buildContent();
    }

    private void buildContent() {
        add(headerTable).row();
        // The status row has a fixed height of 53 and grows across the width, with 43 above it and
        // 30 on each side.
        justAdd(statusLabel).height(53f).pad(43, 30, 0, 30).growX().row();
        add(actionTable).minWidth(376).height(114).pad(26, 20, 20, 20);
    }

    /**
     * Amounts of 10,000,000 and more go through the compact formatter. Smaller ones get US digit
     * grouping, so 1234567 becomes "1,234,567". The result is passed as the argument of
     * COMMON_TEXT.
     */
    public void setCoinsAmount(long coins) {
        String coinsStr = "";
        if (coins >= 10000000) {
            // Use compact format for large numbers (10M+)
            coinsStr = NumberFormatter.formatCompact(coins, 3, false, true);
        } else {
            // Use grouped digits for smaller numbers
            coinsStr = String.format(Locale.US, "%,d", coins);
        }
        coinsLabel.setTextSource(LocalizationKey.COMMON_TEXT, coinsStr);
    }

    /**
     * Sets the key and its arguments, then calls refit and refreshText on the label so the new
     * text is laid out right away.
     */
    public void setStatus(LocalizationKey key, Object... arguments) {
        statusLabel.setTextSource(key, arguments);
        statusLabel.refit();
        statusLabel.refreshText();
    }
}
