/*
 * Base for fixed-size selectable cards: a title row, a content area filled by the subclass, and a
 * level row, on a background that switches between selected and deselected looks. The constructor
 * sets the size and labels and then calls layout, which calls fillContent. Both calls run before
 * any subclass constructor body or field initialiser, so overrides may rely only on the level
 * field. setTitleAmount fills in the title afterwards.
 */
package cards;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public abstract class CardBase extends TimedBackgroundGroup {
    /**
     * Assigned before layout runs, so subclass overrides can read it during construction.
     */
    protected final int level;
    private final WrappingLabel titleLabel;
    private final WrappingLabel levelLabel;

    public CardBase (int level) {
        this.level = level;

        setPrefSize(296,420);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);

        levelLabel = LabelFactory.createFull(LocalizationKey.COMMON_LEVEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, level);
        levelLabel.refit();
        levelLabel.setAlignment(1);

        layout(level);
    }

    protected void layout (int level) {
        Table content = new Table();

        top();
        add(titleLabel).growX().height(66).padTop(10).row();

        // The content cell grows to take the height left between the 66-high title row and the
        // 53-high level row.
        add(content).grow().row();
        fillContent(content);

        add(levelLabel).growX().height(53).padBottom(15);

        pack();
    }

    /**
     * Uses a green-tinted stroked background with white labels; deselectItem reverts to a
     * cornflower-tinted fill with dark slate labels.
     */
    public void selectItem () {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN));
        titleLabel.setColor(Palette.WHITE.getColor());
        levelLabel.setColor(Palette.WHITE.getColor());
    }

    public void deselectItem() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.CORNFLOWER));
        titleLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
        levelLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
    }

    protected abstract void fillContent (Table content);

    /**
     * Formats the amount with NumberFormatter.formatAuto and passes it as the argument of the
     * COMMON_TEXT key on the title.
     */
    public void setTitleAmount (int amount) {
        titleLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
    }
}
