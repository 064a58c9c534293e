package rewards;

import app.ads.LabelFactory;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import q0.f_2;

/**
 * Title and icon in a left column, value in a right column. Shows nothing until a set*Content
 * call.
 */
public class UnlockPanel extends SizedTable<UnlockPanel> {

    private q_2 leftColumn = new q_2();
    private q_2 rightColumn = new q_2();

    private WrappingLabel titleLabel;
    private e_2 icon;
    private WrappingLabel valueLabel;

    public UnlockPanel() {
        setBackground(SpriteFactory.getDrawableWithAlpha("ui-unlock-background-new", Opacity.OPACITY_40));
        setPrefSize(310, 440);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        icon = new e_2();
        icon.f(n0_2.b);

        valueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.WHITE);

        // Both labels are capped at two lines and shrink to fit rather than hyphenate.
        titleLabel.setLineLimit(2);
        valueLabel.setLineLimit(2);

        valueLabel.setHyphenation(false);
        valueLabel.setFitting(true);

        titleLabel.setHyphenation(false);
        titleLabel.setFitting(true);

        titleLabel.h(1);
        valueLabel.h(1);

        titleLabel.relayout();
        valueLabel.relayout();

        top();
        leftColumn.top();
    }

    /**
     * Resolves the icon sprite by name, then lays out the same way as setDrawableContent.
     */
    public void setTextContent (LocalizationKey title, String iconName, LocalizationKey value) {
        setDrawableContent(title, SpriteFactory.getDrawable(iconName), value);
    }

    public void setDrawableContent (LocalizationKey title, f_2 iconDrawable, LocalizationKey value) {
        titleLabel.setTextSource(title);

        icon.e(iconDrawable);

        valueLabel.setTextSource(value);

        // Removes this panel's children before the columns are added back.
        clearChildren();

        leftColumn.add(titleLabel).m().K();
        leftColumn.add(icon).O(164).F(14).K();

        rightColumn.add(valueLabel).l();

        add(leftColumn).F(31).l().K();
        add(rightColumn).m().C(31);
    }

    @Override
    public void act (float delta) {
        super.act(delta);
    }


}
