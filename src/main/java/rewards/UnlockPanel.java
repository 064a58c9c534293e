/*
 * Panel that shows an unlock entry: a title and an icon in an upper column and a value text in a
 * lower one, on the unlock background drawn at OPACITY_40 alpha. The constructor only prepares the
 * labels and the icon. The layout is built by setDrawableContent, so the panel has no children
 * until that is called. setUnlock makes the same call with the icon given by sprite name.
 */
package rewards;

import app.ads.LabelFactory;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UnlockPanel extends SizedTable<UnlockPanel> {

    private Table leftColumn = new Table();
    private Table rightColumn = new Table();

    private WrappingLabel titleLabel;
    private Image icon;
    private WrappingLabel valueLabel;

    public UnlockPanel() {
        setBackground(SpriteFactory.getDrawableWithAlpha("ui-unlock-background-new", Opacity.OPACITY_40));
        setPrefSize(310, 440);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        icon = new Image();
        icon.setScaling(Scaling.fit);

        valueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.WHITE);

        // Both labels are held to two lines, with fitting on and hyphenation off, and are refit
        // once with those settings.
        titleLabel.setLineLimit(2);
        valueLabel.setLineLimit(2);

        valueLabel.setHyphenation(false);
        valueLabel.setFitting(true);

        titleLabel.setHyphenation(false);
        titleLabel.setFitting(true);

        // Alignment 1 is centre.
        titleLabel.setAlignment(1);
        valueLabel.setAlignment(1);

        titleLabel.refit();
        valueLabel.refit();

        top();
        leftColumn.top();
    }

    public void setUnlock (LocalizationKey title, String iconName, LocalizationKey value) {
        setDrawableContent(title, SpriteFactory.getDrawable(iconName), value);
    }

    public void setDrawableContent (LocalizationKey title, Drawable iconDrawable, LocalizationKey value) {
        titleLabel.setTextSource(title);

        icon.setDrawable(iconDrawable);

        valueLabel.setTextSource(value);

        // Clearing all three tables first lets this run many times without adding duplicate cells.
        clearChildren();
        leftColumn.clearChildren();
        rightColumn.clearChildren();

        leftColumn.add(titleLabel).growX().row();
        leftColumn.add(icon).size(164).padTop(14).row();

        rightColumn.add(valueLabel).grow();

        // The upper column takes the spare height, while the value row grows only across; 31 px
        // pads the top and bottom ends.
        add(leftColumn).padTop(31).grow().row();
        add(rightColumn).growX().padBottom(31);
    }

    @Override
    public void act (float delta) {
        super.act(delta);
    }


}
