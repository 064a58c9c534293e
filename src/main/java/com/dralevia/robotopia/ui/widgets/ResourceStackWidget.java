/*
 * Tile that stacks three layers over a caller-supplied background: a small top-left icon, a large
 * central icon that fills the area with padding, and a bold right-aligned amount at the bottom.
 * Subclasses reach the icons and the label through protected fields. setAmount writes an
 * abbreviated number, and setSpacing rebuilds the padding around the central icon.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ResourceStackWidget extends TimedBackgroundGroup {

    private final Table valueRow;
    protected final Image topIcon;
    protected final Image bottomIcon;
    protected final WrappingLabel amountLabel;

    /**
     * Padding around the central icon. The field initialiser runs before the constructor body, so
     * the first layout uses 15.
     */
    private float spacing = 15;

    public ResourceStackWidget(Drawable bg) {
        this(bg, LabelFactory.FontSize.SIZE_40);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;

        // Cell padding is rebuilt by re-adding the icon, so the old cell must be cleared first.
        valueRow.clearChildren();

        valueRow.add(bottomIcon).grow().pad(spacing);
    }

    public ResourceStackWidget(Drawable bg, LabelFactory.FontSize size) {
        setBackground(bg);

        final Table topRow = new Table();
        valueRow = new Table();
        final Table bottomRow = new Table();

        this.topIcon = new Image();
        this.bottomIcon = new Image();

        topIcon.setScaling(Scaling.fit);
        bottomIcon.setScaling(Scaling.fit);

        final Table labelRow = new Table();
        labelRow.bottom();

        this.amountLabel = LabelFactory.createWithStyle(size, GameResourceManager.FontType.BOLD, Palette.BONE);
        amountLabel.setAlignment(Align.right);

        labelRow.add(amountLabel).growX().padRight(20);
        topRow.top().left();
        // Negative padding lets the top icon extend 4 units past each edge of its cell.
        topRow.add(topIcon).pad(-4).size(70);
        valueRow.add(bottomIcon).grow().pad(spacing);
        bottomRow.bottom();

        bottomRow.add(labelRow).growX().padBottom(10);

        // Children of a stack draw in order, so the amount row is drawn above both icons.
        stack(topRow, valueRow, bottomRow).grow();
    }

    public void setAmount(int amount) {
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
    }
}
