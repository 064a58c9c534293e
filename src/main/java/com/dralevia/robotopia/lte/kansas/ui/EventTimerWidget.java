/*
 * Shows a fixed-size timer strip for a limited-time event. It holds a fit-scaled icon on the left
 * and a bold white wrapping label that fills the rest of the width. setEndsIn writes a localized
 * "ends in" text into that label, using a short time format.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class EventTimerWidget extends TimedBackgroundGroup {

    private final WrappingLabel endsInLabel;

    public EventTimerWidget() {
        setPrefSize(330, 80);

        Image timeIcon = new Image(SpriteFactory.getDrawable("ui-event-time-icon"));
        timeIcon.setScaling(Scaling.fit);

        left();
        add(timeIcon).size(80).padRight(5f);

        endsInLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        endsInLabel.setWrap(true);

        add(endsInLabel).growX();
    }

    public void setEndsIn(long endsIn) {
        // endsIn is cast to int before formatting, so values outside the int range wrap around.
        endsInLabel.setTextSource(LocalizationKey.LTE_ENDS_IN, TimeFormatter.formatShort((int) endsIn));
    }
}
