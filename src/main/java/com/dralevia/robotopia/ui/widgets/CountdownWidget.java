/*
 * Displays a clock icon beside a bold label on a tinted squircle background. The label's text
 * changes only when setTime is called, so the owner must push each new remaining time.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class CountdownWidget extends TimedBackgroundGroup {

    private final WrappingLabel timeLabel;

    public CountdownWidget() {
        setPrefSize(444f * 1f, 106f * 1f);

        // Create the countdown text
        timeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.SANDSTORM));

        Image icon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        icon.setScaling(Scaling.fit);
        this.left();
        // The icon gets a fixed 72 by 76 cell at the left edge, and the label cell after it grows
        // to fill the rest of the 444-wide preferred width.
        this.add(icon).size(72f * 1f, 76f * 1f).padLeft(20f * 1f);
        this.justAdd(timeLabel).growX().padLeft(14f * 1f).padRight(14f * 1f);
    }

    /**
     * Formats the seconds with TimeFormatter.formatShort and passes the result to the label as the
     * argument of baseKey.
     */
    public void setTime(LocalizationKey baseKey, int timeInSeconds) {
        timeLabel.setTextSource(baseKey, TimeFormatter.formatShort(timeInSeconds));
    }
}
