/*
 * Shows one manager slot as a card: a title on top, a 226-unit framed icon box in the middle, and
 * a small badge image under the box. The constructor only builds the layout, with empty images and
 * no title text, so setManager must be called before the card shows anything. Each setManager call
 * replaces the title, frame, portrait and badge, so one card can be reused for different managers
 * or emptied again.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.NamedColor;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.text.LocalizationKey;
import app.assets.GameResourceManager;

public class ManagerSlotCard extends TimedBackgroundGroup {

    private final Table backgroundTable;
    private final Image managerIcon;
    private final Image plusIcon;
    private final WrappingLabel titleLabel;

    public ManagerSlotCard() {
        setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
        plusIcon = new Image();
        plusIcon.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        titleLabel.setAlignment(Align.center);

        backgroundTable = new TimedBackgroundGroup();

        managerIcon = new Image();
        managerIcon.setScaling(Scaling.fit);

        backgroundTable.add(managerIcon);

        top();
        // Row order gives title, then icon box, then badge; the fixed 93-unit height keeps the box
        // in place whatever the title's length.
        add(titleLabel).height(93).pad(0, 20, 0, 20).row();
        add(backgroundTable).size(226).pad(0, 23, 0, 23).row();
        // The negative top pad pulls the badge 16 units up so it overlaps the lower edge of the
        // icon box.
        add(plusIcon).size(80, 66).padTop(-16);
    }

    /**
     * A null argument means the slot is empty: it shows the assign prompt, a silver frame, the
     * empty-manager placeholder and a plus badge, then returns early so none of the manager
     * lookups below run.
     */
    public void setManager(MasterData managerData) {
        if (managerData == null) {
            titleLabel.setTextSource(LocalizationKey.MANAGER_ASSIGN);
            titleLabel.fitToWidth();
            backgroundTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.SILVER));
            managerIcon.setDrawable(SpriteFactory.getDrawable("ui-empty-manager-icon"));
            plusIcon.setDrawable(SpriteFactory.getDrawable("ui-plus-icon"));
            return;
        }
        titleLabel.setTextSource(managerData.getTitleKey());
        titleLabel.fitToWidth();
        // The frame takes the rarity's border colour, so managers of different rarities get
        // differently coloured borders around the same sprite.
        backgroundTable.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", managerData.getRarity().getBorderColor()));
        managerIcon.setDrawable(SpriteFactory.getDrawable(managerData.getImageRegion()));
        // An occupied slot swaps the plus badge for a refresh badge.
        plusIcon.setDrawable(SpriteFactory.getDrawable("ui-refresh-icon"));
    }
}
