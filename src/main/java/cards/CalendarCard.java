/*
 * Builds a card for a day-based entry: a calendar icon box with a number drawn on it, and a day
 * label underneath. It replaces the whole base layout instead of filling the content area, so the
 * base title and level rows are never added. The inherited select and deselect calls still swap
 * the background, but the labels they recolour are not part of this layout.
 */
package cards;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class CalendarCard extends CardBase {

    public CalendarCard(int level) {
        super(level);
    }

    @Override
    protected void layout(int level) {
        Label title = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
                LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, level);
        // Alignment 1 is libGDX's centre.
        title.setAlignment(1);

        SizedTable iconWrapper = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-small-calendar-icon"));

        Label levelText = LabelFactory.createFull(LocalizationKey.LTE_DAY_NUMBER,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, level);
        levelText.setAlignment(1);

        top();
        add(iconWrapper).size(168,180).padTop(130).row();
        // The title is placed inside the icon box, on top of its calendar background.
        iconWrapper.justAdd(title).grow().padTop(10);
        add(levelText).height(53).growX().padTop(62);
    }

    @Override
    protected void fillContent(Table content) {

    }
}
