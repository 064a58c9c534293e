/*
 * Header widget that marks content as locked: a lock icon on the left and a right-aligned label
 * with the required level. setRequiredLevel fills the label from a localized template.
 */
package app.ui.headers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class LockedWidget extends TimedBackgroundGroup {

    private final WrappingLabel requiredLevelLabel;

    public LockedWidget() {
        Image lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        requiredLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        // The lock icon has a fixed 60x86 size with no right padding, and the label takes the
        // remaining width.
        add(lockIcon).size(60, 86).pad(20, 20, 20, 0);
        add(requiredLevelLabel).growX();

        // Right alignment keeps the level text against the widget's right edge inside the wide
        // label cell.
        requiredLevelLabel.setAlignment(Align.right);

    }

    public void setRequiredLevel(int level) {
        requiredLevelLabel.setTextSource(LocalizationKey.COMMON_REQ_LEVEL, level);
    }
}
