/*
 * Shows one stat as a row: an 80-unit icon box on the left, and a title above a value strip on the
 * right. It follows the same current, arrow, next scheme as the bonus row, but the constructor
 * fills the strip at once. Percent text carries no "+" prefix, and colour is set on the label
 * itself rather than by markup tags. Each value setter rebuilds the strip. showDeltaValue then
 * strips it back to the current label alone, so it must be the last call for a delta display.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.text.LocalizationKey;
import app.assets.GameResourceManager;

public class UpgradeStatRow extends TimedBackgroundGroup {
    private final Table table;
    private final Image arrowIcon;
    private final Image iconImage;
    private final WrappingLabel titleLabel;

    private final WrappingLabel currentValueLabel;
    private final WrappingLabel nextValueLabel;

    public UpgradeStatRow() {
        this(LocalizationKey.EMPTY, null);
    }

    public UpgradeStatRow(LocalizationKey titleKey, String iconKey) {
        Table topTable = new Table();

        table = new Table();
        // Left alignment keeps the value cells against the start of the strip when the strip is
        // wider than they are.
        table.left();

        if (iconKey != null) {
            iconImage = new Image(SpriteFactory.getDrawable(iconKey));
        } else {
            iconImage = new Image();
        }
        iconImage.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY );
        currentValueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD,  Palette.DARK_SLATE_GRAY);
        nextValueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD,  Palette.WHITE);

        arrowIcon = new Image(SpriteFactory.getDrawable("ui-upgrade-icon"));
        arrowIcon.setScaling(Scaling.fit);
        arrowIcon.setOrigin(1);
        arrowIcon.setRotation(270);

        currentValueLabel.setAlignment(Align.left);
        nextValueLabel.setAlignment(Align.right);

        titleLabel.setFitting(true);

        Table leftTable = new Table();
        leftTable.add(titleLabel).growX().width(0);

        // Building the strip here means both value cells and the arrow take up their space before
        // any value is set.
        rebuildLayout();
        Table iconPlaceholder = new TimedBackgroundGroup();
        // The 7-unit pad keeps the icon inset inside its 80-unit box.
        iconPlaceholder.add(iconImage).grow().pad(7);
        topTable.add(leftTable).growX().row();
        topTable.add(table).growX();
        add(iconPlaceholder).size(80);
        add(topTable).grow().padLeft(20);
    }

    private void rebuildLayout() {
        table.clearChildren();
        table.add(currentValueLabel).size(157, 92).padRight(24);
        table.add(arrowIcon).size(55).padRight(24);
        table.add(nextValueLabel).size(157, 92);
    }

    public void setCurrentValue(float value, boolean isAPercent) {
        rebuildLayout();

        // The colour is reset because showDeltaValue may have tinted this label green or sienna.
        currentValueLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());

        if (isAPercent) {
            // Percent text has no sign prefix; a negative result keeps its own minus sign from the
            // number, for example "-5%".
            currentValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, IdleTimeUtils.toPercent(value)+"%");
        } else {
            currentValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value));
        }
    }

    public void showCurrentValue(float value) {
        setCurrentValue(value, true);
    }

    public void showDelta(float value) {
        showDeltaValue(value, true);
    }

    public void showDeltaValue(float value, boolean isAPercent) {
        setCurrentValue(value, isAPercent);

        table.clearChildren();
        // In delta mode the single label grows across the whole strip instead of keeping its fixed
        // 157-unit cell.
        table.add(currentValueLabel).growX();

        // The test is strictly positive, so a zero delta is shown in burnt sienna. toPercent is
        // applied even when isAPercent is false.
        if (IdleTimeUtils.toPercent(value)  > 0 ) {
            currentValueLabel.setColor(Palette.PASTEL_GREEN.getColor());
        }
        else {
            currentValueLabel.setColor(Palette.BURNT_SIENNA.getColor());
        }
    }

    public void showNextValue(float value) {
        setNextValue(value, true);
    }

    public void setNextValue(float value, boolean isAPercent) {
        rebuildLayout();

        if (isAPercent) {
            nextValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, com.dralevia.robotopia.utils.IdleTimeUtils.toPercent(value)+"%");
        } else {
            nextValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value));
        }

        // The colour follows the sign of toPercent(value) whether or not the value is shown as a
        // percent. Zero falls to the burnt sienna branch.
        if ( IdleTimeUtils.toPercent(value) > 0 ) {
            nextValueLabel.setColor(Palette.PASTEL_GREEN.getColor());
        }
        else {
            nextValueLabel.setColor(Palette.BURNT_SIENNA.getColor());
        }
    }

    /**
     * Replaces the icon image; the box keeps its size and the image scales to fit it.
     */
    public void setIcon(String textureKey) {
        iconImage.setDrawable(SpriteFactory.getDrawable(textureKey));
    }

    public void setTitle(LocalizationKey key, Object... arguments) {
        titleLabel.setTextSource(key, arguments);
    }
}
