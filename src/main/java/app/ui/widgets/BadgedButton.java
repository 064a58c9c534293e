/*
 * A two-icon button wrapped in a group, with a red circular count badge. The badge and its label
 * are built once in the constructor, then attached to or detached from the inner button by
 * setNotification.
 */
package app.ui.widgets;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class BadgedButton extends TimedBackgroundGroup {
    private final IconButton button;
    private final WrappingLabel countLabel;
    private final Table numberBadge;

    public BadgedButton(String leftIcon, String rightIcon) {
        // The factory receives rightIcon first and leftIcon second.
        button = ButtonFactory.twoIconButton(rightIcon, leftIcon);
        add(button).grow();
        countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // 1 is libGDX's Align.center, so the count is centred inside the 67 by 67 circle.
        countLabel.setAlignment(1);
        numberBadge = new TimedBackgroundGroup();
        numberBadge.setSize(67, 67);
        numberBadge.setBackground(SpriteFactory.getDrawable("ui-notification-red-circle"));
        numberBadge.add(countLabel).grow();


    }

    public void setNotification(int countText) {
        // Removing the badge first keeps repeated calls from stacking it. A count of zero or below
        // leaves it hidden.
        numberBadge.remove();
        if (countText > 0) {
            countLabel.setTextSource(LocalizationKey.COMMON_TEXT, countText);
            // x is minus the label's preferred width, shifting the badge left of the button's
            // origin. y is this group's preferred height minus the badge height, which puts its
            // top at the group's top.
            numberBadge.setPosition(-countLabel.getPrefWidth(), getPrefHeight() - numberBadge.getPrefHeight());
            button.addActor(numberBadge);
        }
    }

}
