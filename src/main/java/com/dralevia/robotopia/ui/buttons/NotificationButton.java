package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;

/**
 * An icon button with a red badge that shows a notification count.
 */
public class NotificationButton extends AnimatedButton<NotificationButton> {

    private final WrappingLabel countLabel;
    private final Table badge;

    public NotificationButton() {
        super();

        this.add(new Image(SpriteFactory.getDrawable("ui-settings-icon"))).size(120);

        countLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, FontType.BOLD, Palette.WHITE);
        countLabel.setAlignment(Align.center);

        badge = new TimedBackgroundGroup();
        badge.setSize(67f, 67f);
        badge.setBackground(SpriteFactory.getDrawable("ui-notification-red-circle"));

        badge.add(countLabel).grow();
    }

    /**
     * @param num The number to display on the badge, the badge is hidden if it is not positive
     */
    public void setNotification(int num) {
        // Removing first means the badge is attached at most once, and a zero or negative count
        // leaves it detached.
        badge.remove();
        if (num > 0) {
            countLabel.setTextSource(LocalizationKey.COMMON_TEXT, num);
            // The badge is a free actor outside the table layout, so (0, 0) is the button's
            // bottom-left corner.
            badge.setPosition(0f, 0f);
            this.addActor(badge);
        }
    }

}
