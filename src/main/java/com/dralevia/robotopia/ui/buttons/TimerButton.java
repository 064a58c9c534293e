/*
 * A button laid out as a two-column grid. The first row holds a clock icon and a time label that
 * meet in the middle; the localized main label spans both columns on the row below. setTime
 * rewrites only the time label, giving the seconds in short form.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import app.text.LocalizationKey;

public class TimerButton extends AnimatedButton<TimerButton> {

    private final WrappingLabel mainLabel;
    private final WrappingLabel timeLabel;

    public TimerButton(String drawableName, LocalizationKey key, Object... keyValues) {
        this(drawableName, key, FontSize.SIZE_50, FontType.BOLD, Palette.WHITE, keyValues);
    }

    public TimerButton(String drawableName, LocalizationKey key, FontSize fontSize, FontType fontType,
        Palette palette, Object... keyValues) {
        this.setBackground(SpriteFactory.getDrawable(drawableName));

        mainLabel = LabelFactory.createFull(key, fontSize, fontType, palette, keyValues);
        mainLabel.setAlignment(Align.center);

        timeLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, FontType.BOLD, Palette.WHITE);
        timeLabel.setAlignment(Align.center);

        Image icon = new Image(
            SpriteFactory.getDrawable("ui-clock-icon"), Scaling.fit);

        // Content is anchored to the top, with more padding above (22) than below (16).
        this.top();
        this.pad(22f, 10f, 16f, 10f);

        // The icon sits at the right of its cell and the time label at the left of its cell, 20
        // apart, so the pair stays together at the centre. The label's 76 height matches the icon.
        this.add(icon).size(72f, 76f).space(0f, 20f, 0f, 20f).right();
        justAdd(timeLabel).height(76f).space(0f, 20f, 0f, 20f).left().row();
        // colspan(2) lets the main label span both columns of the row above.
        this.add(mainLabel).colspan(2);
    }

    public void setTime(int seconds) {
        timeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(seconds));
    }
}
