/*
 * Abstract panel on a tinted squircle background, with content above a centred uppercase title.
 * The constructor calls initContent before adding contentTable, so subclasses fill contentTable
 * there. Because this call runs inside the super constructor, subclass field initializers have not
 * run yet at that point.
 */
package app.ui.panel;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public abstract class TitledPanel extends TimedBackgroundGroup  {

    protected Table contentTable = new Table();

    protected TitledPanel(LocalizationKey titleKey) {
        super(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.HANSA_YELLOW));

        initContent();

        WrappingLabel title = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        // centered
        title.setAlignment(1);
        title.setUppercase();

        add(contentTable).grow();
        row();
        // The title row is fixed at 40 high with 10 below, and the content row above takes the
        // rest.
        add(title).height(40f).padBottom(10f);
    }

    protected abstract void initContent();
}
