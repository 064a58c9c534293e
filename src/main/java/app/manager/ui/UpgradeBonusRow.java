/*
 * Shows one bonus as a row: a title across the top, then a 90-unit icon box beside a value strip.
 * The strip either holds "current, arrow, next" or, after showDeltaValue, only the current label
 * aligned left. The constructor leaves the strip empty, so at least one value setter must run
 * before any value shows. Each setter rebuilds the strip, so setCurrentValue and setNextValue can
 * run in either order. showDeltaValue must come last, because any later value setter restores the
 * three-cell layout. Percent values go through IdleTimeUtils.toPercent, and colour is carried
 * partly by "[#...]" markup tags inside the text and partly by label colour.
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

public class UpgradeBonusRow extends TimedBackgroundGroup {

    private final Table table;
    private final Image arrowIcon;
    private final Image iconImage;
    private final WrappingLabel titleLabel;

    private final WrappingLabel currentValueLabel;
    private final WrappingLabel nextValueLabel;

    public UpgradeBonusRow() {
        // With no arguments the row starts with the empty key as its title and no icon, both to be
        // filled later through setTitle and setIcon.
        this(LocalizationKey.EMPTY);
    }

    public UpgradeBonusRow(LocalizationKey titleKey) {
        this(titleKey, null);
    }
    public UpgradeBonusRow(LocalizationKey titleKey, String iconKey) {
        table = new Table();

        arrowIcon = new Image(SpriteFactory.getDrawable("ui-upgrade-icon"));
        arrowIcon.setScaling(Scaling.fit);
        // The origin is set to the centre alignment so the 270-degree rotation turns the arrow
        // about its middle instead of its bottom-left corner.
        arrowIcon.setOrigin(1);
        arrowIcon.setRotation(270);

        Table left = new TimedBackgroundGroup();

        // 1. setting up actors
        if (iconKey != null) {
            iconImage = new Image(SpriteFactory.getDrawable(iconKey));
        } else {
            // Without an icon key the image stays blank until setIcon is called.
            iconImage = new Image();
        }
        iconImage.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY );
        titleLabel.setFitting(true);

        currentValueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD,  Palette.DARK_SLATE_GRAY);
        nextValueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD,  Palette.WHITE);

        currentValueLabel.setAlignment(Align.center);
        nextValueLabel.setAlignment(Align.center);

        // 3. setting up layout
        left.add(iconImage).size(70);

        Table titleCell = new Table();
        // A zero preferred width plus growX makes the title take the row's width instead of
        // widening the row to fit long text.
        titleCell.add(titleLabel).growX().width(0).height(100);

        Table containerTable = new Table();
        containerTable.left();
        containerTable.add(left).size(90).padRight(30);
        containerTable.add(table).growX();
        add(titleCell).growX().height(79).padBottom(20).row();
        add(containerTable).grow();
    }

    /**
     * Clears and refills the shared strip, so calling it repeatedly never stacks duplicate cells.
     */
    private void rebuildLayout() {
        table.clearChildren();
        table.add(currentValueLabel).size(200, 90).padRight(16);
        table.add(arrowIcon).size(80).padRight(10).padLeft(20).padBottom(50);
        table.add(nextValueLabel).size(200, 90);
    }

    public void setCurrentValue(float value, boolean isAPercent) {
        rebuildLayout();

        currentValueLabel.setAlignment(Align.center);
        table.center();
        // The colour is reset here because showDeltaValue may have recoloured this label earlier.
        currentValueLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());

        if (isAPercent) {
            // Only a strictly positive result gets a "+" prefix, for example "+12%" when toPercent
            // returns 12. Zero and negative results take the #e76f51 tag branch.
            if (IdleTimeUtils.toPercent(value)  > 0) {
                currentValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "+"+IdleTimeUtils.toPercent(value)+"%");
            }
            else {
                currentValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "[#e76f51]"+IdleTimeUtils.toPercent(value)+"%");
            }
        } else {
            // Whole numbers print without a fraction, so 3.0 shows "3" while 2.5 shows "2.5"; no
            // sign or colour tag is added.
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
        // The text is set first, then the strip is cut down to the current label alone. The colour
        // is chosen afterwards because setCurrentValue has just reset it.
        setCurrentValue(value, isAPercent);

        table.clearChildren();
        table.add(currentValueLabel).size(200, 90).padRight(16);

        table.left();
        currentValueLabel.setAlignment(Align.left);
        // Unlike setCurrentValue, zero counts as non-negative here and keeps the dark slate
        // colour. The sign test uses toPercent even when isAPercent is false.
        if (IdleTimeUtils.toPercent(value) >= 0) {
            currentValueLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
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
            if (IdleTimeUtils.toPercent(value)  > 0) {
                // A positive next value gets the #73ea60 tag and a "+" prefix. Zero and negative
                // values get the #e76f51 tag, as in setCurrentValue.
                nextValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "[#73ea60]+"+IdleTimeUtils.toPercent(value)+"%");
            }
            else {
                nextValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "[#e76f51]"+IdleTimeUtils.toPercent(value)+"%");
            }
        } else {
            // Non-percent next values always carry the #73ea60 tag, whatever their sign.
            nextValueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "[#73ea60]"+(value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value)));
        }
    }

    public void setIcon(String textureKey) {
        iconImage.setDrawable(SpriteFactory.getDrawable(textureKey));
    }

    /**
     * Replaces the title text; the arguments are handed to the label together with the key.
     */
    public void setTitle(LocalizationKey key, Object... arguments) {
        titleLabel.setTextSource(key, arguments);
    }
}
